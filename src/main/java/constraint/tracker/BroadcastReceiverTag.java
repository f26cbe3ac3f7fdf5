/*
 * Holds an int TAG set in the static block after a prefixed WorkManager log tag is built and
 * null-checked.
 */
package constraint.tracker;

import androidx.work.Logger;

import kotlin.jvm.internal.Intrinsics;

public abstract class BroadcastReceiverTag {
    public static final int TAG;

    static {
        String tagWithPrefix = Logger.tagWithPrefix("BrdcstRcvrCnstrntTrckr");
        Intrinsics.checkNotNullExpressionValue(tagWithPrefix, "tagWithPrefix(\"BrdcstRcvrCnstrntTrckr\")");
        TAG = 0;
    }
}
