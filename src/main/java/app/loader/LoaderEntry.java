package app.loader;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.loader.content.Loader;

import app.loader.content.DataLoader;

/**
 * One loader of GifMediaHost's loader manager: its results become this LiveData's value, and it
 * runs while someone observes it.
 */
public final class LoaderEntry extends MutableLiveData<Object> implements Loader.OnLoadCompleteListener<Object> {
    public final int id;
    public final Bundle args;
    public final DataLoader loader;
    public final DataLoader priorLoader;
    public LifecycleOwner lifecycleOwner;
    public ListState observer;

    public LoaderEntry(int id, Bundle args, DataLoader loader, DataLoader priorLoader) {
        this.id = id;
        this.args = args;
        this.loader = loader;
        this.priorLoader = priorLoader;
        loader.registerListener(id, this);
    }

    @Override
    protected void onActive() {
        loader.startLoading();
    }

    @Override
    protected void onInactive() {
        loader.stopLoading();
    }

    @Override
    public void onLoadComplete(Loader<Object> source, Object data) {
        setValue(data);
    }

    /**
     * observe and removeObserver, under the names GifMediaHost calls.
     */
    public void d(LifecycleOwner owner, ListState listener) {
        observe(owner, listener);
    }

    public void i(ListState listener) {
        removeObserver(listener);
    }

    /**
     * Stops the loader and drops its observer; with reset, or when no data had arrived, the loader
     * is reset and the one it replaced is returned.
     */
    public DataLoader destroy(boolean reset) {
        loader.cancelLoad();
        loader.abandon();
        ListState current = observer;
        if (current != null) {
            removeObserver(current);
        }
        loader.unregisterListener(this);
        if ((current != null && !current.deliveredData) || reset) {
            loader.reset();
            return priorLoader;
        }
        return loader;
    }
}
