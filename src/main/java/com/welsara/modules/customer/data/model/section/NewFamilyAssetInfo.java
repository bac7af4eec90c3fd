/*
 * Holds the family and assets section of a customer record: a list of per-child entries, two
 * extra-details objects and several tag lists covering children, organisations, likes, family
 * illness, car brand, income, spending and money management. Most members are plain getters and
 * setters that store and return the given reference. getChildEducation and getChildHobbies read
 * one child's tags from the per-child list by index, and return a new empty list when that child
 * is absent.
 */
package com.welsara.modules.customer.data.model.section;

import com.welsara.modules.customer.data.entity.data.NewFamilyAssetAddOther;
import com.welsara.modules.customer.data.entity.data.NewFamilyAssetExtendOther;
import com.welsara.modules.customer.data.entity.data.NewFamilyAssetOther;
import com.welsara.modules.tags.data.model.Tag;

import java.util.ArrayList;
import java.util.List;

/***
 * 家庭资产信息
 * 
 */

public class NewFamilyAssetInfo extends BaseSectionData {

    /**
     * Serial version identifier checked by Java serialization; changing it makes earlier
     * serialized forms incompatible.
     */
    private static final long serialVersionUID = 1L;

    // 添加另一个子女信息类
    private List<NewFamilyAssetAddOther> AddChildList;

    // 添加另一个子女信息扩展类
    private NewFamilyAssetExtendOther newFamilyAssetExtendOther;

    // 添加客户家庭的其他信息
    private NewFamilyAssetOther newFamilyAssetOther;

    // 孩子的学习类
    private List<Tag> educationList;
    // 孩子的兴趣类
    private List<Tag> hobbiesList;

    // 组织所属
    private List<Tag> organizationsList;

    // 喜欢客户
    private List<Tag> customerLikeList;
    // 客户道歉
    private List<Tag> customerSorryList;
    // 客户家族病史
    private List<Tag> customerFamilyDiseaseList;
    // 客座车商标
    private List<Tag> carTrademarkList;
    
    /**
     * Income, spending and management tag lists have no declaration comments; like the rest, they
     * start null.
     */
    private List<Tag> familyAnnualIncomeList;
	private List<Tag> familyExpenditureList;
	private List<Tag> manageWayList;
    
    /**
     * Returns the education tags of the child at index i, or a new empty list when the child list
     * is null or i is at least its size. Example: with two children, i = 1 returns the second
     * child's tags and i = 2 returns an empty list. A negative i passes the size check, so get
     * throws IndexOutOfBoundsException. The empty list is created fresh on each call, so adding to
     * it does not change this object.
     */
    public List<Tag> getChildEducation(int i){
    	if(AddChildList!=null){
    		if(AddChildList.size()>i){
    			return AddChildList.get(i).getTagsEducation();
    		}else{
    			return new ArrayList<>();
    		}
    	}else{
    		return new ArrayList<>();
    	}
    }
    
    /**
     * Follows the same index and null rules as getChildEducation, but reads the child's hobby tags
     * instead.
     */
    public List<Tag> getChildHobbies(int i){
    	if(AddChildList!=null){
    		if(AddChildList.size()>i){
    			return AddChildList.get(i).getTagsHobbies();
    		}else{
    			return new ArrayList<>();
    		}
    	}else{
    		return new ArrayList<>();
    	}
    }

    /**
     * Returns the stored list itself, which may be null, unlike the per-child getters that fall
     * back to an empty list.
     */
    public List<NewFamilyAssetAddOther> getAddChildList() {
        return AddChildList;
    }

    /**
     * The field name starts with a capital letter and differs from the parameter only in case, so
     * the assignment needs no this prefix.
     */
    public void setAddChildList(List<NewFamilyAssetAddOther> addChildList) {
        AddChildList = addChildList;
    }

    public NewFamilyAssetExtendOther getNewFamilyAssetExtendOther() {
        return newFamilyAssetExtendOther;
    }

    public void setNewFamilyAssetExtendOther(NewFamilyAssetExtendOther newFamilyAssetExtendOther) {
        this.newFamilyAssetExtendOther = newFamilyAssetExtendOther;
    }

    public NewFamilyAssetOther getNewFamilyAssetOther() {
        return newFamilyAssetOther;
    }

    public void setNewFamilyAssetOther(NewFamilyAssetOther newFamilyAssetOther) {
        this.newFamilyAssetOther = newFamilyAssetOther;
    }

    /**
     * These section-level child tags are separate from the tags held in each child entry, and the
     * per-child getters never read them.
     */
    public List<Tag> getEducationList() {
        return educationList;
    }

    public void setEducationList(List<Tag> educationList) {
        this.educationList = educationList;
    }

    public List<Tag> getHobbiesList() {
        return hobbiesList;
    }

    public void setHobbiesList(List<Tag> hobbiesList) {
        this.hobbiesList = hobbiesList;
    }

    public List<Tag> getOrganizationsList() {
        return organizationsList;
    }

    public void setOrganizationsList(List<Tag> organizationsList) {
        this.organizationsList = organizationsList;
    }

    public List<Tag> getCustomerLikeList() {
        return customerLikeList;
    }

    public void setCustomerLikeList(List<Tag> customerLikeList) {
        this.customerLikeList = customerLikeList;
    }

    public List<Tag> getCustomerSorryList() {
        return customerSorryList;
    }

    public void setCustomerSorryList(List<Tag> customerSorryList) {
        this.customerSorryList = customerSorryList;
    }

    public List<Tag> getCustomerFamilyDiseaseList() {
        return customerFamilyDiseaseList;
    }

    public void setCustomerFamilyDiseaseList(List<Tag> customerFamilyDiseaseList) {
        this.customerFamilyDiseaseList = customerFamilyDiseaseList;
    }

    public List<Tag> getCarTrademarkList() {
        return carTrademarkList;
    }

    public void setCarTrademarkList(List<Tag> carTrademarkList) {
        this.carTrademarkList = carTrademarkList;
    }

	public List<Tag> getFamilyAnnualIncomeList() {
		return familyAnnualIncomeList;
	}

	public void setFamilyAnnualIncomeList(List<Tag> familyAnnualIncomeList) {
		this.familyAnnualIncomeList = familyAnnualIncomeList;
	}

	public List<Tag> getFamilyExpenditureList() {
		return familyExpenditureList;
	}

	public void setFamilyExpenditureList(List<Tag> familyExpenditureList) {
		this.familyExpenditureList = familyExpenditureList;
	}

	public List<Tag> getManageWayList() {
		return manageWayList;
	}

	public void setManageWayList(List<Tag> manageWayList) {
		this.manageWayList = manageWayList;
	}
}
