/*
 * Pairs a recommendation kind with the customer it concerns; the one-argument constructor leaves
 * the customer null.
 */
package com.welsara.modules.customer.data.model;

public class RecommendInfo {

    private RecommendType mType;
    
    protected CustomerSimpleInfo mCustomerSimpleInfos;

    public RecommendInfo(RecommendType type) {
        this.mType = type;
    }

    public RecommendInfo(CustomerSimpleInfo customerSimpleInfos, RecommendType type) {
        this.mCustomerSimpleInfos = customerSimpleInfos;
        this.mType = type;
    }

    public RecommendType getType() {
        return mType;
    }

    public void setType(RecommendType type) {
        this.mType = type;
    }

    public CustomerSimpleInfo getCustomerSimpleInfos() {
        return mCustomerSimpleInfos;
    }

    public void setCustomerSimpleInfos(CustomerSimpleInfo customerSimpleInfos) {
        this.mCustomerSimpleInfos = customerSimpleInfos;
    }

    /**
     * The code field gives each kind a fixed number that does not depend on its ordinal position,
     * which starts at 0.
     */
    public enum RecommendType {
        Birthday(1), NewCustomer(2), Customer(3);

        public final int code;

        RecommendType(int code) {
            this.code = code;
        }
    }

}
