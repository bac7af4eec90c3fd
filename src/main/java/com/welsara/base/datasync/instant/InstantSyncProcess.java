/*
 * Supplies the URL and mapper InstantSync needs before the request, then receives applyResult and
 * promptSuccessMessage after it.
 */
package com.welsara.base.datasync.instant;

public interface InstantSyncProcess<RequestData, ResultData> {

    void applyResult(ResultData resultData);

    String getRequestUrl();

    InstantSyncDataMapper<RequestData, ResultData> getDataMapper();

    void promptSuccessMessage();
}
