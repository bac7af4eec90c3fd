/*
 * Shows the university start date as a labelled detail row under the shared start-time label, with
 * NewEducationOther as the data source.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.modules.customer.data.entity.data.NewEducationOther;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

public class NewEducationUniversityStartDataDisplay extends BaseDataDisplay<NewEducationOther> implements CustomerItemDetailDisplay.LabelDisplay {

    @Override
    protected CharSequence getText() {
        return getData().getUniversityStartDateClear();
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.start_time);
    }

    /**
     * Whether the row shows depends on the raw getUniversityStartDate value, not on the
     * getUniversityStartDateClear text. An empty raw date hides the row even if the cleared text
     * is non-empty.
     */
    @Override
    public boolean hasValue() {
        return super.hasValue() && !TextUtils.isEmpty(getData().getUniversityStartDate());
    }
}
