/*
 * Holds an immutable tag and optional label; a null tag is rejected at construction.
 */
package app.imagelist;

import kotlin.jvm.internal.Intrinsics;

public final class TagValue {
    public final String tag;
    public final String label;
    public TagValue(String tag, String label) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        this.tag = tag;
        this.label = label;
    }
}
