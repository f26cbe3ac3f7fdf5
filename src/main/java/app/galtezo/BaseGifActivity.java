/*
 * Base activity for the viewer screens. It switches the fullscreen window flag, lazily builds one
 * ListHelper for the activity, and turns on hardware acceleration at creation.
 */
package app.galtezo;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import app.data.ListHelper;

public abstract class BaseGifActivity extends AppCompatActivity implements app.dialog.DirectoryRatingHost, app.dialog.ImageRatingHost, app.dialog.TreeRatingHost, app.dialog.FilteredRatingHost {
    public final boolean immersive;
    public ListHelper cache;

    public BaseGifActivity(String label) {
        // immersive is always true, and the label argument is not stored.
        immersive = true;
    }

    public final void setStatusBarShown(boolean shown) {
        Window window = getWindow();
        // The SDK check guards isInMultiWindowMode, which exists only from API 24. The flag is
        // cleared when the status bar is to be shown or in multi-window mode, and set otherwise.
        if (shown || (Build.VERSION.SDK_INT >= 24 && isInMultiWindowMode())) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public final ListHelper getCache() {
        // Built on first use with the application as context, then reused on later calls.
        if (this.cache == null) {
            this.cache = new ListHelper(getApplication(), 1);
        }
        return this.cache;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.immersive) {
            // Passing the flag as both value and mask turns it on without touching other window
            // flags.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        View decorView = getWindow().getDecorView();
        int w = decorView.getWidth();
        int h = decorView.getHeight();
    }
}
