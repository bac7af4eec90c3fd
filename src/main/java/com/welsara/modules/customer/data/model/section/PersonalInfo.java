/*
 * Holds a personal section made of LabelValue identity entries, one Personal object and several
 * Tag lists such as personality, hobbies, habits and religion. Accessors store and return
 * references unchanged and every field starts null. buildBirthPlace is the only computed value: it
 * joins the Personal object's birth province, city and district.
 */
package com.welsara.modules.customer.data.model.section;

import android.text.TextUtils;

import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.data.entity.data.Personal;
import com.welsara.modules.tags.data.model.Tag;

import java.util.List;

/**
 * 个人信息
 */

public class PersonalInfo extends BaseSectionData {
    private static final long serialVersionUID = 1L;

    /**
     * The only list here of LabelValue rather than Tag.
     */
    private List<LabelValue> identityList;//身份

    /**
     * Reached through getPersonal and setPersonal, whose names differ from the field's spelling.
     */
    private Personal peronal;

    private List<Tag> personalityList;//个性

    private List<Tag> specialList;//特殊日子

    private List<Tag> hobbyList;

    private List<Tag> lifeHabitList;

    private List<Tag> avoidList;//禁忌

    private List<Tag> politicalStatusList;//政治面貌

    private List<Tag> religionList;//宗教信仰

    /**
     * Returns the stored Personal reference, the same object buildBirthPlace reads.
     */
    public Personal getPersonal() {
        return peronal;
    }

    public void setPersonal(Personal peronal) {
        this.peronal = peronal;
    }

    public List<Tag> getPersonalityList() {
        return personalityList;
    }

    public void setPersonalityList(List<Tag> personalityList) {
        this.personalityList = personalityList;
    }

    public List<Tag> getSpecialList() {
        return specialList;
    }

    public void setSpecialList(List<Tag> specialList) {
        this.specialList = specialList;
    }

    public List<Tag> getHobbyList() {
        return hobbyList;
    }

    public void setHobbyList(List<Tag> hobbyList) {
        this.hobbyList = hobbyList;
    }

    public List<Tag> getLifeHabitList() {
        return lifeHabitList;
    }

    public void setLifeHabitList(List<Tag> lifeHabitList) {
        this.lifeHabitList = lifeHabitList;
    }

    public List<Tag> getAvoidList() {
        return avoidList;
    }

    public void setAvoidList(List<Tag> avoidList) {
        this.avoidList = avoidList;
    }

    public List<Tag> getPoliticalStatusList() {
        return politicalStatusList;
    }

    public void setPoliticalStatusList(List<Tag> politicalStatusList) {
        this.politicalStatusList = politicalStatusList;
    }

    public List<Tag> getReligionList() {
        return religionList;
    }

    public void setReligionList(List<Tag> religionList) {
        this.religionList = religionList;
    }

    public void setIdentityList(List<LabelValue> identityList) {
        this.identityList = identityList;
    }

    public List<LabelValue> getIdentityList() {
        return identityList;
    }

    /**
     * All three parts non-empty gives "province city district", province and city give "province
     * city", otherwise province alone, which is null if province is null even when city is set.
     * Returns null when no Personal object is stored.
     */
    public String buildBirthPlace() {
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
        return null;
    }
}
