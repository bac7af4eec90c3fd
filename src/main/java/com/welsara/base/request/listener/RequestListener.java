package com.welsara.base.request.listener;

/**
 * Combines the started and result callbacks into one interface.
 */
public interface RequestListener<R> extends RequestStartedListener<R>, RequestResultListener<R> {
}
