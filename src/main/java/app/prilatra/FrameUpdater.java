package app.prilatra;

import app.gif.GifSession;
import app.gif.SettingsListener;
import app.ui.CounterViewHolder;

import com.mirilix.galtezo01.activities.GalteZoActivity;
import com.mirilix.gifanimfgmt.R;

/**
 * Keeps the host's play button in step with settings changes for the attached fragment.
 * It also carries the shown image's size (width, height, hasSize) to the orientation indicator.
 */
public final class FrameUpdater implements SettingsListener {

    public GalteZoFragment fragment;
    public int width;
    public int height;
    public boolean hasSize;

    @Override
    public final void onSettingsChanged(GalteZoParams model) {
        // Changes are ignored until a fragment is attached, and while that fragment has no host or
        // onResume has not run.
        if (fragment == null) {
            return;
        }

        final RenderListener renderListener = fragment.host2;
        if (renderListener == null || !fragment.activityReady) {
            return;
        }

        GifSession c = fragment.controller;

        boolean modePlay = c != null && c.settings.modePlay;

        CounterViewHolder counter = ((GalteZoActivity) renderListener).actionBarCounter;
        counter.playing = modePlay;
        if (counter.attached) {
            // This is the same icon choice as in GalteZoFragment.onResume, so the two must be kept in
            // step.
            int icon = !counter.active ? R.drawable.ic_play_off : modePlay ? R.drawable.ic_playing : R.drawable.ic_paused;
            counter.iconView.setImageResource(icon);
            counter.updateViews();
        }
    }
}
