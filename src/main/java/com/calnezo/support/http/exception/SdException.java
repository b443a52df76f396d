/*
 * Defines a checked exception that carries a message, a cause or both. The no-argument and
 * cause-only constructors are protected, so only subclasses and this package can use them.
 */
package com.calnezo.support.http.exception;

public class SdException extends Exception {

    private static final long serialVersionUID = -2431196726844826744L;

    protected SdException() {
    }

    protected SdException(Throwable cause) {
        super(cause);
    }

    public SdException(String message) {
        super(message);
    }

    public SdException(String message, Throwable cause) {
        super(message, cause);
    }
}
