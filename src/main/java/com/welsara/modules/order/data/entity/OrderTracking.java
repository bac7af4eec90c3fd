/*
 * Records one follow-up note on an order: the order id, the text and when it was made.
 * OrderTrackingMapper copies those three fields to and from JSON and turns the time into a
 * datetime string. The operator name is not part of that mapping.
 */
package com.welsara.modules.order.data.entity;

import com.welsara.base.data.entity.SyncableEntity;

public class OrderTracking extends SyncableEntity {

    private int mOrderId;
    private String mContent;
    private long mTrackingTime;

    private String mOperator;

    public int getOrderId() {
        return mOrderId;
    }

    public void setOrderId(int orderId) {
        mOrderId = orderId;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public long getTrackingTime() {
        return mTrackingTime;
    }

    public void setTrackingTime(long trackingTime) {
        mTrackingTime = trackingTime;
    }

    public String getOperator() {
        return mOperator;
    }

    public void setOperator(String operator) {
        mOperator = operator;
    }
}
