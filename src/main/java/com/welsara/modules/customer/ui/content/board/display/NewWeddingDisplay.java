/*
 * Shows the married date of a NewFamilyAssetOther as a labelled detail row.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.modules.customer.data.entity.data.NewFamilyAssetOther;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

public class NewWeddingDisplay extends BaseDataDisplay<NewFamilyAssetOther> implements CustomerItemDetailDisplay.LabelDisplay {
    @Override
    protected CharSequence getText() {
        return this.getData().getMarriedDateClear();
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.married_date);
    }


    @Override
    public boolean hasValue() {
        // Presence is judged on getMarriedDate, while getText shows getMarriedDateClear. The row
        // appears whenever the raw date is neither null nor empty, and only once super.hasValue()
        // is true.
        return super.hasValue() && !TextUtils.isEmpty(this.getData().getMarriedDate());
    }
}
