package com.calnezo.support.http.exception;

/**
 * The server answered with a status other than 200.
 */
public class SdServerStatusException extends SdException {

    private static final long serialVersionUID = 1L;

    public final int status;

    public SdServerStatusException(int status, String url) {
        super("server status " + status + " for " + url);
        this.status = status;
    }
}
