package app.work;

import app.imagelist.DialogParams;

/**
 * The token of one started run of a work item, kept until the run is stopped.
 */
public final class StartToken {
    public final DialogParams id;

    public StartToken(DialogParams id) {
        this.id = id;
    }
}
