/*
 * Holds everything the login endpoint returns. UserLoginRequest.parseData fills it from the JSON
 * reply, and UserLoginRequest.applyResult reads it back to write preferences, the user-extension
 * store and the user, link, customer and customer-data tables. All state is plain mutable fields
 * with getters and setters and no validation. The three public fields amount, dateJoined and
 * firstPaytime have no accessors and are assigned directly by parseData.
 */
package com.welsara.modules.user.data.model;

import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.CustomerData;
import com.welsara.modules.user.data.entity.User;
import com.welsara.modules.user.data.entity.UserCustomerLink;
import com.welsara.modules.user.data.entity.UserExtension;

import java.util.List;

public class LoginResult {

    /**
     * Set from optInt("code") in parseData, so a reply without the key leaves 0.
     */
    private int code;

    /**
     * token
     */
    private String detail;

    /**
     * Compared in applyResult with the stored pre client id; a difference, or an empty stored
     * value, marks the client id as changed.
     */
    private String preClientId;

    /**
     * 是否是新用户
     */
    private boolean isNew = true;

    /**
     * 是否需要重置密码
     */
    private boolean isResetPassword;

    /**
     * Filled from "pre_version"; it is 0 when the reply has no such key.
     */
    private int mPreviousLaunchVersion;

    private User mUser;

    private UserCustomerLink mUserCustomerLink;

    private Customer mCustomer;

    /**
     * parseData always sets this to a list, possibly empty, because customer_data is mandatory
     * there; it is null only on an instance that was never parsed.
     */
    private List<CustomerData> mCustomerDatas;

    /**
     * Remains null when the reply lacks group_ids or carries it as JSON null, so callers must
     * null-check before iterating.
     */
    private List<Integer> mGroupIds;

    /**
     * Same null rule as the group ids; applyResult skips extension storage when this is null.
     */
    private List<UserExtension> mUserExtensions;

    public String amount;

    public long dateJoined;
    /**
     * Stays 0 when the reply's first_paytime is empty, because parseData parses it only when
     * non-empty.
     */
    public long firstPaytime;

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDetail() {
        return detail;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public int getPreviousLaunchVersion() {
        return mPreviousLaunchVersion;
    }

    public void setPreviousLaunchVersion(int launchVersion) {
        this.mPreviousLaunchVersion = launchVersion;
    }

    public User getUser() {
        return mUser;
    }

    public void setUser(User user) {
        this.mUser = user;
    }

    public UserCustomerLink getUserCustomerLink() {
        return mUserCustomerLink;
    }

    public void setUserCustomerLink(UserCustomerLink userCustomerLink) {
        this.mUserCustomerLink = userCustomerLink;
    }

    public Customer getCustomer() {
        return mCustomer;
    }

    public void setCustomer(Customer customer) {
        this.mCustomer = customer;
    }

    public List<CustomerData> getCustomerDatas() {
        return mCustomerDatas;
    }

    public void setCustomerDatas(List<CustomerData> customerDatas) {
        this.mCustomerDatas = customerDatas;
    }

    public List<Integer> getGroupIds() {
        return mGroupIds;
    }

    public void setGroupIds(List<Integer> groupIds) {
        this.mGroupIds = groupIds;
    }

    public void setIsResetPassword(boolean isResetPassword) {
        this.isResetPassword = isResetPassword;
    }

    public boolean isResetPassword() {
        return isResetPassword;
    }

    public String getPreClientId() {
        return preClientId;
    }

    public void setPreClientId(String preClientId) {
        this.preClientId = preClientId;
    }

    public List<UserExtension> getUserExtensions() {
        return mUserExtensions;
    }

    public void setUserExtensions(List<UserExtension> userExtensions) {
        this.mUserExtensions = userExtensions;
    }

    @Override
    public String toString() {
        return "LoginResult{" +
                "code=" + code +
                ", detail='" + detail + '\'' +
                ", preClientId='" + preClientId + '\'' +
                ", isNew=" + isNew +
                ", isResetPassword=" + isResetPassword +
                ", mPreviousLaunchVersion=" + mPreviousLaunchVersion +
                ", mUser=" + mUser +
                ", mUserCustomerLink=" + mUserCustomerLink +
                ", mCustomer=" + mCustomer +
                ", mCustomerDatas=" + mCustomerDatas +
                ", mGroupIds=" + mGroupIds +
                ", mUserExtensions=" + mUserExtensions +
                '}';
    }
}
