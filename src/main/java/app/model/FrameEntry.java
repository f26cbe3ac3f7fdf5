package app.model;

import app.sync.SelectionBuilder;

/**
 * A selection told apart by kind: kind 14 picks the folder rows of a document tree and kind 15 the
 * image rows of one of its folders.
 */
public final class FrameEntry extends SelectionBuilder {
    public final int kind;

    public FrameEntry(int kind) {
        super(kind == 14 ? "(folder_type=1 OR folder_type=17) AND directory_path=?" : "tree_uri=? AND folder_id=?");
        this.kind = kind;
    }
}
