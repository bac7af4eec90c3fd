/*
 * Shows the industry text of each entry of the item's type as a row labelled from
 * R.string.industry. Entries appear even when their industry text is empty.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;

import com.welsara.modules.customer.data.entity.data.Industry;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

public class IndustryDisplay extends BaseDataDisplay<Industry> implements CustomerItemDetailDisplay.LabelDisplay {

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.industry);
    }

    @Override
    protected CharSequence getText() {
        return getData().getIndustry();
    }
}
