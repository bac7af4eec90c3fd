/*
 * Shows the participate-activities text of a NewFamilyAssetOther record as one labelled detail
 * row, using whatever view the base display supplies.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.modules.customer.data.entity.data.NewFamilyAssetOther;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

/**
 * 新版详情 -- 家庭及个人信息 -- 参加的社会活动
 */
public class NewActivitiesDisplay extends BaseDataDisplay<NewFamilyAssetOther> implements CustomerItemDetailDisplay.LabelDisplay {

    @Override
    protected CharSequence getText() {
        return getData().getParticipateActivities();
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.participate_in_activities);
    }

    @Override
    public boolean hasValue() {
        // Because && short-circuits, getData() is read only after the base check passes; a null or
        // empty activities string hides the row.
        return super.hasValue() && !TextUtils.isEmpty(getData().getParticipateActivities());
    }
}
