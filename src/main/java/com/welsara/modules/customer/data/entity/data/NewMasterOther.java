/*
 * Holds whether a customer has mentored apprentices, an apprentice's name, and start and end
 * dates, all as strings on a record tagged "master_other". Each date has two readers: the plain
 * getter returns the string as set, and the Clear getter passes it through TimeUtil.clear0 on
 * every call, so the stored value is never altered.
 */
package com.welsara.modules.customer.data.entity.data;

import com.welsara.common.util.TimeUtil;
import com.welsara.modules.customer.data.entity.BaseCustomerData;

/**
 * 带徒弟历史
 */
public class NewMasterOther extends BaseCustomerData {
    private static final long serialVersionUID = 1L;
    /**
     * 是否带过徒弟
     */
    private String masterButtonState;
    /**
     * 带过徒弟的名字
     */
    private String masterName;
    /**
     * 带徒弟开始时间
     */
    private String masterStartDate;
    /**
     * 带徒弟结束时间
     */
    private String masterEndDate;

    public NewMasterOther() {
        setMimeType("master_other");
    }

    /**
     * 是否带过徒弟
     */
    public String getMasterButtonState() {
        return masterButtonState;
    }

    public void setMasterButtonState(String masterButtonState) {
        this.masterButtonState = masterButtonState;
    }

    /**
     * 带过徒弟的名字
     */
    public String getMasterName() {
        return masterName;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }


    public String getMasterStartDate() {
        return masterStartDate;
    }

    /**
     * 经 TimeUtil.clear0 处理后的开始时间
     */
    public String getMasterStartDateClear() {
        // Not cached: a new value set through setMasterStartDate shows up on the next call.
        return TimeUtil.clear0(masterStartDate);
    }

    public void setMasterStartDate(String masterStartDate) {
        this.masterStartDate = masterStartDate;
    }


    public String getMasterEndDate() {
        return masterEndDate;
    }

    /**
     * 经 TimeUtil.clear0 处理后的结束时间
     */
    public String getMasterEndDateClear() {
        // Same on-read conversion as the start date, applied to masterEndDate.
        return TimeUtil.clear0(masterEndDate);
    }

    public void setMasterEndDate(String masterEndDate) {
        this.masterEndDate = masterEndDate;
    }
}
