package com.welsara.customize.datasync.instant;

import org.json.JSONObject;

/**
 * 即时接口返回数据的解析方法接口
 */
public interface InstantRequestResultDataParser<ResultData> {

    /**
     * 将接口返回的data数据解析为具体业务的格式
     *
     * @param result JSON data
     * @return 解析结果
     * @throws Exception 解析失败时抛出
     */
    ResultData parseData(JSONObject result) throws Exception;

}
