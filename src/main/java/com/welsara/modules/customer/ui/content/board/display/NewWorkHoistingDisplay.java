/*
 * Shows a work record's hoisting date as a labelled row, with the text taken from the cleaned
 * hoisting date and the label from a string resource.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.modules.customer.data.entity.data.NewWorkOther;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

public class NewWorkHoistingDisplay extends BaseDataDisplay<NewWorkOther> implements CustomerItemDetailDisplay.LabelDisplay {
    @Override
    protected CharSequence getText() {
        return getData().getHoistingDateClear();
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.hoisting_date);
    }

    @Override
    public boolean hasValue() {
        // The row is hidden only when the raw date equals "0000-00-00". A missing or empty raw
        // date passes this check, as does any other string.
        return super.hasValue() && (TextUtils.isEmpty(getData().getHoistingDate()) || !getData().getHoistingDate().equals("0000-00-00"));
    }
}
