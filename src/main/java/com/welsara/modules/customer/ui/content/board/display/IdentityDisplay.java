/*
 * Shows every entry of the item's type as a labelled row, including entries with an empty value,
 * since hasValue is not overridden. The label comes from IdentityColumns using the entry's type
 * and custom label.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;

import com.welsara.modules.customer.data.columns.data.IdentityColumns;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;

public class IdentityDisplay extends BaseDataDisplay<LabelValue> implements CustomerItemDetailDisplay.LabelDisplay{

    @Override
    public String getLabel(Context context) {
        return IdentityColumns.getTypeLabel(context, getData().getType(), getData().getLabel());
    }

    @Override
    protected CharSequence getText() {
        return getData().getValue();
    }
}
