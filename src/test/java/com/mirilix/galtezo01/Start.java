/*
 * The host part of the README's start command: Robolectric stands for the device. Given a folder,
 * it serves the MediaStore stand-in from it (as the primary storage volume), grants the storage
 * permission as the user would, starts PicListActivity by the launcher intent; given a GIF file,
 * it sends ACTION_VIEW image/gif to GalteZoActivity. It then runs the main looper, prints the
 * texts on the screen and writes a PNG of the window, whose path it prints.
 * Run: main(path), or as a test with -Dstart.path=PATH.
 */
package com.mirilix.galtezo01;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.mirilix.galtezo01.activities.GalteZoActivity;
import com.mirilix.galtezo01.activities.PicListActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import standin.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static void main(String[] args) {
        System.setProperty("start.path", args[0]);
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        File path = new File(System.getProperty("start.path")).getAbsoluteFile();
        Application app = RuntimeEnvironment.getApplication();
        // The manifest's androidx.startup provider does this on a device.
        WorkManager.initialize(app, new Configuration.Builder().build());
        Activity activity;
        if (path.isDirectory()) {
            MediaStoreProvider.root = path;
            Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
            shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder(
                    "primary", path, "primary", Process.myUserHandle(), "mounted").setIsPrimary(true).build());
            shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            activity = Robolectric.buildActivity(PicListActivity.class, intent).setup().get();
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(path), "image/gif");
            activity = Robolectric.buildActivity(GalteZoActivity.class, intent).setup().get();
        }
        for (int i = 0; i < Integer.getInteger("start.loops", 150); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        View window = activity.getWindow().getDecorView();
        printTexts(window);
        Bitmap png = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(png));
        File out = new File(System.getProperty("java.io.tmpdir"), "galtezo-start.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            png.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("PNG: " + out);
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
