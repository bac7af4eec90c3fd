/*
 * Shows the customer's university name as a labelled detail row from NewEducationOther, hiding the
 * row when the name is empty.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.modules.customer.data.entity.data.NewEducationOther;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

public class NewEducationUniversityNameDisplay extends BaseDataDisplay<NewEducationOther> implements CustomerItemDetailDisplay.LabelDisplay {

    @Override
    protected CharSequence getText() {
        return getData().getUniversityName();
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.new_universityName);
    }

    /**
     * The row is shown only when the base check passes and the university name is neither null nor
     * "".
     */
    @Override
    public boolean hasValue() {
        return super.hasValue() && !TextUtils.isEmpty(getData().getUniversityName());
    }
}
