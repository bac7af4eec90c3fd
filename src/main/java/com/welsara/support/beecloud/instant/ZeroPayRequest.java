/*
 * Sends an order number to the free-order endpoint to settle an order that costs nothing, and
 * ignores the reply body.
 */
package com.welsara.support.beecloud.instant;

import com.welsara.customize.datasync.instant.InstantRequest;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 免费支付请求
 */
public class ZeroPayRequest extends InstantRequest<ZeroPayRequest.RequestData, ZeroPayRequest.ResultData> {

    private static final String CREATE_ORDER = "pay/api/pay_free_order/"; //支付零费用订单

    @Override
    public String getRequestUrl() {
        return CREATE_ORDER;
    }

    @Override
    public void build(RequestData data, JSONObject jsonObject) throws Exception {
        jsonObject.put("order_no", data.orderNo);
    }

    @Override
    public ResultData parseData(JSONObject jsonObject) throws Exception {
        // The body is not read; an empty ResultData is returned for any reply that reaches this
        // method.
        return new ResultData();
    }

    public static class RequestData implements Serializable {

        public String orderNo; //订单号
    }

    public static class ResultData {
    }
}
