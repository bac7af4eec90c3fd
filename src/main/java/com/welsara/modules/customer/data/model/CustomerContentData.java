/*
 * Gathers what is shown for one customer into one object: the customer record, its tags keyed by
 * type, its detail rows grouped by MIME type, a banner summary, its team, its groups and its
 * pictures. Tags and rows are added one at a time and read back by key, so the same key rules must
 * be used on both sides. isCurrentUser needs the customer to be set first.
 */
package com.welsara.modules.customer.data.model;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.modules.collaboration.data.entity.Team;
import com.welsara.modules.collaboration.data.model.ICollaboratable;
import com.welsara.modules.customer.data.entity.BaseCustomerData;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.CustomerGroup;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.tags.data.entity.Tags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerContentData implements ICollaboratable {

    public static final String TAGS = "tags_";

    /**
     * Keyed by buildTagsType, so there is one entry per tag type; adding a second tag of the same
     * type replaces the first.
     */
    private Map<String, Tags> mTagsMap = new HashMap<String, Tags>();

    /**
     * One list per MIME type, created by the first addData for that type; getDatas returns null
     * for a type that never had data.
     */
    private Map<String, List<? extends BaseCustomerData>> mDatasMap = new HashMap<String, List<? extends BaseCustomerData>>();

    private Customer mCustomer;

    private CustomerSimpleInfo mBannerInfo;

    private Team mTeam;

    private List<CustomerGroup> mCustomerGroupList;

    /**
     * Prefixes the type number, e.g. type 3 gives "tags_3"; getTags must be called with a key
     * built this way.
     */
    public static String buildTagsType(int type) {
        return TAGS + type;
    }

    public Customer getCustomer() {
        return mCustomer;
    }

    public Tags getTags(String tagsType) {
        return mTagsMap.get(tagsType);
    }

    public List<? extends BaseCustomerData> getDatas(String mimeType) {
        return mDatasMap.get(mimeType);
    }

    public void setCustomer(Customer customer) {
        this.mCustomer = customer;
    }

    public void addTags(Tags tags) {
        mTagsMap.put(buildTagsType(tags.getType()), tags);
    }

    /**
     * The list must not be null; tags are added in order, so for a repeated type the later tag
     * wins.
     */
    public void setTagsList(List<Tags> tagsList) {
        for (Tags tags : tagsList) {
            addTags(tags);
        }
    }

    /**
     * The cast is unchecked: the list stored under a MIME type is treated as List<T> whatever
     * class it was first filled with, so all data for one MIME type should share a class.
     */
    public <T extends BaseCustomerData> void addData(T data) {
        List<T> datas = (List<T>) mDatasMap.get(data.getMimeType());
        if (datas == null) {
            datas = new ArrayList<T>();
            mDatasMap.put(data.getMimeType(), datas);
        }
        datas.add(data);
    }

    public void setBannerInfo(CustomerSimpleInfo bannerInfo) {
        this.mBannerInfo = bannerInfo;
    }

    public CustomerSimpleInfo getBannerInfo() {
        return mBannerInfo;
    }

    @Override
    public Team getTeam() {
        return mTeam;
    }

    @Override
    public void setTeam(Team team) {
        this.mTeam = team;
    }

    public void setCustomerGroupList(List<CustomerGroup> customerGroupList) {
        this.mCustomerGroupList = customerGroupList;
    }

    public List<CustomerGroup> getCustomerGroupList() {
        return mCustomerGroupList;
    }

    /**
     * Dereferences the customer, so setCustomer must run first; true only for a customer created
     * the Master way whose user id equals the app's current user id.
     */
    public boolean isCurrentUser() {
        return mCustomer.getCreatingWay() == Customer.CreatingWay.Master
                && mCustomer.getUserId() == BaseApplication.getInstance().getCurrentUserId();
    }

    public List<Document> customerPicture;

    public boolean hasCustomerPicture() {
        return customerPicture != null && customerPicture.size() > 0;
    }

    /**
     * Returns the map itself, so edits made through it change this object.
     */
    public Map<String, List<? extends BaseCustomerData>> getmDatasMap() {
        return mDatasMap;
    }

    public Map<String, Tags> getmTagsMap() {
        return mTagsMap;
    }
}
