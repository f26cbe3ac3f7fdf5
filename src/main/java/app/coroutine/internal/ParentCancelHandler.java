package app.coroutine.internal;

import kotlin.Unit;

import kotlinx.coroutines.ChildJob;
import kotlinx.coroutines.JobSupport;

/**
 * Links a job to a parent job. A cancellation from either side is passed through here.
 */
public final class ParentCancelHandler extends HandlerNode implements CancelHandle {
    public final ChildJob parent;

    public ParentCancelHandler(JobSupport parentJob) {
        this.parent = parentJob;
    }

    @Override
    public final void cancelParent(Throwable cause) {
        // The cause is not passed on. The parent receives this handler's job instead.
        JobSupport job = getJob();
        this.parent.parentCancelled(job);
    }

    @Override
    public final boolean childCancelled(Throwable cause) {
        return getJob().childCancelled(cause);
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument must be a Throwable or null, or the cast throws.
        cancelParent((Throwable) obj);
        return Unit.INSTANCE;
    }

}
