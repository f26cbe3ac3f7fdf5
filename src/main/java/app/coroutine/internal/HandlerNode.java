package app.coroutine.internal;

import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.JobSupport;

/**
 * A completion handler installed on a job: it is called with the cause when the job completes,
 * and knows the job it is installed on.
 */
public abstract class HandlerNode implements Function1 {
    public JobSupport job;

    public final JobSupport getJob() {
        return this.job;
    }
}
