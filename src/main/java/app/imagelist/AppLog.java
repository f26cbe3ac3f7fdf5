/*
 * Logs message and detail, joined with no separator, as a warning under tag.
 */
package app.imagelist;

import android.util.Log;

/**
 * The worker's log.
 */
public final class AppLog {
    private AppLog() {
    }

    public static void log(String tag, String message, String detail) {
        Log.w(tag, message + detail);
    }
}
