/*
 * Holds a customer's work section: Tag lists for the employer name, past and current positions,
 * administrative level, organizations joined and roles in them, long and short targets, and how
 * targets are classified, plus one NewWorkOther object. All fields start null, and the accessors
 * store and return references unchanged, so a list obtained from a getter is the same one this
 * object holds.
 */
package com.welsara.modules.customer.data.model.section;

import com.welsara.modules.customer.data.entity.data.NewWorkOther;
import com.welsara.modules.tags.data.model.Tag;

import java.util.List;

/**
 * 工作信息
 */

public class NewWorkInfo extends BaseSectionData {
    /**
     * Fixed serialization ID, so the value does not change when fields are added.
     */
    private static final long serialVersionUID = 1L;

    private List<Tag> positionsNameList;//单位名字

    private List<Tag> companyBeforePositionsList;//曾在单位担任的职位

    private List<Tag> nowPositionsList;//目前担任的职位

    private List<Tag> administrationStatusList;//行政级别

    private List<Tag> participationOrganizationList;//参与组织

    private List<Tag> participationPositionsNameList;//参与组织内职务

    private List<Tag> longTargetList;//长远目标

    private List<Tag> shortTargetList;//短期目标

    /**
     * This list and nowOrFutureList sit next to the long and short target lists but are set and
     * read on their own; nothing links their contents.
     */
    private List<Tag> personageOrCompanyList;//个人目标or企业目标

    private List<Tag> nowOrFutureList;//现有目标未来目标

    /**
     * The only attribute that is not a list; null until setNewWorkOther stores one.
     */
    private NewWorkOther newWorkOther;

    /**
     * Returns the stored object, or null if none was set.
     */
    public NewWorkOther getNewWorkOther() {
        return newWorkOther;
    }

    public void setNewWorkOther(NewWorkOther newWorkOther) {
        this.newWorkOther = newWorkOther;
    }

    /**
     * Returns the live list; edits made through it change this object.
     */
    public List<Tag> getPositionsNameList() {
        return positionsNameList;
    }

    /**
     * Keeps the caller's reference, so later edits the caller makes to that list show up here too.
     */
    public void setPositionsNameList(List<Tag> positionsNameList) {
        this.positionsNameList = positionsNameList;
    }

    public List<Tag> getCompanyBeforePositionsList() {
        return companyBeforePositionsList;
    }

    public void setCompanyBeforePositionsList(List<Tag> companyBeforePositionsList) {
        this.companyBeforePositionsList = companyBeforePositionsList;
    }

    public List<Tag> getNowPositionsList() {
        return nowPositionsList;
    }

    public void setNowPositionsList(List<Tag> nowPositionsList) {
        this.nowPositionsList = nowPositionsList;
    }

    public List<Tag> getAdministrationStatusList() {
        return administrationStatusList;
    }

    public void setAdministrationStatusList(List<Tag> administrationStatusList) {
        this.administrationStatusList = administrationStatusList;
    }

    public List<Tag> getParticipationOrganizationList() {
        return participationOrganizationList;
    }

    public void setParticipationOrganizationList(List<Tag> participationOrganizationList) {
        this.participationOrganizationList = participationOrganizationList;
    }

    public List<Tag> getParticipationPositionsNameList() {
        return participationPositionsNameList;
    }

    public void setParticipationPositionsNameList(List<Tag> participationPositionsNameList) {
        this.participationPositionsNameList = participationPositionsNameList;
    }

    public List<Tag> getLongTargetList() {
        return longTargetList;
    }

    public void setLongTargetList(List<Tag> longTargetList) {
        this.longTargetList = longTargetList;
    }

    public List<Tag> getShortTargetList() {
        return shortTargetList;
    }

    public void setShortTargetList(List<Tag> shortTargetList) {
        this.shortTargetList = shortTargetList;
    }

    public List<Tag> getPersonageOrCompanyList() {
        return personageOrCompanyList;
    }

    public void setPersonageOrCompanyList(List<Tag> personageOrCompanyList) {
        this.personageOrCompanyList = personageOrCompanyList;
    }

    public List<Tag> getNowOrFutureList() {
        return nowOrFutureList;
    }

    public void setNowOrFutureList(List<Tag> nowOrFutureList) {
        this.nowOrFutureList = nowOrFutureList;
    }
}
