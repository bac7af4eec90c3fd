/*
 * Holds whether a customer has a private doctor, the doctor's name and a start and end date, all
 * as strings under the "doctor_other" MIME type. Each date has a raw getter and a "Clear" variant
 * that runs the value through TimeUtil.clear0 for display.
 */
package com.welsara.modules.customer.data.entity.data;

import com.welsara.common.util.TimeUtil;
import com.welsara.modules.customer.data.entity.BaseCustomerData;

public class NewDoctorOther extends BaseCustomerData {
    private static final long serialVersionUID = 1L;
    /**
     * Kept as a string rather than a boolean; nothing here restricts its values.
     */
    private String doctorButtonState;//是否有私人医生状态
    private String doctorName;//名字
    private String doctorStartDate;//开始时间
    private String doctorEndDate;//结束时间

    public NewDoctorOther() {
        setMimeType("doctor_other");
    }

    public String getDoctorButtonState() {
        return doctorButtonState;
    }

    public void setDoctorButtonState(String doctorButtonState) {
        this.doctorButtonState = doctorButtonState;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public String getDoctorStartDate() {
        return doctorStartDate;
    }


    /**
     * Transforms on each call without writing back, so the field and the raw getter keep the
     * stored form.
     */
    public String getDoctorStartDateClear()
    {
        return TimeUtil.clear0(doctorStartDate);
    }

    public void setDoctorStartDate(String doctorStartDate) {
        this.doctorStartDate = doctorStartDate;
    }

    public String getDoctorEndDate() {
        return doctorEndDate;
    }

    public String getDoctorEndDateClear()
    {
        return TimeUtil.clear0(doctorEndDate);
    }

    public void setDoctorEndDate(String doctorEndDate) {
        this.doctorEndDate = doctorEndDate;
    }
}
