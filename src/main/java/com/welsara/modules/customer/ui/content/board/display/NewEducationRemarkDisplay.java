/*
 * Shows the free-text remark of a NewEducationOther record as one labelled row.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.modules.customer.data.entity.data.NewEducationOther;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

/**
 * 新版详情 -- 教育信息--  备注说明
 */
public class NewEducationRemarkDisplay extends BaseDataDisplay<NewEducationOther> implements CustomerItemDetailDisplay.LabelDisplay {

    @Override
    protected CharSequence getText() {
        return getData().getRemark();
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.remark_explain);
    }

    @Override
    public boolean hasValue() {
        // Because && short-circuits, getData() is read only after the base check passes; a null or
        // empty remark hides the row.
        return super.hasValue() && !TextUtils.isEmpty(getData().getRemark());
    }
}
