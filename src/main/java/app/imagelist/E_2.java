package app.imagelist;

/**
 * One registered set of fragment callbacks (a) and whether it also hears child fragments (b), under
 * the name PreviewManager uses.
 */
public final class E_2 {
    public final ViewModelProviderRef a;
    public final boolean b;

    public E_2(ViewModelProviderRef callbacks, boolean recursive) {
        this.a = callbacks;
        this.b = recursive;
    }
}
