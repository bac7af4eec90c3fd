package com.welsara.modules.contacts.data.model;

import com.welsara.modules.customer.data.entity.Customer;

/**
 * 电话弹屏中展示的联系人实体
 */
public class CallOverlayCustomer extends Customer{

    /**
     * Extra values shown in the call popup alongside the inherited Customer data. They are plain
     * holders with no logic.
     */
    private String position;
    private String dealName;
    private int dealDelteFlag;
    private boolean isDealMappingMain;

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getDealName() {
        return dealName;
    }

    public void setDealName(String dealName) {
        this.dealName = dealName;
    }

    public int getDealDelteFlag() {
        return dealDelteFlag;
    }

    public void setDealDelteFlag(int dealDelteFlag) {
        this.dealDelteFlag = dealDelteFlag;
    }

    public boolean getIsDealMappingMain() {
        return isDealMappingMain;
    }

    public void setIsDealMappingMain(boolean dealMappingMain) {
        isDealMappingMain = dealMappingMain;
    }
}
