/*
 * Stand-in for the failing side of a Play Services task (TaskCompletionSource), which no registry
 * here serves.
 */
package app.result;

public interface FailureListener {
    void onFailure(Exception error);
}
