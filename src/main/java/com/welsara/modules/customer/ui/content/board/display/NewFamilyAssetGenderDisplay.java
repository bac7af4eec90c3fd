/*
 * Shows a child's gender as a labelled detail row, deriving the text from the gender code in
 * NewFamilyAssetAddOther.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.modules.customer.data.entity.data.NewFamilyAssetAddOther;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

public class NewFamilyAssetGenderDisplay extends BaseDataDisplay<NewFamilyAssetAddOther> implements CustomerItemDetailDisplay.LabelDisplay {

    /**
     * Gender "2" gives 女 (female); every other value, including null or "", gives 男 (male).
     * Because no hasValue override exists here, the row's visibility depends only on the base
     * class.
     */
    @Override
    protected CharSequence getText() {
        return TextUtils.isEmpty(getData().getChildGender()) == false && getData().getChildGender().equals("2") ? "女" : "男";
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.child_gender);
    }
}
