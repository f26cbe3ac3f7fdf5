/*
 * Text view that, when given an upper width bound, measures against three quarters of it; exact
 * and unspecified width specs pass through unchanged.
 */
package com.mirilix.piclist.folder_list;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ShrinkingWidthTextView extends AppCompatTextView {
    public ShrinkingWidthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {

            // An AT_MOST bound of 400 px becomes 300 px.
            widthMeasureSpec = MeasureSpec.getSize(widthMeasureSpec) * 3 / 4;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.AT_MOST);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
