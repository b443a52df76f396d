package com.calnezo.support.http.exception;

/**
 * The request could not be made or its answer not read.
 */
public class SdInvokeException extends SdException {

    private static final long serialVersionUID = 1L;

    public SdInvokeException(String message, Throwable cause) {
        super(message, cause);
    }
}
