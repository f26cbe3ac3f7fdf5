/*
 * Delivers a fetched typeface to its font request callback when the handler runs this task.
 */
package dispatch;

import android.graphics.Typeface;

import androidx.core.provider.FontsContractCompat;

/**
 * Hands a fetched typeface to its callback on the handler's thread.
 */
public final class ResultTask implements Runnable {
    public final FontsContractCompat.FontRequestCallback callback;
    public final Typeface typeface;

    /**
     * kind and the boolean are accepted but not stored.
     */
    public ResultTask(FontsContractCompat.FontRequestCallback callback, Typeface typeface, int kind, boolean unused) {
        this.callback = callback;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        callback.onTypefaceRetrieved(typeface);
    }
}
