/*
 * Reports a response status the caller did not accept, putting the code both in the message and in
 * the status field.
 */
package com.welsara.base.request.exception;

public class RequestUnexpectedStatusException extends RequestException {

    public RequestUnexpectedStatusException(int statusCode) {
        super("Unexpected status code " + statusCode);
        mStatusCode = statusCode;
    }
}
