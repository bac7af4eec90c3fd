/*
 * Holds one order's data with getters and setters, plus a generator for order numbers. OrderMapper
 * copies the scalar fields to and from JSON. The product list, the related reminders, the payment
 * and the status are only carried in memory here, because that mapper reads and writes none of
 * them. buildNo gives the order a number made from the current time and the current user's id.
 */
package com.welsara.modules.order.data.entity;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.product.data.entity.ProductTrading;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class Order extends SyncableEntity {

    private String mNo;
    private String mStatus;
    private int mCustomerId;
    private int mDealId;
    private String mSource;
    private double mAmount;
    private double mCommissionRatio;
    private double mCommissionAmount;
    private String mRemarks;

    /**
     * These three references start as null and stay null until a setter is called; the getters
     * hand back the same list or object that was set.
     */
    private List<ProductTrading> mProducts;
    private List<Agenda> mRelatedReminds;
    private OrderPayment mOrderPayment;

    public String getNo() {
        return mNo;
    }

    public void setNo(String no) {
        mNo = no;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public int getCustomerId() {
        return mCustomerId;
    }

    public void setCustomerId(int customerId) {
        mCustomerId = customerId;
    }

    public int getDealId() {
        return mDealId;
    }

    public void setDealId(int dealId) {
        mDealId = dealId;
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }

    public double getAmount() {
        return mAmount;
    }

    public void setAmount(double amount) {
        mAmount = amount;
    }

    public double getCommissionRatio() {
        return mCommissionRatio;
    }

    public void setCommissionRatio(double commissionRatio) {
        mCommissionRatio = commissionRatio;
    }

    public double getCommissionAmount() {
        return mCommissionAmount;
    }

    public void setCommissionAmount(double commissionAmount) {
        mCommissionAmount = commissionAmount;
    }

    public String getRemarks() {
        return mRemarks;
    }

    public void setRemarks(String remarks) {
        mRemarks = remarks;
    }

    public List<ProductTrading> getProducts() {
        return mProducts;
    }

    public void setProducts(List<ProductTrading> products) {
        mProducts = products;
    }

    public List<Agenda> getRelatedReminds() {
        return mRelatedReminds;
    }

    public void setRelatedReminds(List<Agenda> relatedReminds) {
        mRelatedReminds = relatedReminds;
    }

    public OrderPayment getOrderPayment() {
        return mOrderPayment;
    }

    public void setOrderPayment(OrderPayment orderPayment) {
        mOrderPayment = orderPayment;
    }

    /**
     * Overwrites any existing number. Two calls by the same user within the same second give the
     * same string, because the time part only goes down to seconds.
     */
    public void buildNo() {
        setNo(buildOrderNo());
    }

    /**
     * Date (yyyyMMdd), then the current user id shifted left by one, then time (HHmmss).
     */
    public static String buildOrderNo() {
        // UID is quoted because unquoted ASCII letters are pattern symbols; quoted, it is emitted
        // literally between the date and time digits as a placeholder that the next statement
        // swaps out.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'UID'HHmmss", Locale.getDefault());
        // Example: a user id of 21 becomes 42, so the result is the eight date digits, then 42,
        // then the six time digits. The middle part has no fixed width, so numbers of different
        // users differ in length. Only the placeholder can match, since the rest of the formatted
        // text is digits.
        return format.format(System.currentTimeMillis())
                .replace("UID", String.valueOf(BaseApplication.getInstance().getCurrentUserId() << 1));
    }
}
