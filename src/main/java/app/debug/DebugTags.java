package app.debug;

import androidx.core.util.DebugUtils;

/**
 * Appends an object's short class name and identity hash, as loader dumps print them.
 */
public final class DebugTags {
    private DebugTags() {
    }

    public static void appendTag(Object value, StringBuilder out) {
        DebugUtils.buildShortClassTag(value, out);
    }
}
