/*
 * Shows the folder list in a RecyclerView fed by a cursor loader whose URI comes from the
 * "DirProviderUri" argument, and lets the user ask for a folder rescan. onAttach stores the
 * activity as host when it is a PicListHost; onCreate then reads the swipeToUpdate setting as a
 * baseline, and each onResume reloads it, refreshes the menu on a change and may post
 * UPDATE_DIR_LIST once. The refresh menu item posts the same event, and the home item removes this
 * fragment and pops the back stack. All host-dependent work casts the host to PicListActivity.
 */
package dirlist;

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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.work.Data;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirilix.galtezo01.R;
import com.mirilix.galtezo01.activities.PicListActivity;

import app.cursor.BaseArgs;
import app.cursor.BaseListFragment;
import app.cursor.DividerDecoration;

import app.prefs.PrefsSeeder;

import app.galtezo.PreferenceSettings;

import app.event.EventBus;
import app.imagelist.ListHolder;
import app.listing.CursorLoaderCallbacks;
import app.picklist.PicListHost;

public class DirListFragment extends BaseListFragment {
    /**
     * Set only by onResume after it posts UPDATE_DIR_LIST; nothing in this class resets it.
     */
    public boolean hasRequestedDirUpdate;
    /**
     * Last swipe-to-update setting read from the host's settings, false whenever there is no host;
     * it also decides whether the refresh item is shown.
     */
    public boolean swipeToUpdate;
    /**
     * The attached context when it implements PicListHost, else null; every use casts it to
     * PicListActivity, so any other PicListHost type would throw ClassCastException.
     */
    public PicListHost host;

    public DirListFragment() {
        // "LU_TCFgmt" is also the tag given to the cursor loader in onViewCreated.
        super(2, "LU_TCFgmt");
        this.host = null;
        this.swipeToUpdate = false;
        this.hasRequestedDirUpdate = false;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        AppCompatActivity activity = null;
        // A ClassCastException from getActivity() counts as no activity, and the menu is still inflated.
        try {
            activity = (AppCompatActivity) getActivity();
        } catch (ClassCastException unused) {
            // no usable activity; the action bar is left unchanged
        }
        if (activity != null) {
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                // Shows the up arrow, whose clicks arrive in onOptionsItemSelected as
                // android.R.id.home.
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        inflater.inflate(R.menu.menu_dir_choice, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment framework adds the returned view to
        // parent itself.
        return inflater.inflate(R.layout.dir_list_fgmt, parent, false);
    }

    @Override
    public final void onDetach() {
        // Clearing host turns every host-dependent branch into a no-op until onAttach sets it again.
        super.onDetach();
        this.host = null;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Refresh is handled and consumed even with no host, in which case nothing is posted.
        if (id == R.id.menu_refresh) {
            PicListHost listener = this.host;
            if (listener != null) {
                PicListActivity hostActivity = (PicListActivity) listener;
                EventBus bus = hostActivity.getEventBus();
                boolean hasAccess = hostActivity.hasStoragePermission();
                // The payload says whether storage permission is held and sets visible_only to
                // false; onResume posts the same two keys with the same event name.
                Data.Builder data = new Data.Builder();
                data.putBoolean("has_ex_storage_perm", hasAccess);
                data.putBoolean("visible_only", false);
                bus.post("UPDATE_DIR_LIST", data);
            }
            return true;
        }
        // Home removes this fragment in a transaction and then pops the back stack; it returns
        // true even when there is no activity.
        if (id == android.R.id.home) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            if (activity != null) {
                FragmentManager supportFragmentManager = activity.getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.remove(this);
                transaction.commit();
                supportFragmentManager.popBackStack();
            }
            return true;
        }
        // Other items return false so the activity or other fragments can still handle them.
        return false;
    }

    @Override
    public final void onPrepareOptionsMenu(Menu menu) {
        MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
        // Refresh is visible only while swipeToUpdate is false.
        refreshItem.setVisible(!this.swipeToUpdate);
    }

    @Override
    public final void onResume() {
        super.onResume();
        BaseListFragment.describeView(this.getView(), "on RESUME");
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity == null) {
            return;
        }
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            // Sets the title on the toolbar wrapper behind the action bar.
            actionBar.setTitle(R.string.title_dir_choice_frag);
        }
        // swipeToUpdate still holds the value set by onCreate or the previous resume.
        boolean hadSwipeToUpdate = this.swipeToUpdate;
        boolean swipeToUpdate;
        PicListHost listener = this.host;
        if (listener != null) {
            PicListActivity hostActivity = (PicListActivity) listener;
            SharedPreferences prefs = PrefsSeeder.getPrefs(hostActivity);
            PrefsSeeder.seedDefaults(prefs);
            PreferenceSettings settings = hostActivity.settings;
            settings.load(prefs);
            swipeToUpdate = settings.swipeToUpdate;
        } else {
            // Without a host, swipe-to-update counts as off.
            swipeToUpdate = false;
        }
        this.swipeToUpdate = swipeToUpdate;
        // Runs only when the setting changed. Right after onCreate set the baseline, a resume normally
        // sees no change.
        if (hadSwipeToUpdate != swipeToUpdate) {
            // Invalidating makes the menu be prepared again, so the refresh item's visibility
            // follows the new value. Example: onCreate reads false, the setting is later turned
            // on, and the next resume sees false then true, so it invalidates, posts
            // UPDATE_DIR_LIST and sets the flag; turning it off and on again afterwards only
            // invalidates.
            activity.getDelegate().invalidateOptionsMenu();
            // hasRequestedDirUpdate limits this request to once per fragment instance; a later
            // off and on again of the setting does not send it again.
            if (this.swipeToUpdate && !this.hasRequestedDirUpdate) {
                PicListHost hostListener = this.host;
                if (hostListener != null) {
                    PicListActivity hostActivity = (PicListActivity) hostListener;
                    EventBus bus = hostActivity.getEventBus();
                    boolean hasAccess = hostActivity.hasStoragePermission();
                    Data.Builder data = new Data.Builder();
                    data.putBoolean("has_ex_storage_perm", hasAccess);
                    data.putBoolean("visible_only", false);
                    bus.post("UPDATE_DIR_LIST", data);
                    this.hasRequestedDirUpdate = true;
                }
            }
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        BaseListFragment.describeView(view, "on VIEW CREATED");
        AppCompatActivity activity = null;
        try {
            activity = (AppCompatActivity) getActivity();
        } catch (ClassCastException unused) {
            // no usable activity; the list is not set up
        }
        if (activity == null) {
            return;
        }
        // The same fragment fills all three of the adapter's fragment slots, so row clicks reach
        // this fragment's host and tag.
        DirAdapter adapter = new DirAdapter(new DirAdapterConfig(activity, this, this, this, new BaseArgs(new ListHolder(null, "_id", "folder_type"))));
        RecyclerView recyclerView = view.findViewById(R.id.dirlist);
        // Tells RecyclerView that its own size does not change with the adapter contents.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.addItemDecoration(new DividerDecoration(activity));
        recyclerView.setAdapter(adapter);
        Bundle extra = new Bundle();
        // folder_type= 0 yields 1 for those rows, so DESC lists them first; then rows sort by
        // directory_path ascending, folder_type descending and reserved_txt_1 ascending.
        extra.putString("OrderBy", "folder_type= 0 DESC,directory_path ASC,folder_type DESC,reserved_txt_1 ASC");
        Bundle args = this.getArguments();
        // With no arguments the loader gets a null URI; its tag matches the one given to the base
        // constructor.
        CursorLoaderCallbacks cursorLoader = new CursorLoaderCallbacks(activity, adapter, args != null ? (Uri) args.getParcelable("DirProviderUri") : null, null, 0, "LU_TCFgmt");
        this.started = true;
        initLoader(extra, cursorLoader);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Android calls onAttach before onCreate, so a host set here is available when
            // onCreate reads the setting.
            this.host = (PicListHost) context;
        } catch (ClassCastException e) {
            // the context does not act as host; the previous host is kept
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only records the baseline: no menu invalidation and no UPDATE_DIR_LIST post happen here.
        boolean swipeToUpdate;
        PicListHost listener = this.host;
        if (listener != null) {
            PicListActivity hostActivity = (PicListActivity) listener;
            SharedPreferences prefs = PrefsSeeder.getPrefs(hostActivity);
            PrefsSeeder.seedDefaults(prefs);
            PreferenceSettings settings = hostActivity.settings;
            settings.load(prefs);
            swipeToUpdate = settings.swipeToUpdate;
        } else {
            swipeToUpdate = false;
        }
        this.swipeToUpdate = swipeToUpdate;
    }
}
