/*
 * Shows the customer's constellation sign. The stored constellation number is used as an index
 * into a string array resource. The row is hidden when that number is 0 or the looked-up entry is
 * empty.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.modules.customer.data.entity.data.Zodiac;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

public class ZodiacSignDisplay extends BaseDataDisplay<Zodiac> implements CustomerItemDetailDisplay.LabelDisplay {
    @Override
    public boolean hasValue() {
        return super.hasValue() && !TextUtils.isEmpty(getConstellation());
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.constellation);
    }

    @Override
    protected CharSequence getText() {
        return getConstellation();
    }

    private String getConstellation(){
        // 0 is treated as unset and yields null. Any other value indexes straight into the array,
        // so the array order must match the stored numbers; for example, 5 reads the sixth entry.
        if (getData().getConstellation() == 0) return null;
        return BaseApplication.getInstance().getResources().getStringArray(R.array.all_constellation)[getData().getConstellation()] ;
    }
}
