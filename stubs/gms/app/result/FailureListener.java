/*
 * Stand-in for the failing side of a Play Services task (TaskCompletionSource), which no registry
 * here serves; also seen as app.callback.Registration.
 */
package app.result;

public interface FailureListener {
    void onFailure(Exception error);
}
