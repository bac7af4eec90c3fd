/*
 * Shows the doctoral university name of a NewDoctorOther record as one labelled row.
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
public class NewEducationDoctorNameDisplay extends BaseDataDisplay<NewDoctorOther> implements CustomerItemDetailDisplay.LabelDisplay {

    @Override
    protected CharSequence getText() {
        return getData().getDoctorName();
    }

    @Override
    public String getLabel(Context context) {
        // This label string is the same one the master's name row uses, so editing it changes both
        // rows.
        return context.getString(R.string.new_universityName);
    }

    @Override
    public boolean hasValue() {
        // A null or empty name hides the row; getData() is read only after the base check passes.
        return super.hasValue() && !TextUtils.isEmpty(getData().getDoctorName());
    }
}
