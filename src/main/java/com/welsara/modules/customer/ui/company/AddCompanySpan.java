/*
 * Text span that, when clicked, opens CompanyEditActivity from the clicked view's context, passing
 * an extra marking it as a create action.
 */
package com.welsara.modules.customer.ui.company;

import android.content.Intent;
import android.view.View;

import com.welsara.common.BaseClickableSpan;

public class AddCompanySpan extends BaseClickableSpan {

    public AddCompanySpan() {
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(widget.getContext(), CompanyEditActivity.class);
        intent.putExtra("actionCreateOrEdit", "create");
        widget.getContext().startActivity(intent);
    }
}
