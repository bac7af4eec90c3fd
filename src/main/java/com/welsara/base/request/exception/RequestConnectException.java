/*
 * Wraps the cause of a failed connection as a request IO failure, so handlers for IO failures
 * catch it too.
 */
package com.welsara.base.request.exception;

public class RequestConnectException extends RequestIOException {
    public RequestConnectException(Throwable cause) {
        super(cause);
    }
}
