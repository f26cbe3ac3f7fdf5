/*
 * Plain view whose drawing is handed to registered DrawListener objects, which run after the base
 * draw in list order; it reports no scrolling on either axis and treats every click as handled.
 */
package com.mirilix.gifanimfgmt.fgmtui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import draw.DrawListener;

import java.util.ArrayList;

public class FgmtUIView extends View {

	public final ArrayList drawListeners;

	{
		drawListeners = new ArrayList();
	}

	/**
	 * Replaces the draw listener.
	 */
	public void setOnDrawListener(DrawListener listener) {
		// Clearing first means this call leaves exactly the given listener in the list.
		drawListeners.clear();
		drawListeners.add(listener);
	}

	public FgmtUIView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final boolean canScrollHorizontally(int direction) {
		// Returning false on both axes makes an enclosing parent treat this view as never
		// scrollable.
		return false;
	}

	@Override
	public final boolean canScrollVertically(int direction) {
		return false;
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		for (Object listener : drawListeners) {
			((DrawListener) listener).onDraw(this, canvas);
		}
	}

	@Override
	public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (changed) {
			for (Object listener : drawListeners) {
				// draw listeners take no action on layout
			}
		}
	}

	@Override
	public final boolean performClick() {
		super.performClick();
		return true;
	}
}
