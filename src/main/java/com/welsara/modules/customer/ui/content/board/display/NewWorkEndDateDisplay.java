/*
 * Shows a work record's end date as a labelled row. The label comes from a string resource and the
 * text from the record's cleaned end date. The row counts as filled only when the raw end date is
 * non-empty and the base check passes.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.modules.customer.data.entity.data.NewWorkOther;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

public class NewWorkEndDateDisplay extends BaseDataDisplay<NewWorkOther> implements CustomerItemDetailDisplay.LabelDisplay {
    @Override
    protected CharSequence getText() {
        return getData().getEndDateClear();
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.end_time_work);
    }

    @Override
    public boolean hasValue() {
        return super.hasValue() && !TextUtils.isEmpty(getData().getEndDate());
    }
}
