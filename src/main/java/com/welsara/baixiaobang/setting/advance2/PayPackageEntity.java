/*
 * A plain holder that pairs a PayPackage with an int resource id, used as one row item by the
 * pay-package adapter; nothing is validated, and detailResId stays 0 until set.
 */
package com.welsara.baixiaobang.setting.advance2;

import com.welsara.support.beecloud.entity.PayPackage;

public class PayPackageEntity {

    protected PayPackage mPayPackage;

    protected int detailResId;

    public PayPackage getPayPackage() {
        return mPayPackage;
    }

    public void setPayPackage(PayPackage mPayPackage) {
        this.mPayPackage = mPayPackage;
    }

    public int getDetailResId() {
        return detailResId;
    }

    public void setDetailResId(int detailResId) {
        this.detailResId = detailResId;
    }

    @Override
    public String toString() {
        return "PayPackageEntity{" +
                "mPayPackage=" + mPayPackage +
                ", detailResId=" + detailResId +
                '}';
    }
}
