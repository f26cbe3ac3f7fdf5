package app.imagelist;

import android.content.Context;

/**
 * What PreviewManager's fragment-callback dispatch reads of a fragment manager: the fragment that
 * owns it (parent, null at the top), its host's context and its own callback dispatcher.
 * The fragment library keeps these package-private, so this copy cannot read them from the real
 * FragmentManager; nothing in the app builds this dispatch.
 */
public final class FragmentManagerRef {
    public FragmentRef parent;
    public final Host host;
    public final PreviewManager lifecycleDispatcher;

    public FragmentManagerRef(FragmentRef parent, Context context) {
        this.parent = parent;
        this.host = new Host(context);
        this.lifecycleDispatcher = new PreviewManager(new java.util.concurrent.CopyOnWriteArrayList<FragmentCallbacksHolder>(), this, false);
    }

    public static final class Host {
        public final Context context;

        public Host(Context context) {
            this.context = context;
        }
    }
}
