/*
 * Shows images in a ViewPager2 and keeps display settings in the "galtezo_setting_pref"
 * preferences. onCreate reads those preferences into displayState and binds the UI state listeners
 * (the action bar counter, then a system UI controller) to the pager and action bar. It then
 * either asks for a read permission or calls openIntentSource at once; when asked,
 * onRequestPermissionsResult calls openIntentSource later. openIntentSource puts the list chosen
 * from the intent into sourceHolder.primary, which the pager adapter, the menu handlers and
 * applyPageState read as a MediaList. onStart reloads the preferences and pushes them to the
 * listeners; onStop collects the listener state and writes six keys back only when one has
 * changed.
 */
package com.mirilix.galtezo01.activities;

import binding.ColumnBinder;

import checks.PermissionCheck;

import common.EventBus;
import common.ResultCallback;

import executors.ExecutorSource;

import frames.FrameEntry;

import graph.AppGraph;

import navigation.NavigationHelper;

import permissions.PermissionRequests;

import tasks.ActivityTask;

import uistate.ListState;

import uris.UriTarget;

import app.galtezo.ActivityAction;
import app.galtezo.ActivityState;
import app.galtezo.AppSettings;
import app.galtezo.BaseGifActivity;
import app.galtezo.ForwardingObserver;
import app.galtezo.GifPagerAdapter;
import app.galtezo.ViewerModel;

import app.media.list.BucketMediaList;
import app.media.list.FileRow;
import app.media.list.IntentMediaList;
import app.media.list.MediaList;
import app.media.list.MediaStoreRow;
import app.media.list.SingleUriRow;

import app.imagelist.PrefUtils;
import app.imagelist.PreviewManager;
import app.imagelist.TreeImageController;

import app.prefs.PrefsSeeder;

import app.directory.SortOrder;

import app.ui.CounterViewHolder;
import app.ui.SystemUiController;
import app.ui.UiStateListener;

import app.prilatra.FragmentHost;
import app.prilatra.RenderListener;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;
import androidx.work.Data;
import androidx.work.WorkManager;

import com.mirilix.galtezo01.R;
import com.mirilix.galtezo01.pref.SettingPrefActivity;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

public class GalteZoActivity extends BaseGifActivity implements FragmentHost, RenderListener {

    /**
     * Key of the nested bundle that onSaveInstanceState writes and onCreate reads; only the title
     * is kept in it.
     */
    static final String KEY_BUNDLE_STATE = "AnimActState";

    /**
     * onRequestPermissionsResult accepts this code and 12; it returns early for any other code.
     */
    private static final int REQUEST_READ_EXTERNAL_STORAGE = 11;
    public static final int defaultInt = 0;

    /**
     * Null until the first "update dir" menu selection creates it around WorkManager; later
     * selections reuse the same instance.
     */
    public app.event.EventBus dirListManager;
    /**
     * Holds the UI state listener list, the binder passed to each listener and savedShowUi, which
     * onStart and onStop copy back into displayState.showUi.
     */
    public final ListState listState = new ListState(2);
    /**
     * Added first to the listener list in onCreate, so every loop over the listeners visits it
     * before the system UI controller; applyPageState also updates it directly.
     */
    public final CounterViewHolder actionBarCounter;
    public final Handler handler;
    /**
     * Receives displayState in onCreate and onStart; the memory menu item logs its size and state.
     */
    public final ActivityState orientationIndicator;
    /**
     * Set in onCreate when saved state exists; openIntentSource then keeps the restored title and
     * does not move the pager.
     */
    public boolean restoring;
    /**
     * primary starts as FrameEntry(7), the same value openIntentSource uses when the intent has no
     * usable image, and openIntentSource replaces it.
     */
    public final PreviewManager sourceHolder;
    /**
     * Created from the preferences in onCreate and onStart, then flushed and set to null in
     * onStop, so it is null between onStop and the next onStart.
     */
    public EventBus settingsStore;
    /**
     * In-memory copy of the display preferences; the UI listeners read and write it.
     */
    public final AppSettings displayState;
    public ViewPager2 pager;
    public ViewerModel viewerModel;
    /**
     * Registered in the constructor because registerForActivityResult must be called before the
     * activity reaches STARTED; the settings menu item launches through it.
     */
    public final ActivityResultLauncher<Intent> settingsLauncher;

    public GalteZoActivity() {
        super("AU_Act");  // ★ 基底クラスのコンストラクタに TAG を渡す
        // The counter starts detached, inactive and hidden, with showTitle and dirty set.
        CounterViewHolder abState = new CounterViewHolder();
        abState.attached = false;
        abState.showTitle = true;
        abState.active = false;
        abState.visible = false;
        abState.dirty = true;
        this.actionBarCounter = abState;
        // The no-argument Handler uses the Looper of the constructing thread; navigate-up posts a
        // delayed action to it.
        this.handler = new Handler();
        this.orientationIndicator = new ActivityState(this);
        PreviewManager source = new PreviewManager(0);
        source.primary = new FrameEntry(7);
        this.sourceHolder = source;
        this.displayState = new AppSettings();
        this.restoring = false;
        settingsLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ResultCallback(1)
        );
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Three outcomes: with a parent intent that needs a new task, the status bar pref is
        // applied and an ActivityTask runs after 250 ms. Otherwise, if the caller is not the
        // parent, an ActivityAction is posted after 250 ms. If the caller is the parent, the
        // activity simply finishes. Returning true in all three cases stops the default up
        // handling.
        Intent parentIntent = NavigationHelper.getParentIntent(this);
        // A null parent intent counts as not needing a new task and falls to the caller check.
        if (parentIntent != null ? shouldUpRecreateTask(parentIntent) : false) {
            applyStatusBarPref();
            new Handler().postDelayed(new ActivityTask(this, 1, this), 250L);
        } else {
            ComponentName callingActivity = getCallingActivity();
            // getCallingActivity is null unless the activity was started for a result; the empty
            // string then never equals a real parent name, so the delayed action runs.
            if (!(callingActivity != null ? callingActivity.getClassName() : "").equals(NavigationHelper.getParentName(this))) {
                applyStatusBarPref();
                this.handler.postDelayed(new ActivityAction(this, 0), 250L);
            } else {
                finish();
            }
        }
        return true;
    }

    // 一覧画面用の設定を読み込み、ステータスバー設定が変わっていれば反映する
    public final void applyStatusBarPref() {
        // Reads the list-screen preferences; only the status bar flag affects the result.
        SharedPreferences prefs = getSharedPreferences("galtezo_setting_pref", MODE_PRIVATE);
        boolean statusBar = prefs.getBoolean("PlistStatusBar", false);
        PrefUtils.readInt(prefs, "PlistAppOrientation");
        String sortOrder = prefs.getString("PlistDirSortOrder", null);
        if (sortOrder != null) {
            // SortOrder.valueOf throws IllegalArgumentException when the stored string is not a
            // constant name; a missing key (null) skips the call.
            SortOrder.valueOf(sortOrder);
        }
        "SWIPE".equals(prefs.getString("PlistSwipeUpdateDir", "SWIPE"));
        prefs.getBoolean("PlistAutoUpdateDir", true);
        prefs.getBoolean("PlistChooseGuideLongPress", true);
        prefs.getBoolean("PlistSearchStandardFolders", true);
        prefs.getBoolean("PlistDenyExStoragePerm", false);
        // setStatusBarShown runs only when the stored flag differs from the current display state.
        if (statusBar != this.displayState.statusBar) {
            setStatusBarShown(statusBar);
        }
    }

    /**
     * A decided frame total sets the counter and is saved for the image in the list. Otherwise
     * a nonzero savedTotal sets the counter; zero hides it, and the view is touched only while
     * attached.
     */
    public final void applyPageState(int totalFrames, boolean totalDecided, long imageId, int savedTotal) {
        CounterViewHolder abState = this.actionBarCounter;
        if (totalDecided) {
            abState.setCount(totalFrames);
            ((MediaList) this.sourceHolder.primary).saveFrameCount(totalFrames, imageId);
        } else if (savedTotal != 0) {
            abState.setCount(savedTotal);
        } else {
            // Example: totalDecided false and savedTotal 0 mark the counter inactive and dirty; a
            // detached counter gets only the flags and no view update.
            abState.active = false;
            abState.dirty = true;
            if (abState.attached) {
                abState.updateVisibility(false);
                abState.updateViews();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_gif_anim3);
        pager = (ViewPager2) findViewById(R.id.viewers);

        SharedPreferences prefs = getSharedPreferences("galtezo_setting_pref", MODE_PRIVATE);
        // Defaults are seeded before settingsStore and displayState read the preferences.
        PrefsSeeder.seedDefaults(prefs);
        this.settingsStore = EventBus.create(prefs);
        this.displayState.load(prefs);

        // Only the title comes from saved state; every other display setting comes from the
        // preferences.
        if (savedInstanceState != null) {
            Bundle saved = savedInstanceState.getBundle(KEY_BUNDLE_STATE);
            if (saved != null) {
                // Bundle.getString returns null for a missing key, so a saved bundle without a
                // title sets the label to null.
                this.displayState.label = saved.getString("TITLE_NAME");
            }
        }

        ListState listState = this.listState;
        ((ArrayList<UiStateListener>) listState.listeners).add(this.actionBarCounter);
        SystemUiController sysUi = new SystemUiController();
        sysUi.attached = false;
        sysUi.immersiveMode = false;
        sysUi.listenerAttached = false;
        ArrayList<UiStateListener> listeners = (ArrayList<UiStateListener>) listState.listeners;
        listeners.add(sysUi);

        // ビューを登録
        ViewPager2 fsvp = this.pager;
        ActionBar actionBar = this.getSupportActionBar();
        // savedShowUi takes the stored showUi before the listeners are bound; onStart and onStop
        // copy it back into displayState.
        listState.savedShowUi = this.displayState.showUi;
        for (UiStateListener component : listeners) {
            component.bind(
                    fsvp,
                    actionBar,
                    this.displayState,
                    (ColumnBinder) listState.binder
            );
        }
        // Keeps three pages on each side of the current one alive off screen.
        pager.setOffscreenPageLimit(3);
        pager.setOrientation(this.displayState.verticalViewPager ? ViewPager2.ORIENTATION_VERTICAL : ViewPager2.ORIENTATION_HORIZONTAL);
        setStatusBarShown(this.displayState.statusBar);
        this.orientationIndicator.apply(this.displayState);

        // 画像をセット
        this.restoring = (savedInstanceState != null);
        Intent intent = getIntent();
        int sourceInt = 0;
        String action = intent.getAction();
        if (action != null && action.equals("com.mirilix.galtezo01.action.VIEW_AROUND_MEDIASTORE")) {
            sourceInt = 1;
        } else if (action != null && action.equals("android.intent.action.VIEW")) {
            Uri uri = intent.getData();
            if (uri != null) {
                Uri mediaBase = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                if (mediaBase != null) {
                    String scheme        = mediaBase.getScheme();
                    String uri_scheme = uri.getScheme();
                    if (scheme != null && uri_scheme != null
                        && !scheme.isEmpty() && !uri_scheme.isEmpty()
                        && scheme.equals(uri_scheme)) {
                        String basePath = mediaBase.getPath();
                        String uriPath        = uri.getPath();
                        if (basePath != null && uriPath != null
                            && !basePath.isEmpty() && !uriPath.isEmpty()) {
                            sourceInt = uriPath.startsWith(basePath) ? 1 : 0;
                        }
                    }
                }
            }
        }
        // Only MediaStore sources need the read permission; all other sources load at once,
        // whether or not it is granted.
        if (sourceInt != 0 && ! this.hasStoragePermission())
        {
            if (! this.hasStoragePermission()) {
                if (Build.VERSION.SDK_INT < 33) {
                    // Android 12L 以下
                    PermissionRequests.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
                } else {
                    // Android 13 以上
                    PermissionRequests.requestMediaPermissions(this, new String[]{"android.permission.READ_MEDIA_IMAGES"});
                }
            }
            // onRequestPermissionsResult() で読み込む
        } else {
            // 権限が不要、または既に許可済み - すぐに読み込む
            this.openIntentSource();
        }
        // The view model comes from ViewModelProvider, so it outlives configuration changes; the
        // rating menu item reads its image id.
        ViewModelProvider provider = new ViewModelProvider(this);
        viewerModel = provider.get(ViewerModel.class);
    }

        @Override
        public final void onSaveInstanceState(Bundle outState) {
            // Writes the nested bundle even when the label is null, in which case the bundle is
            // empty.
            super.onSaveInstanceState(outState);
            if (outState != null) {
                Bundle state = new Bundle();
                String label = this.displayState.label;
                if (label != null) {
                    state.putString("TITLE_NAME", label);
                }
                outState.putBundle(KEY_BUNDLE_STATE, state);
            }
        }

        @Override
        public final void onStart() {
            super.onStart();
            SharedPreferences pref = this.getSharedPreferences("galtezo_setting_pref", MODE_PRIVATE);
            // Re-creates settingsStore, which onStop set to null.
            this.settingsStore = EventBus.create(pref);
            this.displayState.load(pref);
            ListState listState = this.listState;
            // showUi comes from listState.savedShowUi, not from the stored ShowUI value just
            // loaded.
            this.displayState.showUi = listState.savedShowUi;
            ArrayList<UiStateListener> listeners = (ArrayList<UiStateListener>) listState.listeners;
            for (UiStateListener component : listeners) {
                component.setState(this.displayState);
            }
            // Applies the reloaded orientation, status bar and indicator settings the same way
            // onCreate does.
            this.pager.setOrientation(this.displayState.verticalViewPager ? ViewPager2.ORIENTATION_VERTICAL : ViewPager2.ORIENTATION_HORIZONTAL);
            this.setStatusBarShown(this.displayState.statusBar);
            this.orientationIndicator.apply(this.displayState);
        }

        @Override
        public final void onStop() {
            super.onStop();
            SharedPreferences pref = this.getSharedPreferences("galtezo_setting_pref", MODE_PRIVATE);
            // Needs the store created in onStart; it is flushed to the preferences and then
            // cleared.
            this.settingsStore.flush(pref);
            this.settingsStore = null;
            ListState listState = this.listState;
            // showUi is reset from savedShowUi before each listener writes its own state into
            // displayState.
            boolean st = listState.savedShowUi;
            this.displayState.showUi = st;
            ArrayList<UiStateListener> listeners = (ArrayList<UiStateListener>) listState.listeners;
            for (UiStateListener component : listeners) {
                component.storeState(this.displayState);
            }
            // 保存済みの値と変わっていなければ書き込まない
            if (!AppSettings.isChanged(pref, "StatusBar", this.displayState.statusBar)) {
                String orientation = String.valueOf(this.displayState.orientation);
                // AppOrientation is stored as a String, so the int is compared in String form; for
                // example, orientation 2 is compared with "2". A missing key forces a write even
                // when everything else matches.
                if (pref.contains("AppOrientation")
                        && orientation.equals(pref.getString("AppOrientation", orientation))
                        && !AppSettings.isChanged(pref, "ImmersiveMode", this.displayState.immersiveMode)
                        && !AppSettings.isChanged(pref, "VerticalViewPager", this.displayState.verticalViewPager)
                        && !AppSettings.isChanged(pref, "ShowUI", this.displayState.showUi)
                        && !AppSettings.isChanged(pref, "ShowTitle", this.displayState.showTitle)) {
                    return;
                }
            }
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("StatusBar", this.displayState.statusBar);
            editor.putString("AppOrientation", String.valueOf(this.displayState.orientation));
            editor.putBoolean("ImmersiveMode", this.displayState.immersiveMode);
            editor.putBoolean("VerticalViewPager", this.displayState.verticalViewPager);
            editor.putBoolean("ShowUI", this.displayState.showUi);
            editor.putBoolean("ShowTitle", this.displayState.showTitle);
            // commit writes synchronously, so the values are saved before onStop returns.
            editor.commit();
        }

        @Override
        public final void onDestroy() {
            super.onDestroy();
            // Each listener is reset in the order it was added.
            ArrayList<UiStateListener> listeners = (ArrayList<UiStateListener>) this.listState.listeners;
            for (UiStateListener component : listeners) {
                component.reset();
            }
        }

    @Override
    public final void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // In multi-window mode setStatusBarShown always gets true, whatever the statusBar pref. On
        // leaving that mode, the pref value applies again.
        this.setStatusBarShown(isInMultiWindowMode || this.displayState.statusBar);
    }

    @Override
    public final void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        // Same rule as multi-window mode: picture-in-picture forces the status bar shown, and
        // leaving it restores the pref value.
        this.setStatusBarShown(isInPictureInPictureMode || this.displayState.statusBar);
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Tells each listener whether the window has focus.
        ArrayList<UiStateListener> listeners = (ArrayList<UiStateListener>) this.listState.listeners;

        for (UiStateListener component : listeners) {
            component.setVisibleState(hasFocus);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For codes 11 and 12, openIntentSource runs whatever the grant results, including the
        // empty arrays of a cancelled request.
        if (requestCode == REQUEST_READ_EXTERNAL_STORAGE) {
            // キャンセルされた場合、permissions, grantResults は空になる
            if (grantResults.length > 0) {
                int result = grantResults[0];
            }
        } else {
            if (requestCode != 12) {
                return;
            }
            if (grantResults.length > 0) {
                int result = grantResults[0];
            }
        }
        openIntentSource();
    }

    //------------------------------------------------------------
    //------------------------------------------------------------
    public final void openIntentSource() {
        // onRequestPermissionsResult() からも呼ばれる
        Application app = this.getApplication();
        // The intent action picks the list. The MediaStore action uses the full-file projection
        // with FileRow and an ExecutorSource. The document-tree action uses the tree projection
        // with TreeImageController. The filtered-image action uses the full-media projection. VIEW
        // resolves a single URI or a bucket. Any other action, or none, gives FrameEntry(7).
        Intent intent = getIntent();
        PreviewManager holder = this.sourceHolder;
        // The executor comes from AppGraph for the application and is shared by the
        // MediaStore-based lists built here.
        ExecutorService service = AppGraph.executorFor(app);
        String action = intent.getAction();
        if (action != null && action.equals("com.mirilix.galtezo01.action.VIEW_AROUND_MEDIASTORE")) {
            holder.primary = new IntentMediaList(this, IntentMediaList.PROJECTION_FULL_FILE, new FileRow(), new ExecutorSource(service, 1));
        } else if (action != null && action.equals("com.mirilix.galtezo01.action.VIEW_AROUND_OPENDOCTREE")) {
            holder.primary = new IntentMediaList(this, IntentMediaList.PROJECTION_FULL_TREE, new MediaStoreRow(1), new TreeImageController(service));
        } else if (action == null || !action.equals("com.mirilix.galtezo01.action.VIEW_AROUND_FILTEREDIMAGE")) {
            Object list;
            if (action != null && action.equals("android.intent.action.VIEW")) {
                intent.getAction();
                String type = intent.resolveType(this);
                Uri data = intent.getData();
                // A resolved MIME type other than image/gif gives FrameEntry(7); a null type goes
                // on to the URI checks.
                if (type != null && !type.equals("image/gif")) {
                    list = new FrameEntry(7);
                } else if (data == null) {
                    list = new FrameEntry(7);
                } else {
                    data.toString();
                    int flags = intent.getFlags();
                    // For a document URI whose intent granted read access, the grant is made
                    // persistable; a SecurityException is ignored, so the single-URI row is still
                    // built.
                    if (DocumentsContract.isDocumentUri(this, data)) {
                        // FLAG_GRANT_READ_URI_PERMISSION
                        if ((flags & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0) {
                            data.toString();
                            try {
                                getContentResolver().takePersistableUriPermission(data, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            } catch (SecurityException e) {
                                e.getMessage();
                            }
                        }
                        data.toString();
                        list = new SingleUriRow(this, data);
                    } else {
                        // A non-document URI leaves list null, so the scheme decides below.
                        list = null;
                    }
                    if (list == null) {
                        String scheme = data.getScheme();
                        if (scheme == null) {
                            scheme = "";
                        }
                        // file URIs become a single row built without a context; content URIs
                        // first try a bucket list; any other scheme ends as FrameEntry(7).
                        if (scheme.equals("file")) {
                            list = new SingleUriRow(data);
                        } else if (scheme.equals("content")) {
                            Object bucketList = null;
                            // The bucket lookup runs only below API 29; from API 29 a content URI
                            // always becomes a single row.
                            if (Build.VERSION.SDK_INT < 29) {
                                // MediaStore の URI ならフォルダ (bucket_id) 単位で一覧を作る
                                String bucketId = null;
                                Cursor cursor = null;
                                try {
                                    // Reads bucket_id from the first row. Any exception, including
                                    // the IllegalArgumentException from getColumnIndexOrThrow when
                                    // the column is missing, leaves bucketId null, and the finally
                                    // block always closes the cursor.
                                    cursor = getContentResolver().query(data, BucketMediaList.PROJECTION_BUCKET, null, null, null);
                                    if (cursor != null) {
                                        data.toString();
                                        cursor.getCount();
                                        if (cursor.getCount() > 0) {
                                            cursor.moveToFirst();
                                            bucketId = cursor.getString(cursor.getColumnIndexOrThrow("bucket_id"));
                                        }
                                    }
                                } catch (Exception e) {
                                    e.getMessage();
                                } finally {
                                    if (cursor != null) {
                                        cursor.close();
                                    }
                                }
                                if (bucketId != null) {
                                    UriTarget target;
                                    try {
                                        // ContentUris.parseId returns -1 when the URI has no last
                                        // segment and throws NumberFormatException when that
                                        // segment is not numeric; both cases leave target null.
                                        // Example: .../media/42 gives id 42.
                                        long id = ContentUris.parseId(data);
                                        Uri itemUri = BucketMediaList.findStoreUri(id, data);
                                        if (id != -1L && itemUri != null) {
                                            target = new UriTarget(1);
                                            target.uri = itemUri;
                                            target.id = id;
                                        } else {
                                            target = null;
                                        }
                                    } catch (Exception e) {
                                        e.getMessage();
                                        target = null;
                                    }
                                    if (target != null) {
                                        bucketList = new BucketMediaList(this, (Uri) target.uri, target.id, bucketId);
                                    }
                                }
                            }
                            // Without a bucket list, the content URI is shown as a single row.
                            if (bucketList != null) {
                                list = bucketList;
                            } else {
                                data.toString();
                                list = new SingleUriRow(this, data);
                            }
                        }
                        if (list == null) {
                            list = new FrameEntry(7);
                        }
                    }
                }
            } else {
                list = new FrameEntry(7);
            }
            holder.primary = list;
        } else {
            holder.primary = new IntentMediaList(this, IntentMediaList.PROJECTION_FULL_MEDIA, new MediaStoreRow(0), new ExecutorSource(service, 0));
        }
        ((MediaList) holder.primary).loadFromIntent(intent);
        ((MediaList) holder.primary).setObserver(new ForwardingObserver(1, holder));
        final GifPagerAdapter adapter = new GifPagerAdapter(this, holder);
        this.pager.setAdapter(adapter);
        // On a fresh start the list supplies the title and the starting page without animation; on
        // a restore both the label and the pager position are left unchanged.
        if (!this.restoring) {
            this.displayState.label = ((MediaList) holder.primary).getTitle();
            this.pager.setCurrentItem(((MediaList) holder.primary).getPosition(), false);
            this.restoring = false;
        }
    }

    public final boolean hasStoragePermission() {
        int readCode;
        int readImage;
        // Below API 23 permissions are granted at install, so the result is true. API 23 to 32
        // checks READ_EXTERNAL_STORAGE, and API 33 and up checks READ_MEDIA_IMAGES.
        if (Build.VERSION.SDK_INT >= 23) {
            if (Build.VERSION.SDK_INT < 33) {
                readCode = PermissionCheck.check(this, "android.permission.READ_EXTERNAL_STORAGE");
                readImage = PackageManager.PERMISSION_GRANTED;
                if (readCode == readImage) return true;
                return false;
            }
            readCode = PermissionCheck.check(this, "android.permission.READ_MEDIA_IMAGES");
            readImage = PackageManager.PERMISSION_GRANTED;
            if (readCode == readImage) return true;
            return false;
        }
        return true;
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onPrepareOptionsMenu(Menu menu) {
        // メニューが有効になるときに評価ができるようにする
        MenuItem menuItem = menu.findItem(R.id.action_rating);
        // Rating stays disabled until the current list reports ready.
        menuItem.setEnabled(((MediaList) this.sourceHolder.primary).isReady());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings screen's result goes to the ResultCallback registered in the
            // constructor.
            Intent j = new Intent(this, SettingPrefActivity.class);
            settingsLauncher.launch(j);
            return true;
        } else if (id == R.id.action_rating) {
            final PreviewManager source = this.sourceHolder;
            // Rating needs a ready list and a view model holding an image id, which is passed as the
            // dialog's index.
            if (((MediaList) source.primary).isReady() && this.viewerModel != null && this.viewerModel.hasImageId) {
                FragmentManager fragmentManager = this.getSupportFragmentManager();
                long imageId;
                imageId = this.viewerModel.imageId;
                if (((MediaList) source.primary).isReady()) {
                    ((MediaList) source.primary).showRatingDialog(fragmentManager, imageId);
                }
            }
            return true;
        } else if (id == R.id.action_memory) {
            Toast.makeText(this, "Debug Log", Toast.LENGTH_SHORT).show();
            // Asks for garbage collection before sampling, so the heap figures reflect collected
            // memory.
            System.gc();
            Runtime runtime = Runtime.getRuntime();
            // Each figure is divided by 1024, so the values are in KB, as the log text says,
            // despite the _mb names; for example, 268435456 bytes logs as 262144.
            final int max_mb = (int) (runtime.maxMemory() / 1024L);
            final int total_mb = (int) (runtime.totalMemory() / 1024L);
            final int free_mb = (int) (runtime.freeMemory() / 1024L);
            final int used_mb = (int) ((runtime.totalMemory() - runtime.freeMemory()) / 1024L);
            final int nmax_mb = (int) (Debug.getNativeHeapSize() / 1024L);
            final int ntotal_mb = (int) (Debug.getNativeHeapAllocatedSize() / 1024L);
            final int nfree_mb = (int) (Debug.getNativeHeapFreeSize() / 1024L);
            final int nused_mb = (int) ((Debug.getNativeHeapAllocatedSize() - Debug.getNativeHeapFreeSize()) / 1024L);
            Log.i("AU_Act", "Max/Total/Free/Use[KB]=" + max_mb + "/" + total_mb + "/" + free_mb + "/" + used_mb + " N:Max/Total/Free/Use[KB]=" + nmax_mb + "/" + ntotal_mb + "/" + nfree_mb + "/" + nused_mb);
            SharedPreferences pref = getSharedPreferences("galtezo_setting_pref", MODE_PRIVATE);
            if (pref != null) {
                Log.i("AU_Act", "ACT: pref-statusbar/orientation = " + pref.getBoolean("StatusBar", false) + "/" + pref.getString("AppOrientation", "0"));
                Log.i("AU_Act", "ACT: pref-loop/slow/zoom/rotate = " + pref.getBoolean("PlayLoop", false) + "/" + pref.getBoolean("PlaySlow", false) + "/" + pref.getBoolean("ShowZoom", false) + "/" + pref.getString("ShowRotation", "0"));
            }
            final ActivityState indicator = this.orientationIndicator;
            final Rect rect;
            // A Rect is built only when the indicator has a size; otherwise the log line says
            // null.
            if (indicator.hasSize) {
                rect = new Rect(0, 0, indicator.width, indicator.height);
            } else {
                rect = null;
            }
            Log.i("AU_Act", (rect != null) ? ("ACT: orientation image = " + rect.width() + "x" + rect.height()) : "ACT: orientation image = null");
            Log.i("AU_Act", "ACT: orientation indicator = " + indicator.state);
            final CounterViewHolder counter = this.actionBarCounter;
            Log.i("AI_SysUIAB", "SYSUI-AB: enable=" + counter.attached + " / title=" + counter.title + " / showAbTitle=" + counter.showTitle);
            Log.i("AI_SysUIAB", "SYSUI-AB: frame=" + counter.count + " / total=" + counter.max + " (decided=" + counter.active + ")");
            Log.i("AI_SysUIAB", "SYSUI-AB: EUFN=" + counter.visible + " / NUDW=" + counter.dirty + " / isPlaying=" + counter.playing);
            return true;
        } else if (id == R.id.action_debug) {
            Toast.makeText(this, "Debug Fgmt Log", Toast.LENGTH_SHORT).show();
            return true;
        } else if (id == R.id.action_update_dir) {
            // Created once and reused on later selections.
            if (this.dirListManager == null) {
                this.dirListManager = new app.event.EventBus(WorkManager.getInstance(getApplication()));
            }
            app.event.EventBus mgr = this.dirListManager;

            // Posts UPDATE_DIR_LIST with has_ex_storage_perm true and visible_only false.
            Data.Builder msg = new Data.Builder();
            msg.putBoolean("has_ex_storage_perm", true);
            msg.putBoolean("visible_only", false);
            mgr.post("UPDATE_DIR_LIST", msg);
            return true;
        }

        // Items not handled above, such as Home/Up, go to the superclass.
        return super.onOptionsItemSelected(item);
    }

}
