/*
 * Combines the request builder and the response parser used by one InstantSync call.
 */
package com.welsara.base.datasync.instant;

public interface InstantSyncDataMapper<RequestData, ResultData>
        extends InstantSyncDataBuilder<RequestData>, InstantSyncDataParser<ResultData> {
}
