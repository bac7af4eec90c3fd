/*
 * Shows the customer's groups once as a labelled row, when the content data holds a non-empty
 * group list. The text is built from that list by CustomerGroupHelper.buildConcatGroupsName.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;

import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.welsara.modules.customer.ui.group.CustomerGroupHelper;
import com.cyrofen.baoyi.R;

public class GroupDisplay extends CustomerItemDetailDisplay implements CustomerItemDetailDisplay.LabelDisplay{

    @Override
    public boolean hasValue() {
        return super.hasValue()
                && mContentData.getCustomerGroupList() != null && !mContentData.getCustomerGroupList().isEmpty();
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.tag_filters_header);
    }

    @Override
    protected CharSequence getText() {
        return CustomerGroupHelper.buildConcatGroupsName(mContentData.getCustomerGroupList());
    }
}
