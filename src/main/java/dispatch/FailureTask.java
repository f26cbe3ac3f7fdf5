package dispatch;

import androidx.core.provider.FontsContractCompat;

/**
 * Tells a font callback, on the handler's thread, why its request failed.
 */
public final class FailureTask implements Runnable {
    public final FontsContractCompat.FontRequestCallback callback;
    public final int status;

    public FailureTask(FontsContractCompat.FontRequestCallback callback, int status) {
        this.callback = callback;
        this.status = status;
    }

    @Override
    public void run() {
        callback.onTypefaceRequestFailed(status);
    }
}
