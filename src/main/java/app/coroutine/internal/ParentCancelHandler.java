package app.coroutine.internal;

import app.base.VoidResult;

/**
 * Links a job to a parent job. A cancellation from either side is passed through here.
 */
public final class ParentCancelHandler extends HandlerNode implements CancelHandle {
    public final ParentJob parent;

    public ParentCancelHandler(JobImpl parentJob) {
        this.parent = parentJob;
    }

    @Override
    public final void cancelParent(Throwable cause) {
        // The cause is not passed on. The parent receives this handler's job instead.
        JobImpl job = getJob();
        ((JobImpl) this.parent).cancelFromParent(job);
    }

    @Override
    public final boolean childCancelled(Throwable cause) {
        return getJob().cancelFromChild(cause);
    }

    @Override
    public final Object apply(Object obj) {
        // The argument must be a Throwable or null, or the cast throws.
        cancelParent((Throwable) obj);
        return VoidResult.INSTANCE;
    }

}
