/*
 * Extends the customer record with what a customer list row needs: display text such as company,
 * job title, birthday and contact counts, team flags for collaboration screens, a face resource
 * for avatars, and a cached index letter for alphabet sections. The info-id methods map onto the
 * inherited id. equals widens matching so that a team member link can be found by user id.
 */
package com.welsara.modules.customer.data.model;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.welsara.common.ui.adapter.AlphaSectionAdapter;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.collaboration.data.entity.TeamMemberLink;
import com.welsara.modules.collaboration.data.model.ITeamingEntity;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.task.data.entity.Task;
import com.welsara.support.faceinfo.IFaceInfo;

import java.util.List;

public class CustomerSimpleInfo extends Customer
        implements ITeamingEntity, IFaceInfo, AlphaSectionAdapter.IAlphaSection, MultiItemEntity {
    private String nameAlpha;

    /**
     * Maps the interface id onto the inherited customer id, so both names read and write one
     * value.
     */
    @Override
    public int getInfoId() {
        return getId();
    }

    @Override
    public void setInfoId(int id) {
        setId(id);
    }

    /**
     * Drawable resource used for the face picture; 0 until setHeadPortraitRes is called.
     */
    private int mHeadPortraitRes;

    private String companyName;

    public Document avatarDoc;

    private String jobTitle;

    private String lastContact;

    private String birthday;

    private String contactTimes;

    private boolean isUser;

    /**
     * These four flags back the team-entity methods below and are only set by callers; none is
     * derived from another.
     */
    private boolean isTeaming;

    private boolean mIsLeader;

    private boolean mIsSuspending;

    private boolean hasAccess;

    private String birthDueDays;

    private List<Task> tasks;

    protected String customerSource;

    protected String customerState;

    protected String customerWorth;

    protected String customerRelation;
    protected String serviceEvent;

    @Override
    public int getHeadPortraitRes() {
        return mHeadPortraitRes;
    }

    @Override
    public void setHeadPortraitRes(int headPortraitRes) {
        this.mHeadPortraitRes = headPortraitRes;
    }

    /**
     * Computes the letter once and caches it in nameAlpha, from the sort key when one is set and
     * otherwise from the pinyin of the name. An empty result is recomputed on the next call, and
     * later changes to the name or sort key are not picked up.
     */
    @Override
    public String getAlphaString() {
        if (TextUtils.isEmpty(nameAlpha)) {
            if (!TextUtil.isEmpty(getSortKey())) {
                nameAlpha = TextUtil.getAlpha(getSortKey());
            } else {
                nameAlpha = TextUtil.getAlpha(
                        TextUtil.getPinYin(getName()));
            }
        }

        return nameAlpha;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setBirthDueDays(String birthDueDays) {
        this.birthDueDays = birthDueDays;
    }

    public String getBirthDueDays() {
        return birthDueDays;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * Paired with setLastContact; both use the lastContact field.
     */
    public String getLastestCall() {
        return lastContact;
    }

    public void setLastContact(String lastContact) {
        this.lastContact = lastContact;
    }

    public String getContactTimes() {
        return contactTimes;
    }

    public void setContactTimes(String contactTimes) {
        this.contactTimes = contactTimes;
    }

    // 10: person, 11: firm
    public void setPerson(boolean person) {
        setCustomerType(person ? CustomerType.Person : CustomerType.Company);
    }

    public boolean isUser() {
        return isUser;
    }

    public void setIsUser(boolean user) {
        isUser = user;
    }

    @Override
    public boolean isTeaming() {
        return isTeaming;
    }

    @Override
    public void setIsTeaming(boolean teaming) {
        isTeaming = teaming;
    }

    @Override
    public boolean isLeader() {
        return mIsLeader;
    }

    @Override
    public void setIsLeader(boolean leader) {
        mIsLeader = leader;
    }

    @Override
    public boolean isHasAccess() {
        return hasAccess;
    }

    @Override
    public boolean isSuspending() {
        return mIsSuspending;
    }

    @Override
    public void setIsSuspending(boolean isSuspending) {
        mIsSuspending = isSuspending;
    }

    @Override
    public void setHasAccess(boolean hasAccess) {
        this.hasAccess = hasAccess;
    }

    public void setTasks(List<Task> tasks) {
        this.tasks = tasks;
    }

    public List<Task> getTasks() {
        return tasks;
    }

    public String getCustomerSource() {
        return customerSource;
    }

    public void setCustomerSource(String customerSource) {
        this.customerSource = customerSource;
    }

    public String getCustomerState() {
        return customerState;
    }

    public void setCustomerState(String customerState) {
        this.customerState = customerState;
    }

    public String getCustomerWorth() {
        return customerWorth;
    }

    public void setCustomerWorth(String customerWorth) {
        this.customerWorth = customerWorth;
    }

    public String getCustomerRelation() {
        return customerRelation;
    }

    public void setCustomerRelation(String customerRelation) {
        this.customerRelation = customerRelation;
    }

    public String getServiceEvent() {
        return serviceEvent;
    }

    public void setServiceEvent(String serviceEvent) {
        this.serviceEvent = serviceEvent;
    }

    /**
     * When given a TeamMemberLink, matches if the link's member id equals this customer's user id;
     * anything else uses Customer's equality. Because ArrayList.indexOf calls equals on its
     * argument, a list of links can be searched with indexOf(thisInfo).
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof TeamMemberLink) {
            TeamMemberLink teamMemberLink = (TeamMemberLink) o;
            return teamMemberLink.getMemberId() == getUserId();
        }

        return super.equals(o);
    }

    /**
     * Fixed view type for the multi-item adapter; every instance returns the same value, so all of
     * them share one row layout.
     */
    @Override
    public int getItemType() {
        return 10;
    }
}
