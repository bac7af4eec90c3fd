/*
 * Shows every email entry of the item's type as a labelled row. hasValue is not overridden, so an
 * entry appears even when its value is empty. The label comes from EmailColumns using the entry's
 * type and custom label.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;

import com.welsara.modules.customer.data.columns.data.EmailColumns;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;

public class EmailDisplay extends BaseDataDisplay<LabelValue> implements CustomerItemDetailDisplay.LabelDisplay {

    @Override
    public String getLabel(Context context) {
        return EmailColumns.getTypeLabel(context, getData().getType(), getData().getLabel());
    }

    @Override
    protected CharSequence getText() {
        return getData().getValue();
    }
}
