/*
 * Holds height, weight and three view-switch state strings on a record whose mime type the
 * constructor sets to "personal_other". All five are plain string accessors with no parsing, so
 * units and number format are whatever the caller stores.
 */
package com.welsara.modules.customer.data.entity.data;

import com.welsara.modules.customer.data.entity.BaseCustomerData;

/**
 * 个人其他信息
 */
public class NewPersonalOther extends BaseCustomerData {
    private static final long serialVersionUID = 1L;
    /**
     * The three switch states are separate fields with separate accessors; setting one leaves the
     * other two unchanged.
     */
    private String viewSwitchState1;
    private String viewSwitchState2;
    private String viewSwitchState3;
    /**
     * 身高
     */
    private String height;
    /**
     * 体重
     */
    private String weight;


    public String getViewSwitchState1() {
        return viewSwitchState1;
    }

    public void setViewSwitchState1(String viewSwitchState1) {
        this.viewSwitchState1 = viewSwitchState1;
    }

    public String getViewSwitchState2() {
        return viewSwitchState2;
    }

    public void setViewSwitchState2(String viewSwitchState2) {
        this.viewSwitchState2 = viewSwitchState2;
    }

    public String getViewSwitchState3() {
        return viewSwitchState3;
    }

    public void setViewSwitchState3(String viewSwitchState3) {
        this.viewSwitchState3 = viewSwitchState3;
    }

    public NewPersonalOther() {
        // Called on every construction even though it is written after the accessors; member order
        // has no effect.
        setMimeType("personal_other");
    }

    public String getHeight() {
        return height;
    }

    /**
     * Kept as text, so a non-numeric value is accepted and returned unchanged.
     */
    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }
}
