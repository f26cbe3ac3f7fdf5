package app.coroutine.internal;

/**
 * The link between a parent job and a child: the parent's cancellation goes down through
 * parentCancelled, a child's failure goes up through childCancelled.
 */
public interface CancelHandle {
    void parentCancelled(Throwable cause);

    boolean childCancelled(Throwable cause);
}
