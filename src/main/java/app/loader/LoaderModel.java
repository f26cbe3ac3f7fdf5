/*
 * Keeps one screen's loader entries in a ViewModel so they outlive configuration changes, and
 * destroys every entry with a reset when the model is cleared.
 */
package app.loader;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.collection.IntObjectArray;

/**
 * The loaders of one screen, kept across configuration changes.
 */
public final class LoaderModel extends ViewModel {
    /**
     * The factory ignores modelClass and always builds a LoaderModel, so it only fits requests for
     * this class.
     */
    public static final ViewModelProvider.Factory FACTORY = new ViewModelProvider.Factory() {
        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new LoaderModel();
        }
    };

    public final IntObjectArray loaders = new IntObjectArray();
    public boolean creatingLoader;

    @Override
    protected void onCleared() {
        for (int index = 0; index < loaders.size(); index++) {
            ((LoaderEntry) loaders.valueAt(index)).destroy(true);
        }
        // Zeroing count drops the entries after each destroy(true) has reset its loader.
        loaders.count = 0;
    }
}
