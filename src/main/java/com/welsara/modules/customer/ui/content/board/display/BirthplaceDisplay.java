/*
 * Shows the birthplace from the current Personal entry as one labelled row, but only when at least
 * one of province, city or district is non-empty.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.modules.customer.data.entity.data.Personal;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

public class BirthplaceDisplay extends BaseDataDisplay<Personal> implements CustomerItemDetailDisplay.LabelDisplay {

    @Override
    public boolean hasValue() {
        return super.hasValue() && (! TextUtils.isEmpty(getData().getBirthProvince()) || ! TextUtils.isEmpty(getData().getBirthCity()) || ! TextUtils.isEmpty(getData().getBirthDistrict()));
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.birth_place);
    }

    @Override
    protected CharSequence getText() {
        // Parts are joined with no separator and empty ones are skipped: province "P", city null
        // and district "D" give "PD".
        return concat("", getData().getBirthProvince(),getData().getBirthCity(), getData().getBirthDistrict());
    }
}
