/*
 * Shows the customer's position at a company as a labelled row. The row is filled only when the
 * position text is non-empty and the base check passes, and the label comes from a string
 * resource.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.modules.customer.data.entity.data.Company;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

public class OrgTitleDisplay extends BaseDataDisplay<Company> implements CustomerItemDetailDisplay.LabelDisplay {
    @Override
    public boolean hasValue() {
        return super.hasValue() && !TextUtils.isEmpty(getData().getPosition());
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.position);
    }

    @Override
    protected CharSequence getText() {
        return getData().getPosition();
    }
}
