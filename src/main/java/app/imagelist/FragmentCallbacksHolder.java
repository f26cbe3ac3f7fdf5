package app.imagelist;

/**
 * One registered set of fragment callbacks and whether it also hears child fragments.
 */
public final class FragmentCallbacksHolder {
    public final ViewModelProviderRef callbacks;
    public final boolean recursive;

    public FragmentCallbacksHolder(ViewModelProviderRef callbacks, boolean recursive) {
        this.callbacks = callbacks;
        this.recursive = recursive;
    }
}
