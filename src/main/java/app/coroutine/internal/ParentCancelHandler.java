/*
 * Handler node that links a child job to the job this node is attached to. Cancellation of that
 * job is passed down to childJob, and a child's failure is passed up through childCancelled.
 */
package app.coroutine.internal;

import kotlin.Unit;

import kotlinx.coroutines.ChildJob;
import kotlinx.coroutines.JobSupport;

public final class ParentCancelHandler extends HandlerNode implements CancelHandle {
    public final ChildJob childJob;

    public ParentCancelHandler(JobSupport childJob) {
        this.childJob = childJob;
    }

    @Override
    public final void parentCancelled(Throwable cause) {
        // The cause is not passed on. The child job receives this handler's job instead.
        JobSupport job = getJob();
        this.childJob.parentCancelled(job);
    }

    @Override
    public final boolean childCancelled(Throwable cause) {
        // The result of the attached job's childCancelled is returned unchanged to the caller.
        return getJob().childCancelled(cause);
    }

    @Override
    public final Object invoke(Object obj) {
        // This is the callback form: the argument is cast to Throwable, so any other type throws.
        parentCancelled((Throwable) obj);
        return Unit.INSTANCE;
    }

}
