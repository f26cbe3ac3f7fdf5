package app.imagelist;

import android.content.Context;

/**
 * What PreviewManager's fragment-callback dispatch reads of a fragment manager: the fragment that
 * owns it (v, null at the top), its host's context (t.e) and its own callback dispatcher (l).
 * The fragment library keeps these package-private, so this copy cannot read them from the real
 * FragmentManager; nothing in the app builds this dispatch. It keeps the name PreviewManager uses.
 */
public final class P_2 {
    public w_2 v;
    public final Host t;
    public final PreviewManager l;

    public P_2(w_2 parent, Context context) {
        this.v = parent;
        this.t = new Host(context);
        this.l = new PreviewManager(new java.util.concurrent.CopyOnWriteArrayList<E_2>(), this, false);
    }

    public static final class Host {
        public final Context e;

        public Host(Context context) {
            this.e = context;
        }
    }
}
