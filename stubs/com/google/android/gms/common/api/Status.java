package com.google.android.gms.common.api;

/**
 * Stand-in for Play Services' result status, which no registry here serves: a status code and an
 * optional message.
 */
public final class Status {
    public final int statusCode;
    public final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }
}
