/*
 * Holds one purchasable package as PayPackageRequest parses it: a type, two prices, display text,
 * and either a string expiry or, for the store type, a nested StorePackage with capacity and a
 * numeric expiry. isOutOfDate turns the string expiry into milliseconds through
 * UserExtensionHelper and compares it with the clock.
 */
package com.welsara.support.beecloud.entity;

import com.welsara.modules.user.service.UserExtensionHelper;

public class PayPackage {

    private String type; //类型
    /**
     * PayPackageRequest fills this from a JSON long, so a parsed price never carries a fractional
     * part.
     */
    private float price; //金额
    private float rebatePrice;
    private String name; //名称
    private String code; //代码
    private String remark; //备注

    /**
     * Only set for packages that are not of the store type; store packages keep their expiry in
     * StorePackage.expTime instead.
     */
    private String expireTime;
    private StorePackage storePackage;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getRebatePrice() {
        return rebatePrice;
    }

    public void setRebatePrice(float rebatePrice) {
        this.rebatePrice = rebatePrice;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getExpireTime() {
        return expireTime;
    }

    /**
     * True when the parsed expiry is at or before now; for example, an expiry that parses to 1000
     * ms is out of date once the clock reads 1000 or more.
     */
    public boolean isOutOfDate() {
        return UserExtensionHelper.parseExptime(expireTime) <= System.currentTimeMillis();
    }

    public void setExpireTime(String expireTime) {
        this.expireTime = expireTime;
    }

    public StorePackage getStorePackage() {
        return storePackage;
    }

    public void setStorePackage(StorePackage storePackage) {
        this.storePackage = storePackage;
    }

    @Override
    public String toString() {
        return "PayPackage{" +
                "type='" + type + '\'' +
                ", price=" + price +
                ", rebatePrice=" + rebatePrice +
                ", name='" + name + '\'' +
                ", code='" + code + '\'' +
                ", remark='" + remark + '\'' +
                ", expireTime=" + expireTime +
                ", storePackage=" + storePackage +
                '}';
    }

    /**
     * Storage details for a store-type package; PayPackageRequest fills only purchasedCapNum and
     * expTime.
     */
    public static class StorePackage {

        private int storeNum;
        private int storeCapNum;
        private int purchasedCapNum; //购买容量空间
        /**
         * Milliseconds from UserExtensionHelper.parseExptime, the same scale that isOutOfDate
         * compares with System.currentTimeMillis.
         */
        private long expTime; //过期时间

        public int getStoreNum() {
            return storeNum;
        }

        public void setStoreNum(int storeNum) {
            this.storeNum = storeNum;
        }

        public int getStoreCapNum() {
            return storeCapNum;
        }

        public void setStoreCapNum(int storeCapNum) {
            this.storeCapNum = storeCapNum;
        }

        public int getPurchasedCapNum() {
            return purchasedCapNum;
        }

        public void setPurchasedCapNum(int purchasedCapNum) {
            this.purchasedCapNum = purchasedCapNum;
        }

        public long getExpTime() {
            return expTime;
        }

        public void setExpTime(long expTime) {
            this.expTime = expTime;
        }
    }
}
