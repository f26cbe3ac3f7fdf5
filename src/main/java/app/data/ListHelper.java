package app.data;

import android.content.Context;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the list writes (ratings, visibility) one after another off the main thread.
 */
public final class ListHelper {
    public final Context context;
    public final int kind;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public ListHelper(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }
}
