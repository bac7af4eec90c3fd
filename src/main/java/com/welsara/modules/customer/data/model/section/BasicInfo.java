/*
 * Holds the basic-information section of a customer record: name, contact lists, addresses,
 * events, company, position, gender, industry tags, source, portrait and group data. The private
 * fields are reached through plain getters and setters that store and return the reference they
 * are given, so callers share these lists and the byte array with this object. The card, avatar
 * and attachment path fields are public and have no accessors. Only baseInfoComplete has logic: it
 * reports whether gender, company id, position list and phone list have all been filled in.
 */
package com.welsara.modules.customer.data.model.section;

import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.CustomerGroup;
import com.welsara.modules.customer.data.entity.data.Address;
import com.welsara.modules.customer.data.entity.data.Company;
import com.welsara.modules.customer.data.entity.data.EventEntity;
import com.welsara.modules.customer.data.entity.data.GroupMemberShip;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.data.entity.data.Name;
import com.welsara.modules.tags.data.model.Tag;

import java.util.List;

/***
 * 基础信息
 */

public class BasicInfo extends BaseSectionData {

    // 姓名
    private Name name;
    // 手机(电话)
    private List<LabelValue> phoneList;
    // 邮箱
    private List<LabelValue> emailList;
    // IM(即时聊天)
    private List<LabelValue> IMList;
    // 地址(商务,住宅,其他)
    private List<Address> addressList;
    // 纪念日,生日,其他
    private List<EventEntity> eventList;
    // 公司Id
    private int companyId;
    // 公司
    private Company company;
    // 职位
    private List<Tag> positionList;
    // 职位临时
    private String tempPosition;

    // 备注
    private String remark;

    // 性别
    private int gender;
    // 所属行业
    private List<Tag> industryTagList;
    // 客户来源
    private Customer.CreatingWay mCreatingWay;

    // 名片图片
    public String cardPath;

    //候选人头像
    public String avatarPath;

    //候选人附件
    public List<String> attachPathList;

    // 网站
    private List<LabelValue> websiteList;

    // 头像
    private byte[] mHeadPortrait;

    // 客户分组
    private List<CustomerGroup> groupList;

    // 客户分组转换类
    private List<GroupMemberShip> mGroupMemberShipList;

    /**
     * The free-text position kept here is separate from positionList, and baseInfoComplete ignores
     * it, so filling it alone does not make the section complete.
     */
    public String getTempPosition() {
        return tempPosition;
    }

    public void setTempPosition(String tempPosition) {
        this.tempPosition = tempPosition;
    }

    public List<Tag> getPositionList() {
        return positionList;
    }

    public void setPositionList(List<Tag> positionList) {
        this.positionList = positionList;
    }

    public Name getName() {
        return name;
    }

    public void setName(Name name) {
        this.name = name;
    }

    public List<LabelValue> getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(List<LabelValue> phoneList) {
        this.phoneList = phoneList;
    }

    public List<LabelValue> getEmailList() {
        return emailList;
    }

    public void setEmailList(List<LabelValue> emailList) {
        this.emailList = emailList;
    }

    public List<LabelValue> getIMList() {
        return IMList;
    }

    /**
     * The field name differs from the parameter, so the assignment needs no this prefix.
     */
    public void setIMList(List<LabelValue> list) {
        IMList = list;
    }

    public List<Address> getAddressList() {
        return addressList;
    }

    public void setAddressList(List<Address> addressList) {
        this.addressList = addressList;
    }

    public List<EventEntity> getEventList() {
        return eventList;
    }

    public void setEventList(List<EventEntity> eventList) {
        this.eventList = eventList;
    }

    /**
     * 0 is both the int default and the value baseInfoComplete treats as no company chosen.
     */
    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Like companyId, 0 means unset to baseInfoComplete, so a new object reads as having no
     * gender.
     */
    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public List<Tag> getIndustryTagList() {
        return industryTagList;
    }

    public void setIndustryTagList(List<Tag> industryTagList) {
        this.industryTagList = industryTagList;
    }

    public Customer.CreatingWay getCreatingWay() {
        return mCreatingWay;
    }

    public void setCreatingWay(Customer.CreatingWay mCreatingWay) {
        this.mCreatingWay = mCreatingWay;
    }

    public List<LabelValue> getWebsiteList() {
        return websiteList;
    }

    public void setWebsiteList(List<LabelValue> websiteList) {
        this.websiteList = websiteList;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that changes its bytes changes this
     * object's portrait.
     */
    public byte[] getHeadPortrait() {
        return mHeadPortrait;
    }

    /**
     * Keeps the caller's array reference; later writes to that array by the caller show up here.
     */
    public void setHeadPortrait(byte[] mHeadPortrait) {
        this.mHeadPortrait = mHeadPortrait;
    }

    /**
     * The group list and the membership list are separate fields, and setting one leaves the other
     * as it was, so callers that need them to agree must set both.
     */
    public List<CustomerGroup> getGroupList() {
        return groupList;
    }

    public void setGroupList(List<CustomerGroup> groupList) {
        this.groupList = groupList;
    }

    public List<GroupMemberShip> getGroupMemberShipList() {
        return mGroupMemberShipList;
    }

    public void setGroupMemberShipList(List<GroupMemberShip> mGroupMemberShipList) {
        this.mGroupMemberShipList = mGroupMemberShipList;
    }


    /**
     * Checks the four required fields in order and returns false at the first one that is missing;
     * name, email, address and every other field are not checked. The numeric fields count as
     * missing when 0, and the lists count as missing when null or empty. Example: gender 1,
     * companyId 5, one position tag and a null phone list passes the first three checks and
     * returns false at the phone check.
     */
    public boolean baseInfoComplete() {
        if (gender == 0) {
            return false;
        }
        if (companyId == 0) {
            return false;
        }
        if (positionList == null || positionList.isEmpty()) {
            return false;
        }
        if (phoneList == null || phoneList.isEmpty()) {
            return false;
        }
        // Reached only when gender and company id are non-zero and both lists have at least one
        // entry.
        return true;
    }
}
