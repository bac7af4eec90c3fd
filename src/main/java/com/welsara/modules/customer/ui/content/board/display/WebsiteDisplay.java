/*
 * Shows a website entry as a labelled row. WebsiteColumns resolves the label from the entry's type
 * and custom label, and the text is the stored value.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;

import com.welsara.modules.customer.data.columns.data.WebsiteColumns;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;

public class WebsiteDisplay extends BaseDataDisplay<LabelValue> implements CustomerItemDetailDisplay.LabelDisplay {

    @Override
    public String getLabel(Context context) {
        return WebsiteColumns.getTypeLabel(context, getData().getType(), getData().getLabel());
    }

    @Override
    protected CharSequence getText() {
        return getData().getValue();
    }
}
