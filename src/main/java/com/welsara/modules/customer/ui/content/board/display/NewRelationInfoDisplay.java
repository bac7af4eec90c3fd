/*
 * Shows the remark of a NewRelationOther as a labelled detail row whenever that remark is
 * non-empty.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.modules.customer.data.entity.data.NewRelationOther;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

public class NewRelationInfoDisplay extends BaseDataDisplay<NewRelationOther> implements CustomerItemDetailDisplay.LabelDisplay {


    @Override
    public boolean hasValue() {
        // isEmpty counts null and "" alike as no remark, so either hides the row. getData() is
        // used only once super.hasValue() holds.
        return super.hasValue() && !TextUtils.isEmpty(this.getData().getRemark());
    }

    @Override
    protected CharSequence getText() {
        return this.getData().getRemark();
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.remark_explain);
    }
}
