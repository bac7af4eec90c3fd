/*
 * Holds one family-income state flag as a string under the "new_familyAssetExtend_info" MIME type.
 */
package com.welsara.modules.customer.data.entity.data;

import com.welsara.modules.customer.data.entity.BaseCustomerData;

/**
 * 家庭资产详情
 */
public class NewFamilyAssetExtendOther extends BaseCustomerData {
    private static final long serialVersionUID = 1L;
    private String whetherIncomeStateButton;//家庭收入状态

    /**
     * The constructor leaves the flag null; call init on a new record to set it to "0" before any
     * setter.
     */
    public void init()
    {
        whetherIncomeStateButton = "0";
    }

    public NewFamilyAssetExtendOther(){
        setMimeType("new_familyAssetExtend_info");
    }

    public String getWhetherIncomeStateButton() {
        return whetherIncomeStateButton;
    }

    public void setWhetherIncomeStateButton(String whetherIncomeStateButton) {
        this.whetherIncomeStateButton = whetherIncomeStateButton;
    }
}
