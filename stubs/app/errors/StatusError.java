/*
 * Stand-in for Play Services' ApiException, which no registry here serves: an exception carrying a
 * Status.
 */
package app.errors;

import com.google.android.gms.common.api.Status;

public final class StatusError extends Exception {
    public final Status status;

    public StatusError(Status status) {
        super(status.statusCode + ": " + status.statusMessage);
        this.status = status;
    }
}
