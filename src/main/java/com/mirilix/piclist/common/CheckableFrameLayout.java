/*
 * Frame layout implementing Checkable that exposes its checked flag as the state_checked drawable
 * state, so backgrounds and selectors can reflect it.
 */
package com.mirilix.piclist.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.FrameLayout;

public class CheckableFrameLayout extends FrameLayout implements Checkable {

	public static final int[] checkedState = {android.R.attr.state_checked};

	public boolean checked;

	{
		checked = false;
	}

	public CheckableFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final int[] onCreateDrawableState(int extraSpace) {
		// One extra slot is reserved for state_checked, which is merged in only while checked.
		int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (checked) View.mergeDrawableStates(drawableState, checkedState);
		return drawableState;
	}

	@Override
	public final boolean isChecked() {
		return this.checked;
	}

	@Override
	public void setChecked(boolean checked) {
		// Repeated calls with the same value skip the drawable refresh.
		if (this.checked != checked) {
			this.checked = checked;
			refreshDrawableState();
		}
	}

	@Override
	public final void toggle() {
		setChecked(!checked);
	}
}
