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

    public ActionBar host;

    public TextView titleView;

    public TextView countView;

    public TextView totalView;

    public ImageView iconView;

    public boolean locked;

    public boolean active;

    public boolean alternate;

    public boolean visible;

    public boolean attached;

    public boolean dirty;

    public int max;

    public int count;

    @Override
    public void setState(AppSettings app_settings) {
    }

    /**
     * With attached false, setFullscreen, onEnter, refresh and onClick skip all view work until
     * the next bind.
     */
    @Override
    public void reset() {
        this.attached = false;
        this.host = null;
        this.titleView = null;
        this.countView = null;
        this.totalView = null;
        this.iconView = null;
    }

    @Override
    public void bind(View view, ActionBar dialog, AppSettings settings, ColumnBinder callback) {
        this.attached = true;
        this.host = dialog;
        dialog.setDisplayHomeAsUpEnabled(true);
        dialog.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_TITLE);
        Context ctx = dialog.getThemedContext();
        LayoutInflater inflater = LayoutInflater.from(ctx);
        // attachToRoot is false; the item is added through the e1 manager below instead.
        View item_view = inflater.inflate(R.layout.viewer_action_bar, null, false);
        dialog.setCustomView(item_view);
        View container = dialog.getCustomView();
        container.setOnClickListener(this);
        this.titleView = container.findViewById(R.id.ab_title);
        this.countView = container.findViewById(R.id.ab_count);
        this.totalView = container.findViewById(R.id.ab_total);
        this.iconView = container.findViewById(R.id.ab_icon);
        // Forces width and total to be recomputed on the first updateText.
        this.dirty = true;
        this.locked = settings.showTitle;
        String label = settings.label;
        String final_title;
        // A null label is stored as an empty string, so saveState never writes null back.
        if (label == null) {
            final_title = "";
        } else {
            final_title = label;
        }
        this.title = final_title;
        // Must run before updateText and updateViews because it sets visible.
        applyLock(dialog, settings.showUi);
        int icon_id;
        if (!active) {
            icon_id = R.drawable.ic_play_off;
        } else if (alternate) {
            icon_id = R.drawable.ic_playing;
        } else {
            icon_id = R.drawable.ic_paused;
        }
        this.iconView.setImageResource(icon_id);
        String title = this.title;
        // An empty title shows the string resource instead.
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
        if (visible) {
            dirty = true;
        }
    }

    @Override
    public void saveState(AppSettings settings) {
        settings.showTitle = locked;
        settings.label = title;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        if (attached) {
            applyLock(this.host, fullscreen);
        }
    }

    @Override
    public final void onEnter() {
        if (attached) {
            boolean is_visible = host.isShowing();
            if (!is_visible) {
                host.show();
                updateVisibility(true);
            }
        }
    }

    public final void updateVisibility(boolean show) {
        boolean final_show;
        // Visible only when the counter is unlocked, active and shown.
        if (!locked && active && show) {
            final_show = true;
        } else {
            final_show = false;
        }
        visible = final_show;

        if (final_show) {
            updateText();
        }
    }

    public final void refresh() {
        if (attached) {
            if (active && !visible) {
                boolean visible = host.isShowing();
                updateVisibility(visible);
            } else if (visible) {
                updateText();
            }
            updateViews();
        }
    }

    public final void applyLock(ActionBar dialog, boolean show_ui) {
        boolean is_visible = dialog.isShowing();
        if (show_ui) {
            // s and c0 are touched only when they disagree with the requested state, so repeated
            // calls with the same value don't call c0 again.
            if (!is_visible) {
                dialog.show();
            }
        } else {
            if (is_visible) {
                dialog.hide();
            }
        }
        updateVisibility(show_ui);
    }

    public final void setCount(int new_max) {
        boolean is_active;
        // A max of zero deactivates the counter.
        if (new_max == 0) {
            is_active = false;
        } else {
            is_active = true;
        }
        boolean active_changed;
        if (active != is_active) {
            active_changed = true;
        } else {
            active_changed = false;
        }

        boolean max_changed;
        if (max != new_max || active_changed != false) {
            max_changed = true;
        } else {
            max_changed = false;
        }
        // The OR keeps a recompute that an earlier call already requested.
        this.dirty = dirty | max_changed;
        this.active = is_active;
        this.max = new_max;
        refresh();
    }

    public final void updateViews() {
        if (locked || !active) {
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
        // Each click swaps between the title view and the counter views.
        locked = locked ^ true;
        if (attached) {
            boolean is_visible = host.isShowing();
            updateVisibility(is_visible);
            updateViews();
        }
    }

    public final void updateText() {
        if (dirty) {
            if (active) {
                TextPaint paint = countView.getPaint();
                // Width is measured for one digit more than max, e.g. max 42 measures "420".
                float max_width = paint.measureText(String.format("%d", max * 10));
                int text_width = (int) max_width;
                countView.setWidth(text_width);
                totalView.setText(String.format("/%d ", max));
                // dirty is cleared only while active, so a counter that becomes active later still
                // gets its width and total set.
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
