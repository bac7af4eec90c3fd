/*
 * Groups input and output failures of a request, always wrapping the underlying cause.
 */
package com.welsara.base.request.exception;

public class RequestIOException extends RequestException {
    public RequestIOException(Throwable cause) {
        super(cause);
    }
}
