/*
 * Drives a custom action-bar view that shows either a title or a counter, "count" followed by
 * "/max", with a play-state icon. bind inflates the view, copies the title settings and applies
 * the show-UI state; reset drops the view references. setCount sets max, sets active to max != 0,
 * marks the text dirty when max or active changes and then refreshes. Clicking the bar toggles
 * between title and counter. visible records whether the counter is on screen, and dirty makes
 * updateText resize the count field and rewrite the total.
 */
package app.ui;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import app.galtezo.AppSettings;

import binding.ColumnBinder;

import com.mirilix.galtezo01.R;

public final class CounterViewHolder implements UiStateListener, View.OnClickListener {

    public String title;

    public ActionBar actionBar;

    public TextView titleView;

    public TextView countView;

    public TextView totalView;

    public ImageView iconView;

    public boolean showTitle;

    public boolean active;

    public boolean playing;

    public boolean visible;

    public boolean attached;

    /**
     * When true, the next active updateText recomputes the count width and the total text.
     */
    public boolean dirty;

    public int max;

    /**
     * Written as the counter text on each active updateText; nothing in this class changes it.
     */
    public int count;

    @Override
    public void setState(AppSettings settings) {
    }

    /**
     * With attached false, setShowUi, onEnter, refresh and onClick skip all view work until
     * the next bind.
     */
    @Override
    public void reset() {
        this.attached = false;
        this.actionBar = null;
        this.titleView = null;
        this.countView = null;
        this.totalView = null;
        this.iconView = null;
    }

    @Override
    public void bind(View view, ActionBar actionBar, AppSettings settings, ColumnBinder callback) {
        this.attached = true;
        this.actionBar = actionBar;
        // The mask covers custom view and title, so the custom view is shown and the default title
        // hidden.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE);
        Context ctx = actionBar.getThemedContext();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        // attachToRoot is false; the item is added as the action bar's custom view below instead.
        View itemView = inflater.inflate(R.layout.viewer_action_bar, null, false);
        actionBar.setCustomView(itemView);
        // The custom view is read back from the bar and gets this holder as click listener, which
        // toggles title and counter.
        View container = actionBar.getCustomView();
        container.setOnClickListener(this);
        this.titleView = container.findViewById(R.id.ab_title);
        this.countView = container.findViewById(R.id.ab_count);
        this.totalView = container.findViewById(R.id.ab_total);
        this.iconView = container.findViewById(R.id.ab_icon);
        // Forces updateText to size the counter for the current max after the new views are found.
        this.dirty = true;
        this.showTitle = settings.showTitle;
        String label = settings.label;
        String titleText;
        if (label == null) {
            titleText = "";
        } else {
            titleText = label;
        }
        this.title = titleText;
        applyShowUi(actionBar, settings.showUi);
        int iconId;
        // active and playing survive reset, so the icon reflects their values from before this
        // bind.
        if (!active) {
            iconId = R.drawable.ic_play_off;
        } else if (playing) {
            iconId = R.drawable.ic_playing;
        } else {
            iconId = R.drawable.ic_paused;
        }
        this.iconView.setImageResource(iconId);
        String title = this.title;
        // An empty or missing label falls back to the default list title string.
        if ((title == null || title.equals(""))) {
            this.titleView.setText(R.string.exp_imgList_title);
        } else {
            this.titleView.setText(this.title);
        }

        updateText();
        updateViews();
    }

    @Override
    public void setVisibleState(boolean visible) {
        // Only becoming visible marks the text dirty; hiding changes nothing.
        if (visible) {
            dirty = true;
        }
    }

    @Override
    public void saveState(AppSettings settings) {
        settings.showTitle = showTitle;
        // After a bind with no label, title holds "" rather than null.
        settings.label = title;
    }

    @Override
    public void setShowUi(boolean showUi) {
        if (attached) {
            applyShowUi(this.actionBar, showUi);
        }
    }

    @Override
    public final void onEnter() {
        if (attached) {
            boolean showing = actionBar.isShowing();
            if (!showing) {
                actionBar.show();
                // updateVisibility(true) also writes the counter text if the counter becomes
                // visible.
                updateVisibility(true);
            }
        }
    }

    public final void updateVisibility(boolean show) {
        boolean shown;
        // Visible only when the title is not shown, the counter is active and the bar is shown.
        if (!showTitle && active && show) {
            shown = true;
        } else {
            shown = false;
        }
        visible = shown;

        if (shown) {
            updateText();
        }
    }

    public final void refresh() {
        if (attached) {
            // If the counter should show but is not marked visible, visibility is recomputed from
            // the bar; if it is already visible the text is just refreshed.
            if (active && !visible) {
                boolean visible = actionBar.isShowing();
                updateVisibility(visible);
            } else if (visible) {
                updateText();
            }
            updateViews();
        }
    }

    public final void applyShowUi(ActionBar actionBar, boolean showUi) {
        boolean showing = actionBar.isShowing();
        if (showUi) {
            // The bar is shown or hidden only when it disagrees with the requested state, so repeated
            // calls with the same value change nothing.
            if (!showing) {
                actionBar.show();
            }
        } else {
            if (showing) {
                actionBar.hide();
            }
        }
        updateVisibility(showUi);
    }

    public final void setCount(int newMax) {
        boolean isActive;
        // e.g. setCount(0) from max 5 sets active false and dirty true; calling setCount(5) twice
        // marks dirty only on the first call.
        if (newMax == 0) {
            isActive = false;
        } else {
            isActive = true;
        }
        boolean activeChanged;
        if (active != isActive) {
            activeChanged = true;
        } else {
            activeChanged = false;
        }

        boolean maxChanged;
        if (max != newMax || activeChanged != false) {
            maxChanged = true;
        } else {
            maxChanged = false;
        }
        // OR keeps an earlier pending dirty until updateText clears it.
        this.dirty = dirty | maxChanged;
        this.active = isActive;
        this.max = newMax;
        refresh();
    }

    public final void updateViews() {
        // The title shows whenever the user chose it or there is nothing to count.
        if (showTitle || !active) {
            titleView.setVisibility(View.VISIBLE);
            countView.setVisibility(View.GONE);
            totalView.setVisibility(View.GONE);
            iconView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.GONE);
            countView.setVisibility(View.VISIBLE);
            totalView.setVisibility(View.VISIBLE);
            iconView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onClick(View v) {
        // XOR with true flips the flag on each click, even while not attached.
        showTitle = showTitle ^ true;
        if (attached) {
            boolean showing = actionBar.isShowing();
            updateVisibility(showing);
            updateViews();
        }
    }

    public final void updateText() {
        if (dirty) {
            if (active) {
                TextPaint paint = countView.getPaint();
                // Width is measured on max*10, one digit longer than max, e.g. max 42 measures
                // "420", so every count up to max fits.
                float maxWidth = paint.measureText(String.format("%d", max * 10));
                int textWidth = (int) maxWidth;
                countView.setWidth(textWidth);
                totalView.setText(String.format("/%d ", max));
                // dirty is cleared only here; while inactive it stays set, so the next activation
                // resizes again.
                dirty = false;
            } else {
                countView.setText("");
                totalView.setText("");
            }
        }
        if (active) {
            countView.setText(String.format("%d", count));
        }
    }
}
