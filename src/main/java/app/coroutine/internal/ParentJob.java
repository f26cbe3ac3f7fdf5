package app.coroutine.internal;

import kotlinx.coroutines.Job;

/**
 * Marker interface that adds no members to Job.
 */
public interface ParentJob extends Job {
}
