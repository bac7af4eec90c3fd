/*
 * Wraps a read timeout cause as a request IO failure, so handlers for IO failures catch it too.
 */
package com.welsara.base.request.exception;

public class RequestReadTimeoutException extends RequestIOException {
    public RequestReadTimeoutException(Throwable cause) {
        super(cause);
    }
}
