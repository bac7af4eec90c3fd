/*
 * Shows the getCareDegree flag of a NewEducationOther record as a labelled row in the button
 * layout, visible only when the flag is set.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.welsara.modules.customer.data.entity.data.NewEducationOther;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

/**
 * 新版详情 -- 教育信息-- 客户获得过学位认证或相当的学历认证，而不是仅凭同等学力背景
 */
public class NewEducationCareDegreeButtonDisplay extends BaseDataDisplay<NewEducationOther> implements CustomerItemDetailDisplay.LabelDisplay {

    @Override
    protected View inflateView(Context context, ViewGroup parent) {
        // With a non-null parent, View.inflate attaches the layout to parent and returns parent,
        // not the new child.
        return View.inflate(context, R.layout.customer_button_display, parent);
    }

    @Override
    protected CharSequence getText() {
        return getData().getCareDegree();
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.new_ifCareDegree);
    }

    @Override
    public boolean hasValue() {
        // Only the exact string "1" shows the row; "0", null or empty hide it, and the isEmpty
        // check runs first so equals is never called on null.
        return super.hasValue() && !TextUtils.isEmpty(getData().getCareDegree()) && getData().getCareDegree().equals("1");
    }
}
