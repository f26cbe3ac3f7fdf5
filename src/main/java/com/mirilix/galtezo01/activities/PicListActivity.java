/*
 * Hosts the picture list screen, whose directory list fragment is added once under a fixed tag. It
 * also loads display settings from a private shared-preferences file. Settings are read in
 * onCreate and again in every onStart, and each pass drives status-bar visibility and
 * activityState. The options menu starts the settings screen, a GIF document picker or a
 * document-tree picker. Picker results go to ResultCallback instances that differ only by index.
 * onStop writes the directory sort order back to the same file.
 */
package com.mirilix.galtezo01.activities;

import app.galtezo.ActivityState;
import app.galtezo.BaseGifActivity;
import app.galtezo.PreferenceSettings;
import galtezo.ResultCallback;

import app.data.ListHelper;

import app.event.EventBus;
import androidx.work.WorkManager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;

import app.directory.SortOrder;

import dialog.DialogHost;
import dialog.DialogListener;
import dialog.OnDialogResult;

import imagegrid.ImageGridHost;

import app.picklist.PicListDirsFragment;
import app.picklist.PicListHost;

import com.mirilix.galtezo01.R;
import com.mirilix.galtezo01.pref.SettingPrefActivity;

import dirlist.DirListListener;

import app.prefs.PrefsSeeder;

public class PicListActivity extends BaseGifActivity
        implements ImageGridHost, PicListHost, DialogHost, DialogListener, OnDialogResult, DirListListener {

    public static final int DEFAULT_FLAG = 0;

    /**
     * Null until getEventBus first runs.
     */
    public EventBus eventBus;

    public ListHelper listHelper;

    public ListHelper dirRepository;

    public final PreferenceSettings settings = new PreferenceSettings();

    /**
     * Launched from the pick-GIF menu item; its result reaches ResultCallback with index 0. Like
     * every launcher here, it is registered during construction because AndroidX requires
     * registerForActivityResult to run before the activity is created.
     */
    public final ActivityResultLauncher<Intent> pickGifLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultCallback(this, 0));

    /**
     * Result goes to ResultCallback with index 2.
     */
    public final ActivityResultLauncher<Intent> pickDirLauncher;

    public final ActivityResultLauncher<Intent> prefLauncher;

    public final ActivityResultLauncher<Intent> settingsLauncher;

    /**
     * Launched from the pick-directory menu item with a document-tree intent; its result reaches
     * ResultCallback with index 3.
     */
    public final ActivityResultLauncher<Intent> treeLauncher;

    public final ActivityState activityState;

    public PicListActivity() {
        super("LU_Act");
        // Registered only for its result callback; no launcher is kept
        registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultCallback(this, 1));
        pickDirLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultCallback(this, 2));
        // Results of the settings screen are ignored here; changes made there take effect because
        // onStart reloads the preferences when this activity returns to the foreground.
        prefLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> { });
        settingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> { });
        treeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ResultCallback(this, 3));
        // Built with this activity; onCreate and onStart each pass it the freshly loaded settings.
        activityState = new ActivityState(this);
    }

    @Override
    public final EventBus getEventBus() {
        // Created on first request and reused afterwards, so every caller shares one bus.
        if (eventBus == null) {
            eventBus = new EventBus(WorkManager.getInstance(getApplication()));
        }
        return eventBus;
    }

    @Override
    public final boolean hasStoragePermission() {
        int sdk = Build.VERSION.SDK_INT;
        // Below API 23 storage permission is granted at install time, so there is nothing to check
        // at run time.
        if (sdk < Build.VERSION_CODES.M) return true;
        // From API 33 image access is governed by READ_MEDIA_IMAGES instead of
        // READ_EXTERNAL_STORAGE. For example, API 30 checks READ_EXTERNAL_STORAGE and API 34
        // checks READ_MEDIA_IMAGES.
        String permission = sdk < Build.VERSION_CODES.TIRAMISU
                ? "android.permission.READ_EXTERNAL_STORAGE"
                : "android.permission.READ_MEDIA_IMAGES";
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pli_act);

        SharedPreferences prefs = getSharedPreferences("galtezo_setting_pref", MODE_PRIVATE);
        // Defaults are seeded before settings.load reads the file, and status bar and state are
        // applied only after loading.
        PrefsSeeder.seedDefaults(prefs);
        settings.load(prefs);
        setStatusBarShown(settings.showStatusBar);
        activityState.apply(settings);

        // After a configuration change the FragmentManager restores the tagged fragment itself, so
        // adding another here would stack a duplicate.
        if (getSupportFragmentManager().findFragmentByTag("PicListTopFgmt1") == null) {
            PicListDirsFragment topFragment = new PicListDirsFragment();
            FragmentManager fm = getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction tx = fm.beginTransaction();
            tx.add(R.id.pliActTopFgmt, topFragment, "PicListTopFgmt1");
            tx.commit();

            SortOrder sortOrder = settings.sortOrder;
            // Thumbnail cache budget scales with the screen size
            Display display = getWindowManager().getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);
            // For example, a 1080 by 1920 display gives 1080 * 1920 * 8 = 16,588,800.
            int cacheCapacity = point.x * point.y * 8;

            Bundle args = new Bundle();
            args.putString("sortOrder", sortOrder.name());
            args.putInt("ThumbCacheCapacity", cacheCapacity);
            topFragment.setArguments(args);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Runs on every return to the foreground, including after the settings screen closes, so
        // edited settings are applied without recreating the activity.
        SharedPreferences prefs = PrefsSeeder.getPrefs(this);
        PrefsSeeder.seedDefaults(prefs);
        settings.load(prefs);
        setStatusBarShown(settings.showStatusBar);
        activityState.apply(settings);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Persist the directory sort order when it is missing or has changed
        SharedPreferences prefs = getSharedPreferences("galtezo_setting_pref", MODE_PRIVATE);
        String current = settings.sortOrder.name();
        // The lookup default equals the current name, so only a stored value that differs, or an
        // absent key, triggers a write.
        boolean needsUpdate = !prefs.contains("PlistDirSortOrder")
                || !current.equals(prefs.getString("PlistDirSortOrder", current));
        if (needsUpdate) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("PlistDirSortOrder", settings.sortOrder.name());
            // commit writes synchronously, so the value is stored before onStop returns; its
            // boolean result is not checked.
            editor.commit();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.pli_actopt, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.pliActopt_settings) {
            Intent intent = new Intent(this, SettingPrefActivity.class);
            settingsLauncher.launch(intent);
            return true;
        } else if (id == R.id.pliActopt_pickGif) {
            Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
            intent.addCategory("android.intent.category.OPENABLE");
            intent.setType("image/gif");
            pickGifLauncher.launch(intent);
            return true;
        } else if (id == R.id.pliActopt_pickDir) {
            Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
            treeLauncher.launch(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        // Multi-window mode forces the status bar on regardless of the setting; leaving it falls
        // back to settings.showStatusBar.
        setStatusBarShown(isInMultiWindowMode || settings.showStatusBar);
    }

    @Override
    public final void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        // Same rule as multi-window mode: picture-in-picture forces the status bar on.
        setStatusBarShown(isInPictureInPictureMode || settings.showStatusBar);
    }
}
