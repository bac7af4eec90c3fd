package com.welsara.support.beecloud.instant;

import com.welsara.customize.datasync.instant.InstantRequest;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 创建订单：购买的套餐类型、年数和（存储空间的）容量，返回订单号、金额（分）和标题
 */
public class CreateOrderRequest extends InstantRequest<CreateOrderRequest.RequestData, CreateOrderRequest.ResultData> {

    private static final String CREATE_ORDER = "pay/api/create_order/"; //创建订单

    @Override
    public String getRequestUrl() {
        return CREATE_ORDER;
    }

    @Override
    public void build(RequestData data, JSONObject jsonObject) throws Exception {
        jsonObject.put("type", data.getType());
        jsonObject.put("num", data.getNum());
        // 只有存储空间有容量
        if (data.getCapNum() > 0) {
            jsonObject.put("cap_num", data.getCapNum());
        }
    }

    @Override
    public ResultData parseData(JSONObject jsonObject) throws Exception {
        ResultData resultData = new ResultData();
        // order_no 缺少时抛出异常，订单创建失败
        resultData.setOrderNo(jsonObject.getString("order_no"));
        resultData.setAmount(jsonObject.optLong("amount"));
        resultData.setTitle(jsonObject.optString("title"));
        return resultData;
    }

    public static class RequestData implements Serializable {

        private String type; //套餐类型
        private int num; //购买年数
        private int capNum; //存储容量

        public String getType() {
            return type;
        }

        public RequestData setType(String type) {
            this.type = type;
            return this;
        }

        public int getNum() {
            return num;
        }

        public RequestData setNum(int num) {
            this.num = num;
            return this;
        }

        public int getCapNum() {
            return capNum;
        }

        public RequestData setCapNum(int capNum) {
            this.capNum = capNum;
            return this;
        }
    }

    public static class ResultData {

        private String orderNo; //订单号
        private long amount; //金额，单位分
        private String title; //订单标题

        public String getOrderNo() {
            return orderNo;
        }

        public void setOrderNo(String orderNo) {
            this.orderNo = orderNo;
        }

        public long getAmount() {
            return amount;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
