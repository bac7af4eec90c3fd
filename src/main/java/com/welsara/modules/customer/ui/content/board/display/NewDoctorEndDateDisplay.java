/*
 * Shows the doctoral end date of a NewDoctorOther record as one labelled row.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.modules.customer.data.entity.data.NewDoctorOther;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

/**
 * 新版详情 -- 教育信息 --  博士
 */
public class NewDoctorEndDateDisplay extends BaseDataDisplay<NewDoctorOther> implements CustomerItemDetailDisplay.LabelDisplay {

    @Override
    protected CharSequence getText() {
        return getData().getDoctorEndDateClear();
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.new_doctor_end_data);
    }

    @Override
    public boolean hasValue() {
        // Visibility tests the raw getDoctorEndDate value while getText shows
        // getDoctorEndDateClear, so a change to either getter has to keep the two in step.
        return super.hasValue() && !TextUtils.isEmpty(getData().getDoctorEndDate());
    }
}
