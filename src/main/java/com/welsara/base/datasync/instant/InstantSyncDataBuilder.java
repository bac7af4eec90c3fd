/*
 * Writes a request object into the JSON body that InstantSync sends.
 */
package com.welsara.base.datasync.instant;

import org.json.JSONObject;

public interface InstantSyncDataBuilder<RequestData> {

    void build(RequestData requestData, JSONObject jsonObject) throws Exception;

}
