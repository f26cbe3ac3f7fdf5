package app.loader.content;

import android.content.Context;

import androidx.loader.content.Loader;

/**
 * A loader that GifMediaHost's loader manager runs.
 */
public abstract class DataLoader extends Loader<Object> {
    public DataLoader(Context context) {
        super(context);
    }
}
