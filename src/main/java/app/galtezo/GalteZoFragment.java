/*
 * Viewer page fragment tied to an activity-scoped ViewerModel. When the view is created, it
 * fetches the shared model, copies its change count, and observes settingsChanges for the lifetime
 * of the view. On resume, it stores the current image id in the model. On create, it compares the
 * saved state with the arguments before passing it on.
 */
package app.galtezo;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import binding.ColumnBinder;

import app.gif.GifSession;

public class GalteZoFragment extends app.prilatra.GalteZoFragment {
    public long changeCount;
    public ViewerModel viewModel;

    @Override
    public final void onResume() {
        super.onResume();
        // viewModel stays null if the view was created without an activity, and then nothing is
        // stored.
        ViewerModel viewerModel = this.viewModel;
        if (viewerModel != null) {
            GifSession gifSession = this.controller;
            // Without a controller, image id 0 is stored.
            long imageId = gifSession != null ? gifSession.settings.imageId : 0L;
            // The id is marked as set even when it is the fallback 0.
            viewerModel.hasImageId = true;
            viewerModel.imageId = imageId;
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // A provider keyed on the activity gives every fragment of that activity the same
            // ViewerModel, so the pages share one changeCount and one settingsChanges.
            ViewerModel viewerModel = new ViewModelProvider(activity).get(ViewerModel.class);
            this.viewModel = viewerModel;
            ColumnBinder columnBinder = new ColumnBinder(1, this);
            this.changeCount = viewerModel.changeCount;
            MutableLiveData<Long> liveData = viewerModel.settingsChanges;
            // The view's lifecycle owner is asked for only when a view exists. LiveData then drops
            // the observer by itself when that view is destroyed.
            LifecycleOwner owner = getView() != null ? getViewLifecycleOwner() : null;
            if (owner != null) {
                liveData.observe(owner, columnBinder);
                return;
            }
            // This throw is reached only when getView() returned null.
            throw new IllegalStateException("Can't access the Fragment View's LifecycleOwner when getView() is null i.e., before onCreateView() or after onDestroyView()");
        }
    }

    // Drops the saved state when it belongs to a different file than the one in the arguments.
    @Override
    public final void onCreate(Bundle bundle) {
        Bundle arguments = getArguments();
        // The saved state sits as a nested bundle under the same "FgmtState" key the arguments
        // use, so both can be read with the same field keys.
        Bundle savedState = bundle != null ? (Bundle) bundle.getParcelable("FgmtState") : null;
        Bundle argumentState = arguments != null ? arguments.getBundle("FgmtState") : null;
        // When either side is missing there is nothing to compare, and the saved bundle is passed
        // on unchanged.
        if (savedState == null || argumentState == null) {
            super.onCreate(bundle);
            return;
        }
        Uri argumentUri = (Uri) argumentState.getParcelable("FILE_URI");
        String argumentPath = argumentState.getString("FILE_PATH");
        String fileTitle = argumentState.getString("FILE_TITLE");
        int savedTotalFrames = argumentState.getInt("SAVED_TOTAL_FRAME_NUMBER");
        long imageId = argumentState.getLong("IMAGE_ID");
        boolean playLoop = argumentState.getBoolean("PLAY_LOOP");
        boolean playSlow = argumentState.getBoolean("PLAY_SLOW");
        boolean showZoom = argumentState.getBoolean("SHOW_ZOOM");
        int rotation = argumentState.getInt("SHOW_ROTATION");
        int frameNumber = argumentState.getInt("FRAME_NUMBER");
        int totalFrames = argumentState.getInt("TOTAL_FRAME_NUMBER");
        boolean totalDecided = argumentState.getBoolean("TOTAL_FRAME_NUMBER_DECIDED");
        boolean modePlay = argumentState.getBoolean("MODE_PLAY");
        boolean primaryMode = argumentState.getBoolean("PRIMARY_MODE");
        boolean dispCounter = argumentState.getBoolean("DISP_COUNTER");
        boolean dispCtrIndicator = argumentState.getBoolean("DISP_CTR_INDICATOR");
        ImageView.ScaleType scaleType = (ImageView.ScaleType) argumentState.getSerializable("IMAGE_VIEW_SCALE_TYPE");
        Uri savedUri = (Uri) savedState.getParcelable("FILE_URI");
        String savedPath = savedState.getString("FILE_PATH");
        String savedTitle = savedState.getString("FILE_TITLE");
        int savedTotal = savedState.getInt("SAVED_TOTAL_FRAME_NUMBER");
        long savedImageId = savedState.getLong("IMAGE_ID");
        playLoop = savedState.getBoolean("PLAY_LOOP");
        playSlow = savedState.getBoolean("PLAY_SLOW");
        showZoom = savedState.getBoolean("SHOW_ZOOM");
        rotation = savedState.getInt("SHOW_ROTATION");
        frameNumber = savedState.getInt("FRAME_NUMBER");
        totalFrames = savedState.getInt("TOTAL_FRAME_NUMBER");
        totalDecided = savedState.getBoolean("TOTAL_FRAME_NUMBER_DECIDED");
        modePlay = savedState.getBoolean("MODE_PLAY");
        primaryMode = savedState.getBoolean("PRIMARY_MODE");
        dispCounter = savedState.getBoolean("DISP_COUNTER");
        dispCtrIndicator = savedState.getBoolean("DISP_CTR_INDICATOR");
        ImageView.ScaleType savedScaleType = (ImageView.ScaleType) savedState.getSerializable("IMAGE_VIEW_SCALE_TYPE");
        // The path decides first: when a saved path exists it must equal the argument path, and
        // only a null saved path lets the URI decide. For example, saved path /a with argument
        // path /b drops the state even if the URIs match. A null saved path with equal URIs keeps
        // it.
        if (savedPath != null) {
            if (savedPath.equals(argumentPath)) {
                super.onCreate(bundle);
                return;
            }
        } else if (savedUri != null && savedUri.equals(argumentUri)) {
            super.onCreate(bundle);
            return;
        }
        // Passing null starts the fragment without saved state, so the state of a different file
        // is not restored into this page.
        super.onCreate(null);
    }
}
