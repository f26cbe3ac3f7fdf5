package app.cursor;

import android.os.Looper;

/**
 * The adapter reports counts to its fragment only from the main thread.
 */
public final class Checks {
    public static void assertMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException("Must be called on the main thread");
        }
    }
}
