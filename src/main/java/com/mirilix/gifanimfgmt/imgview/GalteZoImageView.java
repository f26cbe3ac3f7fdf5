/*
 * Image view that passes attach, detach and size changes to a GifPresenter listener. It tracks in
 * attached whether it has a usable size, and drops any bitmap or drawable set while that flag is
 * false.
 */
package com.mirilix.gifanimfgmt.imgview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.gif.GifPresenter;

import adjust.AttachListener;

public class GalteZoImageView extends AppCompatImageView {

	public boolean attached;

	public AttachListener detachListener;

	{
		attached = false;
	}

	/**
	 * Empty hook for subclasses that react to state changes.
	 */
	public void onStateChanged(int flag, int state, boolean gesture) {

	}

	@Override
	public final void onAttachedToWindow() {
		super.onAttachedToWindow();

		AttachListener rl = detachListener;
		if (rl == null) return;
		// Attach passes 0 x 0 and false, while onSizeChanged passes the measured size and true.
		attached = true;
		((GifPresenter)rl).onSizeReady(this, 0, 0, false);
	}

	@Override
	public final void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		AttachListener rl = detachListener;
		if (rl == null) return;
		attached = false;
		((GifPresenter) rl).release();
	}

	@Override
	public void onSizeChanged(int w, int h, int oldW, int oldH) {
		super.onSizeChanged(w, h, oldW, oldH);

		AttachListener rl = detachListener;
		if (rl == null) return;
		if (w != 0 && h != 0) {
			attached = true;
		} else if ((oldW != 0 && oldH != 0)) {
			attached = false;
		}

		if (w != 0 && h != 0) {
			((GifPresenter) rl).onSizeReady(this, w, h, true);
		} else if ((oldW != 0 && oldH != 0)) {
			((GifPresenter) rl).release();
		}
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// In this class attached only turns true once a listener is set, so images set before that
		// are ignored.
		if (attached) super.setImageBitmap(bitmap);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		if (attached) super.setImageDrawable(drawable);
	}

	public void setOnChangedDetachedListener(AttachListener listener) {
		detachListener = listener;
	}

	public GalteZoImageView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}
}
