/*
 * Shows the senior end date of a NewEducationOther record as one labelled row.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.modules.customer.data.entity.data.NewEducationOther;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

/**
 * 新版详情 -- 教育信息 --  结束时间
 */
public class NewEducationSeniorEndDataDisplay extends BaseDataDisplay<NewEducationOther> implements CustomerItemDetailDisplay.LabelDisplay {

    @Override
    protected CharSequence getText() {
        return getData().getSeniorEndDateClear();
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.end_time);
    }

    @Override
    public boolean hasValue() {
        // Visibility tests the raw getSeniorEndDate value while getText shows
        // getSeniorEndDateClear, so a change to either getter has to keep the two in step.
        return super.hasValue() && !TextUtils.isEmpty(getData().getSeniorEndDate());
    }
}
