package app.coroutine.internal;

/**
 * Marker interface that adds no members to Job. ParentCancelHandler casts its parent back to
 * JobImpl.
 */
public interface ParentJob extends Job {
}
