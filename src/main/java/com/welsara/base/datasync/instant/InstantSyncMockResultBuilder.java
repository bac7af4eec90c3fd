/*
 * Optional interface a process implements to return canned results instead of parsed responses.
 */
package com.welsara.base.datasync.instant;

public interface InstantSyncMockResultBuilder<RequestData, ResultData> {
    boolean isMockEnabled();
    ResultData buildMockResult(RequestData requestData);
}
