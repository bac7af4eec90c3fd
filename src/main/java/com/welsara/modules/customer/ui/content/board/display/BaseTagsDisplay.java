/*
 * Shows one labelled row with the customer's tag values for the item's tag type, with
 * comma-separated values rejoined by "、".
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;

import com.welsara.modules.customer.data.model.CustomerContentData;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.welsara.modules.tags.data.entity.Tags;

public class BaseTagsDisplay extends CustomerItemDetailDisplay implements CustomerItemDetailDisplay.LabelDisplay{

    private Tags mTags;

    /**
     * Label resource read by getLabel; it is set with setLabelRes.
     */
    private int mLabelRes;

    public BaseTagsDisplay setLabelRes(int labelRes){
        this.mLabelRes = labelRes;
        return this;
    }

    @Override
    public void setData(CustomerContentData data) {
        super.setData(data);
        // Rebuilds the tag key from the item's tag type, so setItem must come before this call.
        mTags = data.getTags(CustomerContentData.buildTagsType(getItem().getTagType()));
    }

    @Override
    public boolean hasValue() {
        // Keeps the base once-only rule and also requires a non-empty tag value.
        return super.hasValue() && mTags != null && mTags.getValue() != null && mTags.getValue().length() > 0;
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(mLabelRes);
    }

    @Override
    protected CharSequence getText() {
        // Example: "a,b,c" becomes "a、b、c".
        return mTags.getValue().replace(",", "、");
    }

}
