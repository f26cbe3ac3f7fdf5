package app.lang;

import kotlin.jvm.internal.Intrinsics;

/**
 * Null and equality checks of the WorkManager copies in app/imagelist (Kotlin's, by the names the
 * files use).
 */
public final class Checks {
    private Checks() {
    }

    public static void checkNotNull(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}
