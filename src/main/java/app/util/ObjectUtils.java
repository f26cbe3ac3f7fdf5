package app.util;

import kotlin.jvm.internal.Intrinsics;

/**
 * Null and equality checks of the WorkManager copies in app/imagelist (Kotlin's, by the names the
 * files use).
 */
public final class ObjectUtils {
    private ObjectUtils() {
    }

    public static void requireNonNull(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static boolean equal(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
