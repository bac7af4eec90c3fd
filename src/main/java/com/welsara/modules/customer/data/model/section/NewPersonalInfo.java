/*
 * Holds a customer's personal-information section: Tag lists for topics such as body, beliefs,
 * opinions and organizations, a list of EventEntity records, and single Zodiac, NewPersonal and
 * Personal objects. Getters and setters pass references straight through with no copies or checks,
 * and all fields start null. The one computed value, buildBirthPlace, reads either the birth
 * object or the peronal object, chosen by its argument, and joins that object's province, city and
 * district into one space-separated string.
 */
package com.welsara.modules.customer.data.model.section;

import android.text.TextUtils;

import com.welsara.modules.customer.data.entity.data.EventEntity;
import com.welsara.modules.customer.data.entity.data.NewPersonal;
import com.welsara.modules.customer.data.entity.data.NewPersonalOther;
import com.welsara.modules.customer.data.entity.data.Personal;
import com.welsara.modules.customer.data.entity.data.Zodiac;
import com.welsara.modules.tags.data.model.Tag;

import java.util.List;

/**
 * 个人信息
 */

public class NewPersonalInfo extends BaseSectionData {
    private static final long serialVersionUID = 1L;

    private List<Tag> yearList;

    private Zodiac zodiac;

    /**
     * Source of the birth place when buildBirthPlace is called with 1.
     */
    private NewPersonal birth;

    /**
     * Read by buildBirthPlace for every argument other than 1; its accessors keep the peronal
     * spelling.
     */
    private Personal peronal;

    /**
     * Holds EventEntity objects, unlike the Tag lists around it.
     */
    private List<EventEntity> eventList;

    private List<Tag> bodyList; //身体状况

    private List<Tag> noSayList; //不可说的

    private List<Tag> beliefList;//信仰

    private List<Tag> opinionList;//看法

    private List<Tag> participationList; //参与卷入

    private List<Tag> causeList; //事件因果

    private List<Tag> significanceList; //事件意义

    private List<Tag> politicalList; //政治信仰

    private List<Tag> organizationList; // 所属组织及背景

    private List<Tag> specialityList; // 专业信息

    private List<Tag> characterList; // 个性

    private NewPersonalOther newPersonalOther;

    public NewPersonalOther getNewPersonalOther() {
        return newPersonalOther;
    }

    public void setNewPersonalOther(NewPersonalOther newPersonalOther) {
        this.newPersonalOther = newPersonalOther;
    }

    public List<Tag> getCharacterList() {
        return characterList;
    }

    public void setCharacterList(List<Tag> characterList) {
        this.characterList = characterList;
    }

    public List<Tag> getSpecialityList() {
        return specialityList;
    }

    public void setSpecialityList(List<Tag> specialityList) {
        this.specialityList = specialityList;
    }

    public List<Tag> getOrganizationList() {
        return organizationList;
    }

    public void setOrganizationList(List<Tag> organizationList) {
        this.organizationList = organizationList;
    }

    public List<Tag> getPoliticalList() {
        return politicalList;
    }

    public void setPoliticalList(List<Tag> politicalList) {
        this.politicalList = politicalList;
    }

    public List<Tag> getSignificanceList() {
        return significanceList;
    }

    public void setSignificanceList(List<Tag> significanceList) {
        this.significanceList = significanceList;
    }

    public List<Tag> getCauseList() {
        return causeList;
    }

    public void setCauseList(List<Tag> causeList) {
        this.causeList = causeList;
    }

    public List<Tag> getParticipationList() {
        return participationList;
    }

    public void setParticipationList(List<Tag> participationList) {
        this.participationList = participationList;
    }

    public List<Tag> getBeliefList() {
        return beliefList;
    }

    public void setBeliefList(List<Tag> beliefList) {
        this.beliefList = beliefList;
    }

    public List<Tag> getNoSayList() {
        return noSayList;
    }

    public void setNoSayList(List<Tag> noSayList) {
        this.noSayList = noSayList;
    }

    public List<Tag> getBodyList() {
        return bodyList;
    }

    public void setBodyList(List<Tag> bodyList) {
        this.bodyList = bodyList;
    }

    public Personal getPeronal() {
        return peronal;
    }

    public void setPeronal(Personal peronal) {
        this.peronal = peronal;
    }

    public List<EventEntity> getEventList() {
        return eventList;
    }

    public void setEventList(List<EventEntity> eventList) {
        this.eventList = eventList;
    }

    public Zodiac getZodiac() {
        return zodiac;
    }

    public void setZodiac(Zodiac zodiac) {
        this.zodiac = zodiac;
    }

    public NewPersonal getBirth() {
        return birth;
    }

    public void setBirth(NewPersonal birth) {
        this.birth = birth;
    }

    public List<Tag> getOpinionList() {
        return opinionList;
    }

    public void setOpinionList(List<Tag> opinionList) {
        this.opinionList = opinionList;
    }

    /**
     * The setter comes before the getter here; both act on yearList only.
     */
    public void setYearList(List<Tag> yearList) {
        this.yearList = yearList;
    }

    public List<Tag> getYearList() {
        return yearList;
    }

    /**
     * Chooses its source by which: 1 reads birth, any other value (0, 2, -1) reads peronal. The
     * two sources are never merged, so data in the unselected one is ignored.
     */
    public String buildBirthPlace(int which) {
        if (which == 1) {
            if (birth != null) {
                String province = birth.getBirthProvince();
                String city = birth.getBirthCity();
                String district = birth.getBirthDistrict();
                // TextUtils.isEmpty treats null and zero length alike. When all three parts are
                // present, province A, city B and district C give "A B C".
                if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)
                        && !TextUtils.isEmpty(district)) {
                    return province + " " + city + " " + district;
                } else if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
                    return province + " " + city;
                } else {
                    // In every other case province is returned alone whatever city holds, so a
                    // null province yields null even when city is set.
                    return province;
                }
            }
        } else {
            // Same three-step fallback as above, applied to the Personal object's fields.
            if (peronal != null) {
                String province = peronal.getBirthProvince();
                String city = peronal.getBirthCity();
                String district = peronal.getBirthDistrict();
                if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)
                        && !TextUtils.isEmpty(district)) {
                    return province + " " + city + " " + district;
                } else if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city)) {
                    return province + " " + city;
                } else {
                    return province;
                }
            }
        }
        // Reached only when the selected source object is null.
        return null;
    }
}
