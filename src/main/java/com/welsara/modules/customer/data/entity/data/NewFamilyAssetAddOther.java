/*
 * Holds one child's details for a family asset record: name, age and gender as strings, under the
 * "add_family_asset" MIME type. relationUUID ties the child to its parent record. Education and
 * hobby tags sit in two public Tags holders whose tagsComplate list each getter, setter and string
 * builder reads or replaces. When a holder or its list is missing, the list getters return a fresh
 * empty list and the string getters return "".
 */
package com.welsara.modules.customer.data.entity.data;

import com.welsara.modules.customer.data.entity.BaseCustomerData;
import com.welsara.modules.tags.data.entity.Tags;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.tags.service.TagProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭资产 增加子女信息
 */
public class NewFamilyAssetAddOther extends BaseCustomerData {
    private static final long serialVersionUID = 1L;
    private String childName;//名称
    private String childAge;//年龄
    private String childGender;//性别

    /**
     * UUID of the parent family asset record this child belongs to; nothing here checks that it
     * points at an existing record.
     */
    private String relationUUID;//关联主家庭资产
    public String getRelationUUID() {
        return relationUUID;
    }

    public void setRelationUUID(String relationUUID) {
        this.relationUUID = relationUUID;
    }
    public NewFamilyAssetAddOther(){
        setMimeType("add_family_asset");
    }

    public String getChildGender() {
        return childGender;
    }

    public void setChildGender(String childGender) {
        this.childGender = childGender;
    }

    public String getChildName() {
        return childName;
    }

    public void setChildName(String childName) {
        this.childName = childName;
    }

    public String getChildAge() {
        return childAge;
    }

    public void setChildAge(String childAge) {
        this.childAge = childAge;
    }

    /**
     * Prints only the three child fields; relationUUID and both tag lists are left out.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("NewFamilyAssetAddOther{");
        sb.append("childName='").append(childName).append('\'');
        sb.append(", childAge='").append(childAge).append('\'');
        sb.append(", childGender='").append(childGender).append('\'');
        sb.append('}');
        return sb.toString();
    }
    /** 子女的教育、爱好 */
    public List<Tag> getTagsEducation() {
        // A missing holder or list yields a new empty list on each call, so items added to that
        // returned list are not kept.
        if (tagsEducation != null && tagsEducation.tagsComplate != null) {
            return tagsEducation.tagsComplate;
        }
        return new ArrayList<>();
    }

    public void setTagsEducation(List<Tag> tagsEducation) {
        // The holder is created on first use, then its list is replaced outright. Passing null
        // leaves a holder with a null list, which the getters then treat as empty.
        if (this.tagsEducation == null) {
            this.tagsEducation = new Tags();
        }
        this.tagsEducation.tagsComplate = tagsEducation;
    }

    public String getEducationStr() {
        if (tagsEducation != null && tagsEducation.tagsComplate != null)
        {
            // Delegates to TagProvider.buildSelectedTagString, so how the tags are joined is set
            // there; with no tags this returns "".
            return TagProvider.buildSelectedTagString(tagsEducation.tagsComplate);
        }
        return "";
    }
    public List<Tag> getTagsHobbies() {
        if (tagsHobbies != null && tagsHobbies.tagsComplate != null)
        {
            return tagsHobbies.tagsComplate;
        }
        return new ArrayList<>();
    }

    public void setTagsHobbies(List<Tag> tagsHobbies) {
        if(this.tagsHobbies == null)
        {
            this.tagsHobbies = new Tags();
        }
        this.tagsHobbies.tagsComplate = tagsHobbies;
    }

    public String getHobbiesStr() {
        if (tagsHobbies != null && tagsHobbies.tagsComplate != null)
        {
            return TagProvider.buildSelectedTagString(tagsHobbies.tagsComplate);
        }
        return "";
    }
    /**
     * Public and possibly null, so code reading these holders directly must null-check them,
     * unlike the getters.
     */
    public Tags tagsEducation;
    public Tags tagsHobbies;

}
