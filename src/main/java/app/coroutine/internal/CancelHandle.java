package app.coroutine.internal;

/**
 * The link between a parent job and a child: the parent's cancellation goes down through
 * cancelParent, a child's failure goes up through childCancelled.
 */
public interface CancelHandle {
    void cancelParent(Throwable cause);

    boolean childCancelled(Throwable cause);
}
