package app.coroutine.internal;

import kotlinx.coroutines.Job;

/**
 * Marker interface that adds no members to Job. ParentCancelHandler casts its parent back to
 * JobImpl.
 */
public interface ParentJob extends Job {
}
