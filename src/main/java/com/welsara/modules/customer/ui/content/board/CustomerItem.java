/*
 * One row slot of a block: a data type key, an optional tag type, and the display that renders the
 * row.
 */
package com.welsara.modules.customer.ui.content.board;

import com.welsara.modules.customer.data.model.CustomerContentData;

public class CustomerItem {

    private String mType;

    private int mTagType;

    private CustomerItemDetailDisplay mDetailDisplay;

    public CustomerItem() {
    }

    public CustomerItem(String type) {
        this.mType = type;
    }

    /**
     * The type key is derived from the tag type through CustomerContentData.buildTagsType, the
     * same call BaseTagsDisplay uses to fetch the tags.
     */
    public CustomerItem(int tagType) {
        this.mTagType = tagType;
        this.mType = CustomerContentData.buildTagsType(tagType);
    }

    /**
     * Links the display back to this item, so this must run before the display's setData:
     * list-backed and tag displays read getItem() there. A null display throws here.
     */
    public CustomerItem setDetailDisplay(CustomerItemDetailDisplay detailDisplay) {
        this.mDetailDisplay = detailDisplay;
        this.mDetailDisplay.setItem(this);
        return this;
    }

    public String getType() {
        return mType;
    }

    public int getTagType() {
        return mTagType;
    }

    public CustomerItemDetailDisplay getDetailDisplay() {
        return mDetailDisplay;
    }
}
