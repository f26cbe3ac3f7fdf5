package rules;

import app.sync.SelectionBuilder;

/**
 * Picks the image rows of one relative path of a media collection (kind 17).
 */
public final class CountRule extends SelectionBuilder {
    public final int kind;

    public CountRule(int kind) {
        super("media_uri=? AND relative_path=?");
        this.kind = kind;
    }
}
