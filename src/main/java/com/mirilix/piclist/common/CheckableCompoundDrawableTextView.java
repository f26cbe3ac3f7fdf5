/*
 * Checkbox whose compound drawables get alpha 200 when checked and 50 otherwise.
 */
package com.mirilix.piclist.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

public class CheckableCompoundDrawableTextView extends AppCompatCheckBox {
	public CheckableCompoundDrawableTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);

		for (Drawable icon : getCompoundDrawables()) {
			// mutate() keeps the alpha change from reaching drawables that share the same state;
			// empty slots are null and skipped.
			if (icon != null) icon.mutate().setAlpha(checked ? 200 : 50);
		}
	}
}
