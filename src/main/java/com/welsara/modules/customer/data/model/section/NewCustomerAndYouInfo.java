/*
 * Holds the customer-and-me section of a customer record as ten tag lists, covering contact,
 * relationship, personality, concerns, management and conflict handling, plus one
 * NewCustomerAndYouOther object for further details. Each field has a plain getter and setter that
 * store and return the given reference without copying. Nothing is initialised, so every getter
 * returns null until its setter has run.
 */
package com.welsara.modules.customer.data.model.section;

import com.welsara.modules.customer.data.entity.data.NewCustomerAndYouOther;
import com.welsara.modules.tags.data.model.Tag;

import java.util.List;

/***
 * 客户与我
 * 
 */

public class NewCustomerAndYouInfo extends BaseSectionData {

    /**
     * Serial version identifier checked by Java serialization; changing it makes earlier
     * serialized forms incompatible.
     */
    private static final long serialVersionUID = 1L;

    // 客户沟通条件
    private List<Tag> reasonList;

    // 客户其他人格信息
    private List<Tag> commanyOtherPersonalList;

    // 沟通首选
    private List<Tag> whatContactList;

    // 关系性质维护
    private List<Tag> relationNatureList;

    // 客户与公司的关系
    private List<Tag> customerCommanyList;

    // 人格特征类
    private List<Tag> personalityList;

    // 担心的问题
    private List<Tag> worryQuestionList;

    // 关键问题
    private List<Tag> keyQuestionList;

    // 如何做管理类
    private List<Tag> whatManageList;

    // 如何化解冲突类
    private List<Tag> whatResolveConflictList;

    // 新增客户与我的其他信息
    private NewCustomerAndYouOther newCustomerAndYouOther;

    /**
     * Like every list here, this is null rather than empty until set, so readers must check for
     * null.
     */
    public List<Tag> getReasonList() {
        return reasonList;
    }

    public void setReasonList(List<Tag> reasonList) {
        this.reasonList = reasonList;
    }

    /**
     * The accessor names keep the field spelling, so callers must use this exact spelling.
     */
    public List<Tag> getCommanyOtherPersonalList() {
        return commanyOtherPersonalList;
    }

    public void setCommanyOtherPersonalList(List<Tag> commanyOtherPersonalList) {
        this.commanyOtherPersonalList = commanyOtherPersonalList;
    }

    public List<Tag> getWhatContactList() {
        return whatContactList;
    }

    public void setWhatContactList(List<Tag> whatContactList) {
        this.whatContactList = whatContactList;
    }

    public List<Tag> getRelationNatureList() {
        return relationNatureList;
    }

    public void setRelationNatureList(List<Tag> relationNatureList) {
        this.relationNatureList = relationNatureList;
    }

    /**
     * Holds the customer's relationship with the company as tags, kept apart from the
     * personal-relationship tags in relationNatureList.
     */
    public List<Tag> getCustomerCommanyList() {
        return customerCommanyList;
    }

    public void setCustomerCommanyList(List<Tag> customerCommanyList) {
        this.customerCommanyList = customerCommanyList;
    }

    public List<Tag> getPersonalityList() {
        return personalityList;
    }

    public void setPersonalityList(List<Tag> personalityList) {
        this.personalityList = personalityList;
    }

    public List<Tag> getWorryQuestionList() {
        return worryQuestionList;
    }

    public void setWorryQuestionList(List<Tag> worryQuestionList) {
        this.worryQuestionList = worryQuestionList;
    }

    public List<Tag> getKeyQuestionList() {
        return keyQuestionList;
    }

    public void setKeyQuestionList(List<Tag> keyQuestionList) {
        this.keyQuestionList = keyQuestionList;
    }

    public List<Tag> getWhatManageList() {
        return whatManageList;
    }

    public void setWhatManageList(List<Tag> whatManageList) {
        this.whatManageList = whatManageList;
    }

    public List<Tag> getWhatResolveConflictList() {
        return whatResolveConflictList;
    }

    public void setWhatResolveConflictList(List<Tag> whatResolveConflictList) {
        this.whatResolveConflictList = whatResolveConflictList;
    }

    /**
     * The only non-tag field in this section; it returns null until setNewCustomerAndYouOther is
     * called.
     */
    public NewCustomerAndYouOther getNewCustomerAndYouOther() {
        return newCustomerAndYouOther;
    }

    /**
     * Stores the given object by reference, so later changes the caller makes to it show up here.
     */
    public void setNewCustomerAndYouOther(NewCustomerAndYouOther newCustomerAndYouOther) {
        this.newCustomerAndYouOther = newCustomerAndYouOther;
    }

}
