/*
 * Holds one work-history entry on a record tagged "new_work_other": company name and location,
 * start, end and promotion dates, a counselor flag and a reason for leaving. Every field is a
 * plain string. The three date fields each have a raw getter and a Clear getter that runs
 * TimeUtil.clear0 at read time, leaving the stored string untouched, so callers pick the form they
 * need.
 */
package com.welsara.modules.customer.data.entity.data;

import com.welsara.common.util.TimeUtil;
import com.welsara.modules.customer.data.entity.BaseCustomerData;

/**
 * 工作经历
 */
public class NewWorkOther extends BaseCustomerData {
    private static final long serialVersionUID = 1L;
    /**
     * 公司名称
     */
    private String companyName;
    /**
     * 开始时间
     */
    private String startDate;
    /**
     * 结束时间
     */
    private String endDate;
    /**
     * 公司地点
     */
    private String companyLocation;
    /**
     * 晋升时间
     */
    private String hoistingDate;
    /**
     * 目前担任的是否是客户经理
     */
    private String whetherCounselorButton;
    /**
     * 离开原因
     */
    private String why;

    public NewWorkOther() {
        setMimeType("new_work_other");
    }

    /**
     * 公司名称
     */
    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * 开始时间
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * 经 TimeUtil.clear0 处理后的开始时间
     */
    public String getStartDateClear() {
        // Converted on each call from the current field; nothing is cached, so a later
        // setStartDate shows up on the next read.
        return TimeUtil.clear0(startDate);
    }

    public void setStartDate(String sartDate) {
        this.startDate = sartDate;
    }


    /**
     * 结束时间
     */
    public String getEndDate() {
        return endDate;
    }

    /**
     * 经 TimeUtil.clear0 处理后的结束时间
     */
    public String getEndDateClear() {
        // Same on-read conversion for endDate; the raw value stays available through getEndDate.
        return TimeUtil.clear0(endDate);
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    /**
     * 公司地点
     */
    public String getCompanyLocation() {
        return companyLocation;
    }

    public void setCompanyLocation(String companyLocation) {
        this.companyLocation = companyLocation;
    }

    /**
     * 晋升时间
     */
    public String getHoistingDate() {
        return hoistingDate;
    }

    /**
     * 经 TimeUtil.clear0 处理后的晋升时间
     */
    public String getHoistingDateClear() {
        // The promotion date follows the same pattern: raw via getHoistingDate, converted here.
        return TimeUtil.clear0(hoistingDate);
    }

    public void setHoistingDate(String hoistingDate) {
        this.hoistingDate = hoistingDate;
    }

    /**
     * 目前担任的是否是客户经理
     */
    public String getWhetherCounselorButton() {
        return whetherCounselorButton;
    }

    /**
     * The flag is a string, not a boolean, so whatever encoding the caller uses is stored as is.
     */
    public void setWhetherCounselorButton(String whetherCounselorButton) {
        this.whetherCounselorButton = whetherCounselorButton;
    }

    public String getWhy() {
        return why;
    }

    /**
     * Free-text reason, stored without any check.
     */
    public void setWhy(String why) {
        this.why = why;
    }
}
