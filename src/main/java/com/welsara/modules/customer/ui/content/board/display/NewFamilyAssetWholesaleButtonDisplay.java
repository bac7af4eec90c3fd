/*
 * Shows whether the customer has wholesale income as a button-style row from
 * customer_button_display, with NewFamilyAssetExtendOther as the data source.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.welsara.modules.customer.data.entity.data.NewFamilyAssetExtendOther;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

public class NewFamilyAssetWholesaleButtonDisplay extends BaseDataDisplay<NewFamilyAssetExtendOther> implements CustomerItemDetailDisplay.LabelDisplay {

    /**
     * View.inflate with a non-null parent attaches the layout to that parent and returns the
     * parent.
     */
    @Override
    protected View inflateView(Context context, ViewGroup parent) {
        return View.inflate(context, R.layout.customer_button_display, parent);
    }

    /**
     * Writes the raw state to the Android log at info level on every call, then returns the same
     * value unchanged as the row text.
     */
    @Override
    protected CharSequence getText() {
        Log.i("TEST09890", "" + getData().getWhetherIncomeStateButton());
        return getData().getWhetherIncomeStateButton();
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.whether_wholesale_income);
    }

    /**
     * Calling equals on the literal "1" rather than on the field means a null state simply yields
     * false, so no separate empty check is needed; only the exact value "1" shows the row.
     */
    @Override
    public boolean hasValue() {
        return (super.hasValue() && "1".equals(getData().getWhetherIncomeStateButton()));
    }
}
