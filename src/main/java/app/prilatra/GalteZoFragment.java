/*
 * Displays the GIF inside a host activity and pushes its playback state into that host's
 * action-bar counter, orientation indicator and page state. onAttach keeps the host only when the
 * context implements RenderListener, and onDetach clears it. onResume sets activityReady and then
 * sends size, frame number, page totals, play icon and title in one pass. After that,
 * refreshPlayback resends only the page totals, and FrameUpdater reads host2 and activityReady to
 * update the play icon. onViewCreated attaches a view-lifecycle observer to the activity-scoped
 * PrimaryPageModel's live data.
 */
package app.prilatra;

import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import app.gif.GifSession;
import app.galtezo.ActivityState;
import app.observer.LiveDataObserver;
import app.ui.CounterViewHolder;

import com.mirilix.galtezo01.activities.GalteZoActivity;
import com.mirilix.gifanimfgmt.R;

/**
 * Shows the GIF and mirrors playback state into the host activity's counter and indicator views.
 * The host is updated only after onResume has run and while a RenderListener host is attached.
 */
public class GalteZoFragment extends GifViewFragment {

    /**
     * Set in onAttach only when the context implements RenderListener, and cleared in onDetach.
     * Every host update checks it for null first and then casts it to GalteZoActivity.
     */
    public RenderListener host2;

    /**
     * Hash code of the session held by the fragment-scoped ViewModelHolder, recorded each time the
     * view is created.
     */
    public int sessionHash;

    /**
     * Only onResume writes this, setting it to true. onCreateOptionsMenu, refreshPlayback and
     * FrameUpdater all read it before touching the menu or the host.
     */
    public boolean activityReady = false;

    /**
     * Menu items are added only once onResume has set activityReady.
     */
    @Override public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (activityReady) {
            super.onCreateOptionsMenu(menu, inflater);
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        // With the reference dropped, later refreshPlayback and FrameUpdater calls return early
        // instead of reaching a detached activity.
        host2 = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is set before the host check, so menu creation and later refreshes are enabled even
        // when no RenderListener host is attached.
        activityReady = true;
        RenderListener renderListener = host2;
        if (renderListener != null) {
            // gifState is the FrameUpdater that carries the last known image size; its values are
            // copied into the orientation indicator.
            FrameUpdater updater = gifState;
            boolean hasSize = updater.hasSize;
            int width = updater.width;
            int height = updater.height;

            // The cast assumes every RenderListener host is a GalteZoActivity.
            GalteZoActivity activity = ((GalteZoActivity) renderListener);
            // Without a known size, the indicator keeps whatever size it held before.
            if (hasSize) {
                ActivityState indicator = activity.orientationIndicator;
                indicator.hasSize = true;
                indicator.width = width;
                indicator.height = height;
                // The indicator applies the new size at once only when its state is 3; in any
                // other state the size is only stored.
                if (indicator.state == 3) {
                    indicator.apply();
                }
            }

            GifSession session = controller;
            // Without a controller, the counter shows frame 0.
            int frameNumber = session != null ? session.settings.frameNumber : 0;
            CounterViewHolder counter = ((GalteZoActivity) host2).actionBarCounter;
            counter.count = frameNumber;
            counter.refresh();

            final GalteZoParams lm = controller != null ? controller.settings : null;

            boolean totalDecided = lm != null && lm.totalFrameNumberDecided;

            // A saved total is sent only while the real total is undecided. For example, decided
            // false with a saved 12 sends 12, but decided true sends 0 whatever was saved.
            int savedTotal = lm == null || totalDecided
                    ? 0
                    : lm.savedTotalFrameNumber;

            int totalFrames = lm == null ? 0 : lm.totalFrameNumber;

            // Without a controller the id sent is 0, not the -1 that GalteZoParams uses as its own
            // default.
            long id = controller != null
                    ? controller.settings.imageId
                    : 0;
            ((GalteZoActivity) host2).applyPageState(totalFrames, totalDecided, id, savedTotal);

            // A counter that is not active shows the off icon; otherwise modePlay picks the
            // playing or paused icon.
            boolean modePlay = controller != null && controller.settings.modePlay;
            CounterViewHolder playHolder = ((GalteZoActivity) host2).actionBarCounter;
            playHolder.playing = modePlay;
            if (playHolder.attached) {
                int icon = !playHolder.active ? R.drawable.ic_play_off : modePlay ? R.drawable.ic_playing : R.drawable.ic_paused;
                playHolder.iconView.setImageResource(icon);
                playHolder.updateViews();
            }

            String title = getFileTitle();
            CounterViewHolder titleHolder = ((GalteZoActivity) host2).actionBarCounter;
            titleHolder.title = title;
            if (titleHolder.attached) {
                // A null or empty title falls back to the exp_imgList_title string resource.
                if (title != null && !title.equals("")) {
                    titleHolder.titleView.setText(titleHolder.title);
                } else {
                    titleHolder.titleView.setText(R.string.exp_imgList_title);
                }
                titleHolder.updateViews();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewModelHolder modelHolder = new ViewModelProvider(this).get(ViewModelHolder.class);
        sessionHash = modelHolder.session.hashCode();

        FragmentActivity hostActivity = getActivity();
        if (hostActivity != null) {
            PrimaryPageModel model = new ViewModelProvider(hostActivity).get(PrimaryPageModel.class);
            // The observer is built with kind 4 and this fragment, and it lives as long as the
            // fragment's view.
            LiveDataObserver binder = new LiveDataObserver(4, this);
            // The live data is created on first use, so the first fragment to reach this point
            // creates it on the shared activity model and later ones reuse it.
            if (model.primaryHash == null) {
                model.primaryHash = new MutableLiveData();
            }
            MutableLiveData liveData = model.primaryHash;
            LifecycleOwner owner = getView() != null ? getViewLifecycleOwner() : null;
            // onViewCreated runs after the view exists, so this throws only if getView returns
            // null at this point.
            if (owner == null) {
                throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null i.e., before onCreateView() or after onDestroyView()");
            }
            liveData.observe(owner, binder);
        }
    }

    /**
     * Resends page state to the host. It does nothing before onResume or after the host is dropped.
     */
    public final void refreshPlayback() {
        RenderListener renderListener = host2;
        if (renderListener == null || !activityReady) {
            return;
        }
        // These are the same derivations as in onResume, so the page totals stay consistent
        // between the two paths; here imageId is read through lm.
        final GalteZoParams lm = controller != null ? controller.settings : null;
        boolean totalDecided = lm != null && lm.totalFrameNumberDecided;
        int savedTotal = lm == null || totalDecided
                ? 0
                : lm.savedTotalFrameNumber;
        int totalFrames = lm == null
                ? 0
                : lm.totalFrameNumber;

        long id = lm != null
                ? lm.imageId
                : 0;
        ((GalteZoActivity) renderListener).applyPageState(totalFrames, totalDecided, id, savedTotal);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof RenderListener) {
            // A context that does not implement RenderListener leaves host2 as it was, so every
            // host update is skipped.
            host2 = (RenderListener) context;
        }
    }
}
