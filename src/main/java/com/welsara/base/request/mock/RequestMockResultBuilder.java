package com.welsara.base.request.mock;

/**
 * Takes no arguments, so the result it builds cannot depend on the request.
 */
public interface RequestMockResultBuilder<R> {
    R buildMockResult();
}
