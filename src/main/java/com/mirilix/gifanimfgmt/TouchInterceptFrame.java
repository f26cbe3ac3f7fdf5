/*
 * Lets a child image view and an enclosing ViewPager2 share drags, so the pager only takes a
 * gesture the child can no longer scroll. Each intercept pass lazily finds the pager and the
 * target child by id, and caches both until a layout change clears them. The pager is searched for
 * up to three parents up, and only when the context is a FragmentHost. On each move the delta
 * since the previous event is checked against the child's scroll limits, and the parent's
 * disallow-intercept flag is set to match. After multi-touch or a child drag, the parent stays
 * blocked until the gesture ends.
 */
package com.mirilix.gifanimfgmt;

import common.EventBus;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

import app.prilatra.FragmentHost;
import app.prilatra.PagerSource;

public class TouchInterceptFrame extends FrameLayout {

	/**
	 * Platform distance, scaled for density, that a cross-axis move must exceed before it can
	 * claim the gesture for the child.
	 */
	public final int touchSlop;

	public EventBus cachedPager;

	public View targetView;

	public float downX, downY;

	public FragmentHost host;

	/**
	 * Latches that keep the parent blocked for the rest of a gesture; both are reset on ACTION_UP
	 * or ACTION_CANCEL.
	 */
	public boolean multiTouch, dragIntercepted;

	public TouchInterceptFrame(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (context instanceof FragmentHost) {
			host = (FragmentHost) context;
		}

		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
	}

	public static boolean canScrollInDirection(View view,
			boolean horizontal,
			float direction) {
		// The sign is flipped because a finger moving by +dx scrolls content the other way; e.g.
		// dx = 12.7 gives -12, asking whether the view can scroll left.
		int value = (int) -direction;
		if (direction == 0) return false;
		else if (horizontal)
			return view.canScrollHorizontally(value);
		else return view.canScrollVertically(value);
	}

	// Looks for an enclosing ViewPager2 up to three levels above this view.
	private PagerSource getPager() {
		if (cachedPager != null) return cachedPager;

		// Without a host no lookup happens and null is returned, so interception falls back to the
		// default behavior.
		if (host != null) {
			EventBus pager = null;
			ViewParent parent = getParent();

			if (parent instanceof ViewPager2) {
				pager = new EventBus(18, (ViewPager2) parent);
			} else {
				parent = parent.getParent();

				if (parent instanceof ViewPager2) {
					pager = new EventBus(18, (ViewPager2) parent);
				} else {
					parent = parent.getParent();

					if (parent instanceof ViewPager2) {
						pager = new EventBus(18, (ViewPager2) parent);
					}
				}
			}

			cachedPager = pager;

			return pager;
		}

		return null;
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent ev) {
		PagerSource pager = getPager();
		View view = getTargetView();

		// Without both a pager and a target, nothing is blocked and the default handling applies.
		if (pager == null || view == null) return super.onInterceptTouchEvent(ev);

		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			getParent().requestDisallowInterceptTouchEvent(true);
			multiTouch = true;
			break;
		case MotionEvent.ACTION_POINTER_UP:
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (multiTouch || dragIntercepted)
				getParent().requestDisallowInterceptTouchEvent(false);
			multiTouch = false;
			dragIntercepted = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (multiTouch || dragIntercepted) {
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			}

			PagerSource pagerTrack = pager;
			boolean horizontal =
					((ViewPager2) ((EventBus) pagerTrack).target).getOrientation() == ViewPager2.ORIENTATION_HORIZONTAL;

			float mx = ev.getX();
			float my = ev.getY();
			float dx = mx - downX;
			float dy = my - downY;
			// The baselines move with each event, so dx and dy are per-event deltas, not distances
			// from the down point.
			downX = mx;
			downY = my;

			// Keep the gesture from the pager while the target view can still scroll
			if (horizontal) {
				if (canScrollInDirection(view, true, dx)
						|| (Math.abs(dy) > touchSlop && canScrollInDirection(view, false, dy))) {
					getParent().requestDisallowInterceptTouchEvent(true);
					dragIntercepted = true;
					break;
				}
				// Neither axis can scroll, so the pager may take over the drag.
				getParent().requestDisallowInterceptTouchEvent(false);
			} else {
				if (canScrollInDirection(view, false, dy)
						|| (Math.abs(dx) > touchSlop && canScrollInDirection(view, true, dx))) {
					getParent().requestDisallowInterceptTouchEvent(true);
					dragIntercepted = true;
					break;
				}
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	private View getTargetView() {
		if (targetView == null) targetView = findViewById(R.id.galtezo_image_view);
		return targetView;
	}

	@Override
	public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (changed) {
			// New bounds may mean a different parent chain or child, so both are looked up again
			// on the next touch.
			targetView = null;
			cachedPager = null;
		}
	}
}
