package app.imagelist;

/**
 * A fragment as PreviewManager's callback dispatch sees it: getParentManager() is the manager it
 * was added to.
 */
public final class FragmentRef {
    private final FragmentManagerRef parentManager;

    public FragmentRef(FragmentManagerRef parentManager) {
        this.parentManager = parentManager;
    }

    public FragmentManagerRef getParentManager() {
        return parentManager;
    }
}
