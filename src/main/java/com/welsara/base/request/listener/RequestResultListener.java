package com.welsara.base.request.listener;

import com.welsara.base.request.RequestResult;
import com.welsara.base.request.RequestTask;

/**
 * Gets the finished task with its result, whatever its outcome.
 */
public interface RequestResultListener<R> extends IRequestListener<R> {
    void onRequestResult(RequestTask<R> task, RequestResult<R> result);
}
