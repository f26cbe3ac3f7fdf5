package keys;

import app.sync.SelectionBuilder;

/**
 * Picks the folder rows of one media collection (kind 2).
 */
public final class RequiredKeys extends SelectionBuilder {
    public final int kind;

    public RequiredKeys(int kind) {
        super("folder_type=2 AND directory_path=?");
        this.kind = kind;
    }
}
