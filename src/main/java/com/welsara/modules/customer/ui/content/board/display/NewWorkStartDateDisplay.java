/*
 * Shows a work record's start date as a labelled row. The text comes from the cleaned start date
 * and the label from a string resource. The row is filled only when the raw start date is
 * non-empty and the base check passes.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.modules.customer.data.entity.data.NewWorkOther;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

public class NewWorkStartDateDisplay extends BaseDataDisplay<NewWorkOther> implements CustomerItemDetailDisplay.LabelDisplay {
    @Override
    protected CharSequence getText() {
        return getData().getStartDateClear();
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.start_time_work);
    }

    @Override
    public boolean hasValue() {
        return super.hasValue() && !TextUtils.isEmpty(getData().getStartDate());
    }
}
