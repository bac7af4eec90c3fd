/*
 * Turns a response JSONObject into the typed result that InstantSync returns.
 */
package com.welsara.base.datasync.instant;

import org.json.JSONObject;

public interface InstantSyncDataParser<ResultData> {

    ResultData parse(JSONObject jsonObject) throws Exception;

}
