package app.loader;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import app.loader.content.DataLoader;

/**
 * Hands each load result of one loader to its LoaderHandler, and notes that data has arrived.
 */
public final class ListState implements Observer<Object> {
    public final DataLoader loader;
    public final LoaderHandler callbacks;
    public boolean deliveredData;

    public ListState(DataLoader loader, LoaderHandler callbacks) {
        this.loader = loader;
        this.callbacks = callbacks;
    }

    @Override
    public void onChanged(@Nullable Object data) {
        callbacks.onLoadFinished(loader, data);
        deliveredData = true;
    }
}
