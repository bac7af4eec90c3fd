/*
 * Unchecked base for every request failure here, carrying an HTTP status code that stays 0 unless
 * a subclass or setStatusCode assigns it.
 */
package com.welsara.base.request.exception;

public class RequestException extends RuntimeException {

    protected int mStatusCode; // HTTP status code.

    public RequestException() {
    }

    public RequestException(String message) {
        super(message);
    }

    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }

    public RequestException(Throwable cause) {
        super(cause);
    }

    /**
     * Returns 0 when no status was ever set.
     */
    public int getStatusCode() {
        return mStatusCode;
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }
}
