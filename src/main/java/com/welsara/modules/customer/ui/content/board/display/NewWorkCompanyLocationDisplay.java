/*
 * Shows the company location from a NewWorkOther as a labelled detail row whenever that location
 * is non-empty.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.modules.customer.data.entity.data.NewWorkOther;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

public class NewWorkCompanyLocationDisplay extends BaseDataDisplay<NewWorkOther> implements CustomerItemDetailDisplay.LabelDisplay {
    @Override
    protected CharSequence getText() {
        return this.getData().getCompanyLocation();
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.company_location);
    }

    @Override
    public boolean hasValue() {
       // isEmpty counts null and "" alike as absent, so either hides the row. Short-circuiting
       // reads the location only after super.hasValue() is true.
       return super.hasValue() && !TextUtils.isEmpty(this.getData().getCompanyLocation());
    }
}
