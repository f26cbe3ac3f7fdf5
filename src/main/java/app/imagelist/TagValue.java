package app.imagelist;

import checks.Preconditions;

public final class TagValue {
    public final String tag;
    public final String label;
    public TagValue(String tag, String label) {
        // Only tag goes through checkNotNull; label is stored as given, including null.
        Preconditions.checkNotNull(tag, "tag");
        this.tag = tag;
        this.label = label;
    }
}
