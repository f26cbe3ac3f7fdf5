package dirlist;

import C.S_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.O_2;
import androidx.fragment.app.P_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirilix.galtezo01.R;
import com.mirilix.galtezo01.activities.PicListActivity;

import app.cursor.BaseArgs;
import app.cursor.BaseListFragment;
import app.cursor.DividerDecoration;

import app.alert.M_2;
import app.alert.l_2;

import l.e1;

import app.prefs.PrefsSeeder;

import app.galtezo.PreferenceSettings;

import app.imagelist.i_2;

/**
 * Directory list screen. Most work is skipped while host is null.
 */
public class DirListFragment extends BaseListFragment {
    public boolean hasRequestedDirUpdate;
    public boolean hasStoragePermission;
    public PicListHost host;

    public DirListFragment() {
        // "LU_TCFgmt" is also the tag given to the cursor loader in O.
        super(2, "LU_TCFgmt");
        this.host = null;
        this.hasStoragePermission = false;
        this.hasRequestedDirUpdate = false;
    }

    @Override
    public final void A(Menu menu, MenuInflater inflater) {
        l_2 activity = null;
        // A ClassCastException from j() counts as no activity, and the menu is still inflated.
        try {
            activity = j();
        } catch (ClassCastException unused) {
            // no usable activity; the action bar is left unchanged
        }
        if (activity != null) {
            M_2 actionBar = activity.x();
            if (actionBar != null) {
                actionBar.Z(true);
            }
        }
        inflater.inflate(2131558404, menu);
    }

    @Override
    public final View B(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(2131492918, parent, false);
    }

    @Override
    public final void E() {
        // Clearing host turns every host-dependent branch into a no-op until y sets it again.
        this.G = true;
        this.host = null;
    }

    @Override
    public final boolean H(MenuItem item) {
        int id = item.getItemId();
        // Refresh requests the full directory list, not only visible folders, along with the
        // current storage access.
        if (id == R.id.menu_refresh) {
            PicListHost listener = this.host;
            if (listener != null) {
                PicListActivity hostActivity = (PicListActivity) listener;
                C.d_2 bus = hostActivity.getThumbCache();
                boolean hasAccess = hostActivity.hasStoragePermission();
                h1.l_2 data = new h1.l_2(8, false);
                data.t("has_ex_storage_perm", hasAccess);
                data.t("visible_only", false);
                bus.u("UPDATE_DIR_LIST", data);
            }
            return true;
        }
        // Both branches return true even when there is no activity.
        if (id == android.R.id.home) {
            l_2 activity = j();
            if (activity != null) {
                P_2 supportFragmentManager = activity.y();
                androidx.fragment.app.a_2 backStackRecord = new androidx.fragment.app.a_2(supportFragmentManager);
                backStackRecord.i(this);
                backStackRecord.e(false);
                supportFragmentManager.v(new O_2(supportFragmentManager, -1, 0), false);
            }
            return true;
        }
        return false;
    }

    @Override
    public final void J(Menu menu) {
        MenuItem menuItemFindItem = menu.findItem(R.id.menu_refresh);
        // Refresh is visible only while hasStoragePermission is false.
        menuItemFindItem.setVisible(!this.hasStoragePermission);
    }

    @Override
    public final void K() {
        this.G = true;
        BaseListFragment.describeView(this.I, "on RESUME");
        l_2 activity = j();
        if (activity == null) {
            return;
        }
        M_2 actionBar = activity.x();
        if (actionBar != null) {
            // Sets the title on the toolbar wrapper behind the action bar.
            String title = actionBar.d_3.getString(2131755095);
            e1 decorToolbar = (e1) actionBar.h;
            decorToolbar.g = true;
            decorToolbar.h = title;
            // The title reaches the Toolbar only when bit 8 of b is set; otherwise it is only
            // stored in h.
            if ((decorToolbar.b & 8) != 0) {
                Toolbar toolbar = decorToolbar.a;
                toolbar.setTitle(title);
                if (decorToolbar.g) {
                    S_2.l(toolbar.getRootView(), title);
                }
            }
        }
        // hasStoragePermission still holds the value set by z or the previous resume.
        boolean hadStoragePermission = this.hasStoragePermission;
        boolean hasPermission;
        PicListHost listener = this.host;
        if (listener != null) {
            PicListActivity hostActivity = (PicListActivity) listener;
            SharedPreferences prefs = PrefsSeeder.getPrefs(hostActivity);
            PrefsSeeder.seedDefaults(prefs);
            PreferenceSettings settings = hostActivity.settings;
            settings.load(prefs);
            hasPermission = settings.hasStoragePermission;
        } else {
            // Without a host, storage permission counts as not granted.
            hasPermission = false;
        }
        this.hasStoragePermission = hasPermission;
        // Runs only when the setting changed. Right after z set the baseline, a resume normally
        // sees no change.
        if (hadStoragePermission != hasPermission) {
            activity.w().b();
            // hasRequestedDirUpdate limits this request to once per fragment instance; a later
            // revoke and re-grant does not send it again.
            if (this.hasStoragePermission && !this.hasRequestedDirUpdate) {
                PicListHost listener3 = this.host;
                if (listener3 != null) {
                    PicListActivity listener4 = (PicListActivity) listener3;
                    C.d_2 bus = listener4.getThumbCache();
                    boolean hasAccess = listener4.hasStoragePermission();
                    h1.l_2 data = new h1.l_2(8, false);
                    data.t("has_ex_storage_perm", hasAccess);
                    data.t("visible_only", false);
                    bus.u("UPDATE_DIR_LIST", data);
                    this.hasRequestedDirUpdate = true;
                }
            }
        }
    }

    @Override
    public final void O(View view, Bundle savedInstanceState) {
        BaseListFragment.describeView(view, "on VIEW CREATED");
        l_2 activity = null;
        try {
            activity = j();
        } catch (ClassCastException unused) {
            // no usable activity; the list is not set up
        }
        // Without an activity, neither the adapter nor the loader is set up.
        if (activity == null) {
            return;
        }
        DirAdapter adapter = new DirAdapter(new DirAdapterConfig(activity, this, this, this, new BaseArgs(new i_2(null, "_id", "folder_type"))));
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.dirlist);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager());
        recyclerView.h(new DividerDecoration(activity));
        recyclerView.setAdapter(adapter);
        Bundle extra = new Bundle();
        // folder_type 0 rows come first, then rows by directory_path, then folder_type descending,
        // then reserved_txt_1.
        extra.putString("OrderBy", "folder_type= 0 DESC,directory_path ASC,folder_type DESC,reserved_txt_1 ASC");
        Bundle args = this.i;
        // Missing arguments give a null provider URI.
        V.d_2 cursorLoader = new V.d_2(activity, adapter, args != null ? (Uri) args.getParcelable("DirProviderUri") : null, null, 0, "LU_TCFgmt");
        this.started = true;
        startLoader(extra, cursorLoader);
    }

    @Override
    public final void y(Context context) {
        super.y(context);
        try {
            // A context that is not a PicListHost leaves host unchanged, which is null on a new
            // instance.
            this.host = (PicListHost) context;
        } catch (ClassCastException e) {
            // the context does not act as host; the previous host is kept
        }
    }

    @Override
    public final void z(Bundle savedInstanceState) {
        super.z(savedInstanceState);
        boolean hasPermission;
        PicListHost listener = this.host;
        if (listener != null) {
            PicListActivity hostActivity = (PicListActivity) listener;
            SharedPreferences prefs = PrefsSeeder.getPrefs(hostActivity);
            PrefsSeeder.seedDefaults(prefs);
            PreferenceSettings settings = hostActivity.settings;
            settings.load(prefs);
            hasPermission = settings.hasStoragePermission;
        } else {
            hasPermission = false;
        }
        this.hasStoragePermission = hasPermission;
    }
}
