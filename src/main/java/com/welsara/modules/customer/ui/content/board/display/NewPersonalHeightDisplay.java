/*
 * Shows the height from a NewPersonalOther as a labelled detail row whenever a height string is
 * present.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.modules.customer.data.entity.data.NewPersonalOther;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

public class NewPersonalHeightDisplay extends BaseDataDisplay<NewPersonalOther> implements CustomerItemDetailDisplay.LabelDisplay {
    @Override
    protected CharSequence getText() {
        return this.getData().getHeight();
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.new_height);
    }


    @Override
    public boolean hasValue() {

        // isEmpty treats both null and "" as absent, so either hides the row. Because &&
        // short-circuits, the height is read only when super.hasValue() is already true.
        return super.hasValue() && (!TextUtils.isEmpty(this.getData().getHeight()));
    }
}
