/*
 * Image view whose pan position lives in an AdjustableState. State and size changes are stored on
 * it as pending values and flags, then applied with update(). Scroll queries are answered from its
 * offsets and bounds, and each draw copies a running OverScroller position into those offsets.
 */
package com.mirilix.gifanimfgmt.imgview;

import gesture.ColumnBinder;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.OverScroller;

import app.gif.decode.FrameSource;

import adjust.AdjustableState;

public class GalteZoAdjustableImageView extends GalteZoImageView {

	public final AdjustableState adjustState;

	public final OverScroller scroller;

	public final ColumnBinder scrollHelper;

	public final FrameSource gestureHelper;

	{
		adjustState = new AdjustableState(this);

		scroller = new OverScroller(getContext());
		scrollHelper = new ColumnBinder(5, adjustState);
		gestureHelper = new FrameSource(this);
	}

	@Override
	public final void onStateChanged(int flag, int state, boolean gesture) {
		AdjustableState sm = adjustState;
		sm.pendingFlag = flag;
		sm.pendingState = state;
		sm.pendingGesture = gesture;
		sm.stateChanged = true;
		sm.update();
	}

	@Override
	public final boolean canScrollHorizontally(int direction) {
		AdjustableState sm = adjustState;
		// Horizontal scroll only counts when the state is ready and spaceX is negative; e.g. with
		// bounds -200..0 and offsetX 0, a negative direction is refused while a positive one is
		// allowed.
		return sm.ready && sm.spaceX < 0 && (direction < 0 ? sm.offsetX < sm.maxOffsetX : sm.minOffsetX < sm.offsetX);
	}

	@Override
	public final boolean canScrollVertically(int direction) {
		AdjustableState sm = adjustState;
		return sm.ready && sm.spaceY < 0 && (direction < 0 ? sm.offsetY < sm.maxOffsetY : sm.minOffsetY < sm.offsetY);
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		OverScroller scroller = this.scroller;
		if (scroller.computeScrollOffset()) {
			int x = scroller.getCurrX();
			int y = scroller.getCurrY();
			float mx = x;
			float my = y;
			AdjustableState sm = adjustState;
			if (sm.ready) {
				// Only axes with negative spare space take the scroller position, and the matrix
				// is reset before applyMatrix runs.
				if (sm.spaceX < 0) sm.offsetX = mx;
				if (sm.spaceY < 0) sm.offsetY = my;
				sm.matrix.reset();
				sm.applyMatrix();
			}
		}
	}

	@Override
	public final void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);

		// Zero sizes are skipped, so the state never stores an empty view size.
		if (w == 0 || h == 0) return;
		AdjustableState sm = adjustState;
		sm.viewWidth = w;
		sm.viewHeight = h;
		sm.sizeChanged = true;
		sm.update();
	}

	public GalteZoAdjustableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
