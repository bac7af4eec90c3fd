/*
 * Shows the master end date of a NewMasterOther as a labelled detail row.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.modules.customer.data.entity.data.NewMasterOther;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

public class NewMasterEndDateDisplay extends BaseDataDisplay<NewMasterOther> implements CustomerItemDetailDisplay.LabelDisplay {
    @Override
    protected CharSequence getText() {
        return this.getData().getMasterEndDateClear();
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.new_master_end_data);
    }


    @Override
    public boolean hasValue() {
        // Presence is judged on getMasterEndDate, not on the getMasterEndDateClear value that
        // getText shows. The row therefore appears whenever the raw end date is neither null nor
        // empty, and only after super.hasValue() holds.
        return super.hasValue() && !TextUtils.isEmpty(this.getData().getMasterEndDate());
    }
}
