/*
 * Adapts an InstantSyncDataParser to the request layer's UnicodeJsonParser by passing each parse
 * call unchanged to the wrapped parser. This lets InstantSync install a process's data mapper on
 * RequestRunner as the result parser.
 */
package com.welsara.base.datasync.instant;

import com.welsara.base.request.parser.UnicodeJsonParser;

import org.json.JSONObject;

public class InstantSyncDataParserRequestWrapper<ResultData> extends UnicodeJsonParser<ResultData> {

    private InstantSyncDataParser<ResultData> mParser;

    public InstantSyncDataParserRequestWrapper(InstantSyncDataParser<ResultData> parser) {
        this.mParser = parser;
    }

    @Override
    public ResultData parse(JSONObject jsonObject) throws Exception {
        return mParser.parse(jsonObject);
    }
}
