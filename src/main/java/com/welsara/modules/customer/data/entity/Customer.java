/*
 * Holds one customer: name, type, level, gender, portrait bytes, avatar, search strings, a lazily
 * created BasicInfo section and the team it is shared with. Gender is stored in the type field and
 * is also exposed through IPerson as getGender and as a cached PersonGender. The sort key is built
 * from the pinyin of the name, and two customers are equal when their ids or UUIDs match.
 * CreatingWay and CustomerType supply the numeric codes for how a customer was added and whether
 * it is a person or a company.
 */
package com.welsara.modules.customer.data.entity;

import android.text.TextUtils;
import android.util.Base64;

import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.base.util.PinyinHelper;
import com.welsara.common.data.model.NameFinder;
import com.welsara.common.util.CustomerUtil;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.collaboration.data.entity.Team;
import com.welsara.modules.collaboration.data.model.ICollaboratable;
import com.welsara.modules.customer.data.model.section.BasicInfo;

public class Customer extends SyncableEntity implements IPerson, NameFinder, ICollaboratable {

    private String name;

    private int customerType;

    private int level;

    /**
     * Filled by buildSortKey from the name; it stays null until that method or setSortKey runs.
     */
    private String sortKey;
    /**
     * 性别
     */
    private int type;

    /**
     * Raw portrait bytes; getHeadPortraitString and setHeadPortraitString expose the same array as
     * Base64 text.
     */
    private byte[] headPortrait;

    /**
     * 身高
     */
    private String height;

    private String phoneLookup;
    private String tag;
    private String globalSearch;
    private String remark;
    private int companyId;
    private String avatar;
    private String avatar_path;

    private IPerson.PersonGender personGender;

    private BasicInfo basicInfo;

    /**
     * New instances start as Creating, which has code 0.
     */
    private CreatingWay creatingWay = CreatingWay.Creating;

    private Team mTeam;

    /**
     * Set only by the one-argument constructor; it stays 0 when the no-argument constructor is
     * used.
     */
    private int mPhoneSyncLinkId;

    public Customer(int phoneSyncLinkId) {
        mPhoneSyncLinkId = phoneSyncLinkId;
    }

    public Customer() {
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCustomerType() {
        return customerType;
    }

    public void setCustomerType(int customerType) {
        this.customerType = customerType;
    }

    public int getType() {
        return type;
    }

    public String getGenderText() {
        // Only codes 1 and 2 get a label; any other value, such as 0, yields an empty string.
        switch (type) {
            case 1:
                return "男";
            case 2:
                return "女";
        }
        return "";
    }

    public boolean isMale() {
        return type == 1;
    }

    public boolean isFemale() {
        return type == 2;
    }

    public int getGenderAvatarRes() {
        return CustomerUtil.getAvatarRes(type);
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public byte[] getHeadPortrait() {
        return headPortrait;
    }

    public void setHeadPortrait(byte[] headPortrait) {
        this.headPortrait = headPortrait;
    }

    public String getHeadPortraitString() {
        // A null portrait becomes an empty string rather than null.
        return headPortrait == null ? "" : Base64.encodeToString(headPortrait, Base64.DEFAULT);
    }

    public void setHeadPortraitString(String headPortraitString) {
        // The reverse of getHeadPortraitString: any value that TextUtil.isEmpty accepts clears the
        // bytes to null.
        this.headPortrait = TextUtil.isEmpty(headPortraitString) ? null : Base64.decode(headPortraitString, Base64.DEFAULT);
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getPhoneLookup() {
        return phoneLookup;
    }

    public void setPhoneLookup(String phoneLookup) {
        this.phoneLookup = phoneLookup;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getGlobalSearch() {
        return globalSearch;
    }

    public void setGlobalSearch(String globalSearch) {
        this.globalSearch = globalSearch;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Records how a customer was added. The codes jump from 8 to 10, 20 and 21, and Creating,
     * Master, CardTemp and ShareCustomerTemp carry no label.
     */
    public enum CreatingWay {
        Creating(0, null),
        PhoneBatchImporting(1, "手机通讯录批量导入"),
        CardScanning(2, "名片扫描"),
        Share(3, "分享"),
        Card(4, "客户名片"),
        UserConversion(5, "转移客户"),
        WebImport(6, "web导入客户"),
        RelationContact(7, "客户关联创建"),
        PhoneImporting(8, "手机通讯录导入"),
        Master(10, null),
        CardTemp(20, null),
        ShareCustomerTemp(21, null);

        public int code;
        public String label;

        private CreatingWay(int code, String label) {
            this.code = code;
            this.label = label;
        }

        public static CreatingWay fromCode(int code) {
            // Searches values() in order; a code with no entry, such as 9, returns null, so
            // callers must check the result before using it.
            for (CreatingWay cw : values()) {
                if (cw.code == code) {
                    return cw;
                }
            }
            return null;
        }
    }

    public void setCreatingWay(CreatingWay cw) {
        creatingWay = cw;
    }

    public CreatingWay getCreatingWay() {
        return creatingWay;
    }

    @Override
    public int getGender() {
        return getType();
    }

    @Override
    public void setGender(int gender) {
        setType(gender);
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean hasAvatar() {
        return !TextUtils.isEmpty(avatar);
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatar_path() {
        return avatar_path;
    }

    public void setAvatar_path(String avatar_path) {
        this.avatar_path = avatar_path;
    }

    public BasicInfo getBasicInfo() {
        // Created on first access, so this never returns null, even after setBasicInfo(null).
        if (basicInfo == null)
            basicInfo = new BasicInfo();
        return basicInfo;
    }

    public void setBasicInfo(BasicInfo basicInfo) {
        this.basicInfo = basicInfo;
    }

    public boolean isPerson() {
        return customerType == CustomerType.Person;
    }

    @Override
    public String findName() {
        return getName();
    }

    public void buildSortKey() {
        // The key is the full pinyin of the name, then a space, then the name itself, so sorting
        // by the key orders customers by their pinyin spelling first.
        setSortKey(PinyinHelper.convertChineseToFullPinyin(getName()) + " " + getName());
    }

    @Override
    public PersonGender getPersonGender() {
        // Computed from the gender code on the first call and reused afterwards;
        // PersonGender.fromCode maps unknown codes to Undefined.
        if (personGender == null) {
            personGender = PersonGender.fromCode(getGender());
        }
        return personGender;
    }

    @Override
    public void setTeam(Team mTeam) {
        this.mTeam = mTeam;
    }

    @Override
    public Team getTeam() {
        return mTeam;
    }

    public boolean isCustomerService() {
        // A company-type customer whose id is 0 counts as the customer service entry.
        return getCustomerType() == CustomerType.Company && getId() == 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Customer)) {
            return false;
        }
        Customer other = (Customer) obj;
        // Equal ids are enough on their own; otherwise both UUIDs must match, and a null UUID on
        // this side never matches.
        return getId() == other.getId() || (getUUID() != null && getUUID().equals(other.getUUID()));
    }

    /**
     * Values stored in customerType; isPerson and isCustomerService compare against them.
     */
    public interface CustomerType {
        int Person = 10;
        int Company = 11;
    }
}
