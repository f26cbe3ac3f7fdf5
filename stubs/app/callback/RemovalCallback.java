/*
 * Stand-in for Play Services' OnCompleteListener, which no registry here serves.
 */
package app.callback;

public interface RemovalCallback {
    void unregister(SizeState task);
}
