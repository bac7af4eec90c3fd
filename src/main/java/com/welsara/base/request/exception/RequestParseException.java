/*
 * Wraps the cause of a failure raised while parsing a response body.
 */
package com.welsara.base.request.exception;

public class RequestParseException extends RequestException {

    public RequestParseException(Throwable cause) {
        super(cause);
    }

}
