package app.cursor;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import app.alert.HostActivity;
import app.imagelist.GifMediaHost;
import buffer.FrameBuffer;
import loaderbase.DataLoader;
import loaderstate.LoaderEntry;
import loaderstate.LoaderRegistry;
import permissions.PermissionCheck;
import support.LoadCallbacks;

/**
 * Fragment base holding a loader id and title, with loader start and permission helpers.
 */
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
     * Produces text such as "on START w=1080 h=1920", or a placeholder when there is no view.
     */
    public static String describeView(View view, String label) {
        if (view != null) {
            return String.format("%s w=%d h=%d", label, view.getWidth(), view.getHeight());
        }
        return "(no root view)";
    }

    /**
     * The first call creates the loader. If an entry already has an observer, the old loader is
     * destroyed and a new one is started under the same id, with the destroyed one handed to
     * startLoader.
     */
    public final void initLoader(Bundle bundle, LoadCallbacks callbacks) {
        GifMediaHost host = GifMediaHost.ofLifecycleOwner(this);
        LoaderRegistry registry = (LoaderRegistry)host.state;
        // Loader calls are refused while a loader is being created. The restart path checks this
        // again.
        if (registry.creating) {
            throw new IllegalStateException("Called while creating a loader");
        }
        FrameBuffer entries = registry.loaders;
        int id = this.loaderId;
        DataLoader previous = null;
        LoaderEntry entry = (LoaderEntry)entries.get(id, null);
        if ((entry != null ? entry.observer : null) == null) {
            host.initLoader(id, bundle, callbacks);
        } else {
            if (registry.creating) {
                throw new IllegalStateException("Called while creating a loader");
            }
            // Only the restart path requires the main thread; it throws on any other thread.
            if (Looper.getMainLooper() != Looper.myLooper()) {
                throw new IllegalStateException("restartLoader must be called on the main thread");
            }
            LoaderEntry existing = (LoaderEntry)registry.loaders.get(id, null);
            if (existing != null) {
                previous = existing.destroy(false);
            }
            host.startLoader(id, bundle, callbacks, previous);
        }
    }

    public final boolean checkPermissions() {
        int sdk = Build.VERSION.SDK_INT;
        // Below API 23 this always returns true. From API 23 a null activity or any nonzero check
        // result means false, and API 33 and later use a different check.
        if (sdk >= 23) {
            HostActivity activity = this.j();
            if (activity == null || (sdk < 33 ? PermissionCheck.checkLegacy(activity) != 0 : PermissionCheck.checkCurrent(activity) != 0)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        this.G = true;
    }

    @Override
    public final void x() {
        this.G = true;
    }

    @Override
    public void z(Bundle bundle) {
        super.z(bundle);
        if (!this.E) {
            this.E = true;
            if (this.s() && !this.t()) {
                this.v.h.invalidateOptionsMenu();
            }
        }
    }

    @Override
    public void C() {
        this.G = true;
    }

    @Override
    public void D() {
        this.G = true;
    }

    @Override
    public final void G(boolean hidden) {
        BaseListFragment.describeView(this.I, "on HiddenChanged hidden=" + hidden);
    }

    @Override
    public final void I() {
        this.G = true;
        BaseListFragment.describeView(this.I, "on PAUSE");
    }

    @Override
    public void L(Bundle bundle) {
    }

    @Override
    public void M() {
        this.G = true;
        BaseListFragment.describeView(this.I, "on START");
    }

    @Override
    public final void N() {
        this.G = true;
    }
}
