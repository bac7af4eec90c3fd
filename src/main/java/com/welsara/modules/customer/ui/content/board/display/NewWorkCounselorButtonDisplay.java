/*
 * Renders the counselor state of a NewWorkOther as a labelled row in the shared
 * customer_button_display layout, and shows the row only when that state is exactly "1".
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.welsara.modules.customer.data.entity.data.NewWorkOther;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

public class NewWorkCounselorButtonDisplay extends BaseDataDisplay<NewWorkOther> implements CustomerItemDetailDisplay.LabelDisplay {


    @Override
    protected View inflateView(Context context, ViewGroup parent) {
        return View.inflate(context, R.layout.customer_button_display, parent);
    }

    @Override
    protected CharSequence getText() {
        return this.getData().getWhetherCounselorButton();
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.whether_counselor);
    }

    @Override
    public boolean hasValue() {
        // isEmpty rejects null and "" before equals runs, and any other value, "0" included, hides
        // the row. getData() is read only after super.hasValue() passes.
        return super.hasValue() && (!TextUtils.isEmpty(this.getData().getWhetherCounselorButton()) && this.getData().getWhetherCounselorButton().equals("1"));
    }

}
