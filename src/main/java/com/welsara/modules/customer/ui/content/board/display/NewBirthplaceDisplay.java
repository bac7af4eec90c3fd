/*
 * Builds one labelled birthplace row from the province, city and district fields of a NewPersonal
 * record.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.modules.customer.data.entity.data.NewPersonal;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

/**
 * 新版详情 -- 家庭及个人信息 -- 出生地
 */
public class NewBirthplaceDisplay extends BaseDataDisplay<NewPersonal> implements CustomerItemDetailDisplay.LabelDisplay {

    @Override
    public boolean hasValue() {
        // The row counts as filled when any one of the three parts is non-empty, so a record with
        // only a city set still shows; getData() is read only after the base check passes.
        return super.hasValue() &&
                (!TextUtils.isEmpty(getData().getBirthProvince()) || !TextUtils.isEmpty(getData().getBirthCity()) || !TextUtils.isEmpty(getData().getBirthDistrict()));
    }

    @Override
    protected CharSequence getText() {
            // Parts go to concat in province, city, district order, so the shown text keeps that
            // order.
            return concat("", getData().getBirthProvince(), getData().getBirthCity(), getData().getBirthDistrict());
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.new_place_of_birth);
    }
}
