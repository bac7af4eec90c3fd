/*
 * Holds a customer's education and service details as strings under the "education_other" MIME
 * type: senior school, university type and name, degree, army information and a remark. Each of
 * the four dates has a raw getter and a "Clear" getter that passes it through TimeUtil.clear0 for
 * display. No field has a default, and none is checked against another.
 */
package com.welsara.modules.customer.data.entity.data;

import com.welsara.common.util.TimeUtil;
import com.welsara.modules.customer.data.entity.BaseCustomerData;

/**
 * 教育信息
 */
public class NewEducationOther extends BaseCustomerData {
    private static final long serialVersionUID = 1L;
    private String seniorSchoolName;//高中名称
    /**
     * Dates are stored as strings; nothing here parses them or checks that a start comes before
     * its end.
     */
    private String seniorStartDate;//开始时间
    private String seniorEndDate;//结束时间
    /**
     * Separate from universityName; both are free text with no link enforced between them.
     */
    private String university;//大学生类型
    private String universityName;//大学名称
    private String universityStartDate;//开始时间
    private String universityEndDate;//结束时间
    private String careDegree;//学历及所学专业
    private String army;//参军信息
    private String remark;//备注


    /**
     * Only the MIME type is set here; every education field begins null.
     */
    public NewEducationOther() {
        setMimeType("education_other");
    }

    public String getSeniorSchoolName() {
        return seniorSchoolName;
    }

    public void setSeniorSchoolName(String seniorSchoolName) {
        this.seniorSchoolName = seniorSchoolName;
    }

    public String getSeniorStartDate() {
        return seniorStartDate;
    }

    /**
     * Each "Clear" getter calls TimeUtil.clear0 on every read and never writes back, so the stored
     * date and the raw getter always keep their original form.
     */
    public String getSeniorStartDateClear()
    {
        return TimeUtil.clear0(seniorStartDate);
    }

    public void setSeniorStartDate(String seniorStartDate) {
        this.seniorStartDate = seniorStartDate;
    }

    public String getSeniorEndDate() {
        return seniorEndDate;
    }


    public String getSeniorEndDateClear()
    {
        return TimeUtil.clear0(seniorEndDate);
    }

    public void setSeniorEndDate(String seniorEndDate) {
        this.seniorEndDate = seniorEndDate;
    }

    public String getUniversity() {
        return university;
    }

    public void setUniversity(String university) {
        this.university = university;
    }

    public String getUniversityName() {
        return universityName;
    }

    public void setUniversityName(String universityName) {
        this.universityName = universityName;
    }

    public String getUniversityStartDate() {
        return universityStartDate;
    }

    public String getUniversityStartDateClear()
    {
        return TimeUtil.clear0(universityStartDate);
    }

    public void setUniversityStartDate(String universityStartDate) {
        this.universityStartDate = universityStartDate;
    }

    public String getUniversityEndDate() {
        return universityEndDate;
    }

    public String getUniversityEndDateClear()
    {
        return TimeUtil.clear0(universityEndDate);
    }

    public void setUniversityEndDate(String universityEndDate) {
        this.universityEndDate = universityEndDate;
    }

    public String getCareDegree() {
        return careDegree;
    }

    public void setCareDegree(String careDegree) {
        this.careDegree = careDegree;
    }

    public String getArmy() {
        return army;
    }

    public void setArmy(String army) {
        this.army = army;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
