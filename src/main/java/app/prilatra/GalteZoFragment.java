package app.prilatra;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.fragment.app.Y_2;
import androidx.lifecycle.z_2;

import app.gif.GifSession;
import app.indicator.FrameIndicator;
import app.observer.LiveDataObserver;
import app.ui.CounterViewHolder;

import com.mirilix.galtezo01.activities.GalteZoActivity;

import app.alert.l_2;

import app.imagelist.m_2;

/**
 * Shows the GIF and mirrors playback state into the host activity's counter and indicator views.
 * The host is updated only after K has run and while a RenderListener host is attached.
 */
public class GalteZoFragment extends GifViewFragment {

    public RenderListener host2;

    public int modelKey;

    public boolean activityReady = false;

    /**
     * Menu items are added only once K has set activityReady.
     */
    @Override public final void A(Menu menu, MenuInflater inflater) {
        if (activityReady) {
            super.A(menu, inflater);
        }
    }

    @Override
    public final void E() {
        super.E();
        // Dropping the host here makes refreshPlayback and FrameUpdater return early instead of
        // reaching a detached activity.
        host2 = null;
    }

    @Override
    public void K() {
        super.K();
        // Set before the host is updated, so refreshPlayback and FrameUpdater forward changes from
        // this point on.
        activityReady = true;
        RenderListener ha = host2;
        if (ha != null) {
            FrameUpdater fu = gifState;
            boolean ps = fu.playSlowFlag;
            int fn = fu.frameNumber;
            int tn = fu.totalFrames;

            // The cast assumes every RenderListener host is a GalteZoActivity.
            GalteZoActivity aa = ((GalteZoActivity) ha);
            if (ps) {
                FrameIndicator indicator = aa.orientationIndicator;
                indicator.pendingUpdate = true;
                indicator.frameNumber = fn;
                indicator.totalFrames = tn;
                // Indicator fields are always stored, but they are applied at once only when its
                // state is 3; otherwise they stay pending.
                if (indicator.state == 3) {
                    indicator.apply();
                }
            }

            GifSession session = controller;
            int frameNumber = session != null ? session.settings.frameNumber : 0;
            CounterViewHolder counter = ((GalteZoActivity) host2).counterView;
            counter.frameNumber = frameNumber;
            counter.showFrameNumber();

            final GalteZoParams lm = controller != null ? controller.settings : null;

            // True once the total frame count is decided. In that case the saved total is sent as
            // 0.
            boolean isPreparing = lm != null && lm.totalFrameNumberDecided;

            int rmtfnm = lm == null || isPreparing
                    ? 0
                    : lm.savedTotalFrameNumber;

            int tfn = lm == null ? 0 : lm.totalFrameNumber;

            long id = controller != null
                    ? controller.settings.imageId
                    : 0;
            ((GalteZoActivity) host2).applyPageState(tfn, isPreparing, id, rmtfnm);

            boolean modePlay = controller != null && controller.settings.modePlay;
            CounterViewHolder playHolder = ((GalteZoActivity) host2).counterView;
            playHolder.modePlay = modePlay;
            if (playHolder.viewsReady) {
                // A disabled play button shows one icon whatever the mode. Otherwise the icon
                // follows modePlay.
                int icon = !playHolder.playEnabled ? 2131230863 : modePlay ? 2131230829 : 2131230828;
                playHolder.playButton.setImageResource(icon);
                playHolder.updateLayout();
            }

            String title = getDisplayTitle();
            CounterViewHolder titleHolder = ((GalteZoActivity) host2).counterView;
            titleHolder.title = title;
            if (titleHolder.viewsReady) {
                // A null or empty title falls back to a fixed string resource.
                if (title != null && !title.equals("")) {
                    titleHolder.titleView.setText(titleHolder.title);
                } else {
                    titleHolder.titleView.setText(2131755043);
                }
                titleHolder.updateLayout();
            }
        }
    }

    @Override
    public void O(View view, Bundle savedInstanceState) {
        super.O(view, savedInstanceState);

        ViewModelHolder modelHolder = (ViewModelHolder) new m_2(this).h(ViewModelHolder.class);
        modelKey = modelHolder.controllerHolder.hashCode();

        l_2 hostActivity = j();
        if (hostActivity != null) {
            GifViewModel model = (GifViewModel) new m_2(hostActivity).h(GifViewModel.class);
            LiveDataObserver binder = new LiveDataObserver(4, this);
            // The live data is created lazily on the activity-scoped model, so fragments of the
            // same activity observe one instance.
            if (model.frameLiveData == null) {
                model.frameLiveData = new z_2();
            }
            z_2 liveData = model.frameLiveData;
            // The observer is tied to the view's lifecycle owner, so this throws when no view
            // exists.
            Y_2 owner = S_3;
            if (owner == null) {
                throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null i.e., before onCreateView() or after onDestroyView()");
            }
            liveData.d(owner, binder);
        }
    }

    /**
     * Resends page state to the host. It does nothing before K or after the host is dropped.
     */
    public final void refreshPlayback() {
        RenderListener ha = host2;
        if (ha == null || !activityReady) {
            return;
        }
        final GalteZoParams lm = controller != null ? controller.settings : null;
        boolean isPreparing = lm != null && lm.totalFrameNumberDecided;
        int rmtfnm = lm == null || isPreparing
                ? 0
                : lm.savedTotalFrameNumber;
        int tfn = lm == null
                ? 0
                : lm.totalFrameNumber;

        long id = lm != null
                ? lm.imageId
                : 0;
        ((GalteZoActivity) ha).applyPageState(tfn, isPreparing, id, rmtfnm);
    }

    @Override
    public final void y(Context context) {
        super.y(context);
        if (context instanceof RenderListener) {
            host2 = (RenderListener) context;
        }
    }
}
