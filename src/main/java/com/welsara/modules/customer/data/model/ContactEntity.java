/*
 * Holds one contact for a list grouped by leading letter: a name, its phone numbers, the customer
 * record fields it maps to, avatar data and a selection state. Numbers go in through addNumber and
 * are joined once by buildConcatNumber. That joined string, together with the name, decides
 * equality. The sort key drives both the section string handed to the adapter and the cached
 * letter from getAlpha.
 */
package com.welsara.modules.customer.data.model;

import android.text.TextUtils;

import com.welsara.common.ui.adapter.AlphaSectionAdapter;
import com.welsara.common.util.CustomerUtil;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.customer.data.entity.Customer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactEntity implements Serializable, AlphaSectionAdapter.IAlphaSection {
    private int rawId;
    private String name;
    protected int customerType;
    protected int customerTableId;
    protected Customer.CreatingWay creatingWay;
    /**
     * Starts empty and getNumberList returns this same list, so callers can add to it directly and
     * skip the empty check in addNumber.
     */
    private List<String> numberList = new ArrayList<String>();
    private State mState;
    /**
     * Comma-joined numbers, filled lazily by buildConcatNumber or set directly; once set it no
     * longer follows changes to the list.
     */
    private String concatNumber;
    public String avatarPath;
    public String avatar;
    public int gender;
    protected String shorName;
    protected String postionName;
    private String sortKey;
    private String alpha;

    public int getAvatarRes() {
        return CustomerUtil.getAvatarRes(gender);
    }

    /**
     * True if either the avatar string or the local avatar path is non-empty; a null in one of
     * them is fine.
     */
    public boolean hasAvatar() {
        return (!TextUtils.isEmpty(avatar)) || (!TextUtils.isEmpty(avatarPath));
    }

    /**
     * Null is returned as "" so callers can show or concatenate it without a check; getShorName
     * does the same.
     */
    public String getPostionName() {
        return postionName == null ? "" : postionName;
    }

    public void setPostionName(String postionName) {
        this.postionName = postionName;
    }

    public String getShorName() {
        return shorName == null ? "" : shorName;
    }

    public void setShorName(String shorName) {
        this.shorName = shorName;
    }

    public State getState() {
        return mState;
    }

    public void setState(State mState) {
        this.mState = mState;
    }

    public String getName() {
        return name;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRawId() {
        return rawId;
    }

    public int getCustomerType() {
        return customerType;
    }

    public void setCustomerType(int customerType) {
        this.customerType = customerType;
    }

    public int getCustomerTableId() {
        return customerTableId;
    }

    public void setCustomerTableId(int customerTableId) {
        this.customerTableId = customerTableId;
    }

    public void setRawId(int rawId) {
        this.rawId = rawId;
    }

    public Customer.CreatingWay getCreatingWay() {
        return creatingWay;
    }

    public void setCreatingWay(Customer.CreatingWay creatingWay) {
        this.creatingWay = creatingWay;
    }

    public List<String> getNumberList() {
        return numberList;
    }

    /**
     * Null and empty numbers are dropped, so the list only grows by real values; duplicates are
     * kept.
     */
    public void addNumber(String number) {
        if (!TextUtils.isEmpty(number)) {
            getNumberList().add(number);
        }
    }

    /**
     * Builds the string only while it is still null. Each non-empty number gets a leading comma
     * and the first comma is cut off: for ["123", "", "456"] the buffer is ",123,456" and the
     * result is "123,456". With no usable numbers nothing is stored and null is returned, so the
     * join is tried again on the next call.
     */
    public String buildConcatNumber() {
        if (concatNumber == null) {
            StringBuilder sb = new StringBuilder();
            List<String> list = getNumberList();
            for (String number : list) {
                if (!TextUtils.isEmpty(number)) {
                    sb.append(",");
                    sb.append(number);
                }
            }
            if (sb.toString().length() > 0) {
                String num = sb.substring(",".length());
                concatNumber = num;
            }
        }
        return concatNumber;
    }

    public void setConcatNumber(String concatNumber) {
        this.concatNumber = concatNumber;
    }

    public String getConcatNumber() {
        return concatNumber;
    }

    /**
     * The adapter's section string is the raw sort key, which is null if setSortKey was never
     * called.
     */
    @Override
    public String getAlphaString() {
        return getSortKey();
    }

    /**
     * Computes the letter from the sort key and caches it; an empty result is recomputed on each
     * call, and a later change of sort key does not refresh it.
     */
    public String getAlpha() {
        if (TextUtils.isEmpty(alpha)) {
            alpha = TextUtil.getAlpha(getSortKey());
        }
        return alpha;
    }

    /**
     * Two contacts match when their names are equal and their joined numbers are equal, both
     * compared null-safely; calling this fills the number cache of both objects as a side effect.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ContactEntity)) return false;
        ContactEntity contact = (ContactEntity) o;
        return TextUtils.equals(getName(), contact.getName()) && TextUtils.equals(
                buildConcatNumber(), contact.buildConcatNumber());
    }

    public enum State {
        ADDED, ADD, SELECTED
    }

}
