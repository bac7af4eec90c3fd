package com.welsara.base.request.mock;

/**
 * Thrown by execute when the mock flag is set, after the request is built.
 */
public class RequestMockExecutionException extends RuntimeException {
    public RequestMockExecutionException() {
        super("Execution breaks as this is a mock request");
    }
}
