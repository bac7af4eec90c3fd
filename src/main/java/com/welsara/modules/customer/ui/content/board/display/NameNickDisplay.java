/*
 * Shows the nickname of the current Name entry as a row labelled from R.string.contact_title.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.modules.customer.data.entity.data.Name;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

public class NameNickDisplay extends BaseDataDisplay<Name> implements CustomerItemDetailDisplay.LabelDisplay{

    @Override
    public boolean hasValue() {
        // Checks only the entry at mCurrentIndex. An empty nickname there makes hasValue false
        // without moving on, unlike the skipping loop in AddressDisplay.
        return super.hasValue() && ! TextUtils.isEmpty(getData().getNickName());
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.contact_title);
    }

    @Override
    protected CharSequence getText() {
        return getData().getNickName();
    }
}
