/*
 * Holds a customer's family asset details under the "new_familyAsset_info" MIME type. Five state
 * flags (married, children, family disease, house, car) are kept as strings next to free-text
 * fields for the married date, spouse, location, children's activities and a remark. init gives
 * every flag the string "0"; the constructor does not call it, so all flags are null until init or
 * a setter runs. getMarriedDateClear shows the married date through TimeUtil.clear0 without
 * altering it.
 */
package com.welsara.modules.customer.data.entity.data;

import com.welsara.common.util.TimeUtil;
import com.welsara.modules.customer.data.entity.BaseCustomerData;

/**
 * 家庭资产
 */
public class NewFamilyAssetOther extends BaseCustomerData {

    private static final long serialVersionUID = 1L;

    /**
     * Each flag is a String, not a boolean; nothing here limits which values it may take.
     */
    private String whetherMarriedStateButton;//是否已婚
    /**
     * Stored as a string; nothing here parses or validates it.
     */
    private String marriedDate;//结婚日期
    private String spouseName;//配偶名

    private String whetherChildStateButton;//是否有子女

    private String whetherFamilyDiseaseStateButton;//家族疾病
    private String placeLocation;//所在地

    private String customerBuyHouseStateButton;//是否买房
    private String whetherBuyCarStateButton;//是否买车
    private String participateActivities;//子女参加什么活动

    private String familyAssetRemark;//活动参加过程中的表现

    /**
     * Sets only the five flag fields to "0"; the date, names, location, activities and remark stay
     * as they were. Calling it after setters overwrites any flags already chosen.
     */
    public void init()
    {

        whetherMarriedStateButton = "0";
        whetherChildStateButton = "0";
        whetherFamilyDiseaseStateButton = "0";
        customerBuyHouseStateButton = "0";
        whetherBuyCarStateButton = "0";
    }
    public String getWhetherMarriedStateButton()
    {
        return whetherMarriedStateButton;
    }

    public void setWhetherMarriedStateButton(String whetherMarriedStateButton) {
        this.whetherMarriedStateButton = whetherMarriedStateButton;
    }

    public String getWhetherChildStateButton() {
        return whetherChildStateButton;
    }

    public void setWhetherChildStateButton(String whetherChildStateButton)
    {
        this.whetherChildStateButton = whetherChildStateButton;
    }

    public String getWhetherFamilyDiseaseStateButton() {
        return whetherFamilyDiseaseStateButton;
    }

    public void setWhetherFamilyDiseaseStateButton(String whetherFamilyDiseaseStateButton) {
        this.whetherFamilyDiseaseStateButton = whetherFamilyDiseaseStateButton;
    }

    public String getCustomerBuyHouseStateButton() {
        return customerBuyHouseStateButton;
    }

    public void setCustomerBuyHouseStateButton(String customerBuyHouseStateButton) {
        this.customerBuyHouseStateButton = customerBuyHouseStateButton;
    }

    public String getWhetherBuyCarStateButton() {
        return whetherBuyCarStateButton;
    }

    public void setWhetherBuyCarStateButton(String whetherBuyCarStateButton) {
        this.whetherBuyCarStateButton = whetherBuyCarStateButton;
    }

    /**
     * Only the MIME type is set here; init must be called separately for the flag defaults.
     */
    public NewFamilyAssetOther()
    {
        setMimeType("new_familyAsset_info");
    }

    public String getMarriedDate() {
        return marriedDate;
    }

    /**
     * Runs TimeUtil.clear0 on each call and does not write back, so getMarriedDate keeps the
     * stored form.
     */
    public String getMarriedDateClear()
    {
        return TimeUtil.clear0(marriedDate);
    }

    public void setMarriedDate(String marriedDate) {
        this.marriedDate = marriedDate;
    }

    public String getSpouseName() {
        return spouseName;
    }

    public void setSpouseName(String spouseName) {
        this.spouseName = spouseName;
    }

    public String getParticipateActivities() {
        return participateActivities;
    }

    public void setParticipateActivities(String participateActivities) {
        this.participateActivities = participateActivities;
    }

    public String getPlaceLocation() {
        return placeLocation;
    }

    public void setPlaceLocation(String placeLocation) {
        this.placeLocation = placeLocation;
    }

    public String getFamilyAssetRemark() {
        return familyAssetRemark;
    }

    public void setFamilyAssetRemark(String familyAssetRemark) {
        this.familyAssetRemark = familyAssetRemark;
    }
}
