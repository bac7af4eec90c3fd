package com.welsara.base.request.listener;

import com.welsara.base.request.RequestTask;

/**
 * Receives the task as it starts, before any result exists.
 */
public interface RequestStartedListener<R> extends IRequestListener<R> {
    void onRequestStarted(RequestTask<R> task);
}
