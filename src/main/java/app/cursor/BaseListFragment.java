/*
 * Base fragment for cursor-backed lists. It stores a loader id and title, starts or restarts the
 * cursor loader under that id, and checks the image-read permission for the running API level. It
 * also turns on the options menu when created, and several lifecycle callbacks build a size
 * description of the root view through describeView.
 */
package app.cursor;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import android.database.Cursor;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;

public abstract class BaseListFragment
extends Fragment {
    public final int loaderId;
    public final String title;
    public boolean started;

    public BaseListFragment(int loaderId, String title) {
        this.title = title;
        this.started = false;
        this.loaderId = loaderId;
    }

    /**
     * Returns the label with the view's current width and height, e.g. "on START w=1080 h=1920"; a
     * null root view gives the placeholder text instead.
     */
    public static String describeView(View view, String label) {
        if (view != null) {
            return String.format("%s w=%d h=%d", label, view.getWidth(), view.getHeight());
        }
        return "(no root view)";
    }

    /**
     * The first call for this fragment's loader id creates the loader; every later call restarts
     * it so the new bundle is applied. The restart path is checked for the main thread here and
     * throws IllegalStateException from any other thread.
     */
    public final void initLoader(Bundle bundle, LoaderManager.LoaderCallbacks<Cursor> callbacks) {
        LoaderManager host = LoaderManager.getInstance(this);
        int id = this.loaderId;
        if (host.getLoader(id) == null) {
            host.initLoader(id, bundle, callbacks);
        } else {
            if (Looper.getMainLooper() != Looper.myLooper()) {
                throw new IllegalStateException("restartLoader must be called on the main thread");
            }
            host.restartLoader(id, bundle, callbacks);
        }
    }

    /**
     * Below API 23 this returns true, since permissions are granted at install. From 23 to 32
     * READ_EXTERNAL_STORAGE is checked, and from 33 READ_MEDIA_IMAGES; a fragment with no
     * activity, or any result other than 0 (PERMISSION_GRANTED), gives false.
     */
    public final boolean checkPermissions() {
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= 23) {
            FragmentActivity activity = this.getActivity();
            if (activity == null || ContextCompat.checkSelfPermission(activity, sdk < 33 ? "android.permission.READ_EXTERNAL_STORAGE" : "android.permission.READ_MEDIA_IMAGES") != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setHasOptionsMenu(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        BaseListFragment.describeView(this.getView(), "on HiddenChanged hidden=" + hidden);
    }

    @Override
    public final void onPause() {
        super.onPause();
        BaseListFragment.describeView(this.getView(), "on PAUSE");
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
    }

    @Override
    public void onStart() {
        super.onStart();
        BaseListFragment.describeView(this.getView(), "on START");
    }

    @Override
    public final void onStop() {
        super.onStop();
    }
}
