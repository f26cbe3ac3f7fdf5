package app.imagelist;

/**
 * A fragment as PreviewManager's callback dispatch sees it (under the name it uses there): n() is
 * the manager it was added to.
 */
public final class w_2 {
    private final P_2 parentManager;

    public w_2(P_2 parentManager) {
        this.parentManager = parentManager;
    }

    public P_2 n() {
        return parentManager;
    }
}
