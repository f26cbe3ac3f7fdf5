/*
 * Folder row layout that keeps a checked state and restyles its children from it. Whenever the
 * drawable state changes, the name and counter text switch to selected styles while pressed or
 * checked, and the checked flag is pushed down to the thumbnail strip and the check frame when
 * those fields are set.
 */
package com.mirilix.piclist.folder_list;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirilix.piclist.R;
import com.mirilix.piclist.common.CheckableFrameLayout;

public class FolderView extends LinearLayout implements Checkable {
    public static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    public TextView nameView;
    public TextView countView;
    public FolderImageListView imageList;
    public CheckableFrameLayout checkFrame;

    public boolean checked;
    public FolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        checked = false;
    }

    public final void drawableStateChanged() {
        int textAppearanceId;
        int counterAppearanceId;
        super.drawableStateChanged();
        // Both text views are looked up on the first state change and cached; if either is
        // missing, the restyling is skipped.
        if (nameView == null) {
            nameView = findViewById(R.id.name);
        }
        if (countView == null) {
            countView = findViewById(R.id.counter);
        }
        TextView counterView = countView;
        if (counterView != null && this.nameView != null) {
            TextView textView;
            if (this.isPressed() || checked) {
                textAppearanceId = R.style.AppListTextSelected;
                counterAppearanceId = R.style.AppListInfoSelected;
            } else {
                textAppearanceId = R.style.AppListText;
                counterAppearanceId = R.style.AppListInfo;
            }
            textView = nameView;
            // setTextAppearance(int) exists only from API 23; older versions need the overload
            // taking a Context.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                textView.setTextAppearance(textAppearanceId);
            } else {
                textView.setTextAppearance(textView.getContext(), textAppearanceId);
            }
            counterView = countView;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                counterView.setTextAppearance(counterAppearanceId);
            } else {
                counterView.setTextAppearance(counterView.getContext(), counterAppearanceId);
            }
        }
        // Keeps the children's checked state in step with the row so their own drawables follow
        // it.
        if (this.imageList != null) {
            this.imageList.setChecked(checked);
        }
        if (this.checkFrame != null) {
            this.checkFrame.setChecked(checked);
        }
    }

    public final int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for state_checked, merged in only while checked.
        int[] states = super.onCreateDrawableState(extraSpace + 1);
        if (this.checked) {
            mergeDrawableStates(states, CHECKED_STATE_SET);
        }
        return states;
    }

    public final boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        // Refreshing only on a real change avoids redundant restyling; the refresh runs
        // drawableStateChanged, which restyles and propagates.
        if (this.checked != checked) {
            this.checked = checked;
            this.refreshDrawableState();
        }
    }

    public final void toggle() {
        this.setChecked(!this.checked);
    }
}
