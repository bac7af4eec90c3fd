/*
 * Represents one scheduled payment of an order: its ratio, amount and due date, plus the amount
 * and time actually confirmed. OrderPaymentMapper copies the stored fields to and from JSON. The
 * order number is filled by OrderPaymentSelfQuery from a join. As an IRemindable the payment
 * carries an optional Remind, and it uses the payment date as the reminder time.
 */
package com.welsara.modules.order.data.entity;

import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.modules.remind.data.entity.IRemindable;
import com.welsara.modules.remind.data.entity.Remind;
import com.welsara.modules.remind.data.model.RemindInadvance;

public class OrderPayment extends SyncableEntity implements IRemindable {

    private int mOrderId;
    private double mRatio;
    private double mAmount;
    /**
     * The payment date and the confirm time are long timestamps; OrderPaymentMapper writes them as
     * datetime strings and parses them back.
     */
    private long mPaymentDate;
    private double mConfirmAmount;
    private long mConfirmTime;
    private String remarks;
    private Remind mRemind;

    // 补充SQL查询时关联产生的属性
    private String mOrderNo;
    /**
     * Not part of the JSON mapping in OrderPaymentMapper.
     */
    private String mOperator;

    public int getOrderId() {
        return mOrderId;
    }

    public void setOrderId(int orderId) {
        mOrderId = orderId;
    }

    public double getRatio() {
        return mRatio;
    }

    public void setRatio(double ratio) {
        mRatio = ratio;
    }

    public double getAmount() {
        return mAmount;
    }

    public void setAmount(double amount) {
        mAmount = amount;
    }

    public long getPaymentDate() {
        return mPaymentDate;
    }

    public void setPaymentDate(long paymentDate) {
        mPaymentDate = paymentDate;
    }

    public double getConfirmAmount() {
        return mConfirmAmount;
    }

    public void setConfirmAmount(double confirmAmount) {
        mConfirmAmount = confirmAmount;
    }

    public long getConfirmTime() {
        return mConfirmTime;
    }

    public void setConfirmTime(long confirmTime) {
        mConfirmTime = confirmTime;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    @Override
    public Remind getRemind() {
        return mRemind;
    }

    @Override
    public void setRemind(Remind remind) {
        mRemind = remind;
    }

    /**
     * The reminder time is the payment date itself, so setPaymentDate also changes what this
     * returns.
     */
    public long getRemindTime() {
        return mPaymentDate;
    }

    public RemindInadvance getRemindInadvance() {
        // With no Remind attached, this answers Never instead of failing on null.
        return mRemind != null ? mRemind.getRemindInadvance() : RemindInadvance.Never;
    }

    public String getOrderNo() {
        return mOrderNo;
    }

    public void setOrderNo(String orderNo) {
        mOrderNo = orderNo;
    }

    public String getOperator() {
        return mOperator;
    }

    public void setOperator(String operator) {
        mOperator = operator;
    }
}
