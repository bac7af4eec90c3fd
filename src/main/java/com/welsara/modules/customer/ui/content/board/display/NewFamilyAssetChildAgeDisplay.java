/*
 * Shows a child's age from NewFamilyAssetAddOther as a labelled detail row, hiding the row when
 * the age is empty.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.modules.customer.data.entity.data.NewFamilyAssetAddOther;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

public class NewFamilyAssetChildAgeDisplay extends BaseDataDisplay<NewFamilyAssetAddOther> implements CustomerItemDetailDisplay.LabelDisplay {

    @Override
    protected CharSequence getText() {
        return getData().getChildAge();
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.child_age);
    }

    /**
     * The row is shown only when the base check passes and the child age string is neither null
     * nor "".
     */
    @Override
    public boolean hasValue() {
        return super.hasValue() && !TextUtils.isEmpty(getData().getChildAge());
    }
}
