package app.loader;

import android.os.Bundle;

import app.loader.content.DataLoader;

/**
 * What a screen gives GifMediaHost's loader manager: the loader to make, and where its data goes.
 */
public interface LoaderHandler {
    DataLoader createLoader(Bundle args);

    void onLoadFinished(DataLoader loader, Object data);
}
