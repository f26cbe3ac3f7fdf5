package app.imagelist;

/**
 * One registered set of fragment callbacks and whether it also hears child fragments.
 */
public final class FragmentCallbacksHolder {
    public final ViewAttachCallbacks callbacks;
    public final boolean recursive;

    public FragmentCallbacksHolder(ViewAttachCallbacks callbacks, boolean recursive) {
        this.callbacks = callbacks;
        this.recursive = recursive;
    }
}
