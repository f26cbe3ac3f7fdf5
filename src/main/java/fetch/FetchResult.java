package fetch;

import android.graphics.Typeface;

/**
 * The outcome of a font fetch: status 0 with the typeface, or a failure status.
 */
public final class FetchResult {
    public final int status;
    public final Typeface value;

    public FetchResult(int status, Typeface value) {
        this.status = status;
        this.value = value;
    }
}
