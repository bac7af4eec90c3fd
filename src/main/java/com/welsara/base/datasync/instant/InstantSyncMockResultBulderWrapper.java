/*
 * Binds a mock builder to the request data of one call. This lets the request layer's
 * buildMockResult, which takes no arguments, still build a result from that call's request.
 */
package com.welsara.base.datasync.instant;

import com.welsara.base.request.mock.RequestMockResultBuilder;

public class InstantSyncMockResultBulderWrapper<RequestData, ResultData> implements RequestMockResultBuilder<ResultData> {

    private RequestData mRequestData;
    private InstantSyncMockResultBuilder<RequestData, ResultData> mResultBuilder;

    public InstantSyncMockResultBulderWrapper(InstantSyncMockResultBuilder<RequestData, ResultData> resultBuilder, RequestData requestData) {
        mRequestData = requestData;
        mResultBuilder = resultBuilder;
    }

    @Override
    public ResultData buildMockResult() {
        return mResultBuilder.buildMockResult(mRequestData);
    }
}
