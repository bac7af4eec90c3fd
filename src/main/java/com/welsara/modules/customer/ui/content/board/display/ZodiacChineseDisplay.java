/*
 * Shows the customer's Chinese zodiac animal. The stored zodiac number is used as an index into a
 * string array resource. The row is hidden when that number is 0 or the looked-up entry is empty.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.modules.customer.data.entity.data.Zodiac;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

public class ZodiacChineseDisplay extends BaseDataDisplay<Zodiac> implements CustomerItemDetailDisplay.LabelDisplay {
    @Override
    public boolean hasValue() {
        return super.hasValue() && !TextUtils.isEmpty(getZodiac());
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.chinese_zodiac);
    }

    @Override
    protected CharSequence getText() {
        return getZodiac();
    }

    private String getZodiac(){
        // 0 is treated as unset and yields null. Any other value indexes straight into the array,
        // so the array order must match the stored numbers; for example, 3 reads the fourth entry.
        if (getData().getZodiac() == 0) return null;
        return BaseApplication.getInstance().getResources().getStringArray(R.array.all_animal)[getData().getZodiac()] ;
    }
}
