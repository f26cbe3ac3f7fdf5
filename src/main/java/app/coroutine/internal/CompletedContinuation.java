/*
 * Holds what a resumed continuation completed with: a result, an optional onCancellation callback,
 * an idempotentResume object and a cancellation cause. All four fields are final, so a new cause
 * means a new instance built through copy. The second constructor turns a bit mask into nulls, and
 * equality and hashing cover all four fields.
 */
package app.coroutine.internal;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.CancellationException;

public final class CompletedContinuation {
    public final Object result;

    public final Function1 onCancellation;

    public final Object idempotentResume;

    public final Throwable cancelCause;

    public CompletedContinuation(Object result, Function1 onCancellation, Object idempotentResume, Throwable cancelCause) {
        this.result = result;
        this.onCancellation = onCancellation;
        this.idempotentResume = idempotentResume;
        this.cancelCause = cancelCause;
    }

    /**
     * Mask bit 4 drops the callback and bit 16 drops the cause, and idempotentResume is always
     * null here. For example, mask 4 keeps the cause and nulls onCancellation, mask 20 nulls both,
     * and mask 0 keeps both.
     */
    public CompletedContinuation(Object result, Function1 onCancellation, CancellationException cancellationException, int mask) {
        this(result, (mask & 4) != 0 ? null : onCancellation, null, (mask & 16) != 0 ? null : cancellationException);
    }

    /**
     * Keeps result, onCancellation and idempotentResume. Bit 16 of mask keeps the old cause;
     * otherwise newCause replaces it.
     */
    public static CompletedContinuation copy(CompletedContinuation completedContinuation, CancellationException newCause, int mask) {
        Object obj = completedContinuation.result;
        Function1 onCancel = completedContinuation.onCancellation;
        Object obj2 = completedContinuation.idempotentResume;
        Throwable cause = (mask & 16) != 0 ? completedContinuation.cancelCause : newCause;
        // Only the cause can differ from the source; the other three fields are passed on as the
        // same references.
        return new CompletedContinuation(obj, onCancel, obj2, cause);
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CompletedContinuation)) {
            return false;
        }
        CompletedContinuation completedContinuation = (CompletedContinuation) obj;
        // The constant null comparison always holds, so equality rests on the four stored fields
        // alone.
        return Intrinsics.areEqual(this.result, completedContinuation.result) && Intrinsics.areEqual((Object) null, null) && Intrinsics.areEqual(this.onCancellation, completedContinuation.onCancellation) && Intrinsics.areEqual(this.idempotentResume, completedContinuation.idempotentResume) && Intrinsics.areEqual(this.cancelCause, completedContinuation.cancelCause);
    }

    @Override
    public final int hashCode() {
        Object obj = this.result;
        // 961 is 31 times 31: a slot between result and onCancellation always adds 0, matching the
        // cancelHandler=null printed by toString. For example, with result hash 2 and every other
        // field null, the value is 2 * 961 * 31 * 31.
        int hashCode = (0 + (obj == null ? 0 : obj.hashCode())) * 961;
        Function1 onCancel = this.onCancellation;
        int hashCode2 = (hashCode + (onCancel == null ? 0 : onCancel.hashCode())) * 31;
        Object obj2 = this.idempotentResume;
        int hashCode3 = (hashCode2 + (obj2 == null ? 0 : obj2.hashCode())) * 31;
        Throwable th = this.cancelCause;
        return hashCode3 + (th != null ? th.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "CompletedContinuation(result=" + this.result + ", cancelHandler=null, onCancellation=" + this.onCancellation + ", idempotentResume=" + this.idempotentResume + ", cancelCause=" + this.cancelCause + ')';
    }
}
