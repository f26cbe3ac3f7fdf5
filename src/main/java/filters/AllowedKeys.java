package filters;

import app.sync.SelectionBuilder;

/**
 * Picks the folder row of one relative path of a media collection (kinds 16 and 17).
 */
public final class AllowedKeys extends SelectionBuilder {
    public final int kind;

    public AllowedKeys(int kind) {
        super("folder_type=2 AND directory_path=? AND reserved_txt_1=?");
        this.kind = kind;
    }
}
