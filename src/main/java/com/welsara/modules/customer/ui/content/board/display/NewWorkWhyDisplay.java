/*
 * Shows the reason stored on a work record as a labelled row. The row is shown only when that
 * reason text is non-empty and the base check passes, and the label comes from a string resource.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.modules.customer.data.entity.data.NewWorkOther;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

public class NewWorkWhyDisplay extends BaseDataDisplay<NewWorkOther> implements CustomerItemDetailDisplay.LabelDisplay {

    @Override
    protected CharSequence getText() {
        return getData().getWhy();
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.why);
    }

    @Override
    public boolean hasValue() {
        return super.hasValue() && !TextUtils.isEmpty(getData().getWhy());
    }
}
