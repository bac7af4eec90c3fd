/*
 * Shows the free-text family asset remark from NewFamilyAssetOther as a labelled detail row,
 * hiding the row when the remark is empty.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.modules.customer.data.entity.data.NewFamilyAssetOther;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

public class NewFamilyAssetRemarkDisplay extends BaseDataDisplay<NewFamilyAssetOther> implements CustomerItemDetailDisplay.LabelDisplay {

    @Override
    protected CharSequence getText() {
        return getData().getFamilyAssetRemark();
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.remark);
    }

    /**
     * The row is shown only when the base check passes and the remark is neither null nor "".
     */
    @Override
    public boolean hasValue() {
        return (super.hasValue() && !TextUtils.isEmpty(getData().getFamilyAssetRemark()));
    }
}
