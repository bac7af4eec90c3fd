/*
 * Shows the work company name as a labelled row and adds a visible logo image. Tapping the logo
 * opens CompanySearchActivity for that name, and the row appears only when the name is neither
 * null nor empty.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.welsara.modules.customer.data.entity.data.NewWorkOther;
import com.welsara.modules.customer.ui.company.CompanySearchActivity;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

public class NewWorkCompanyNameDisplay extends BaseDataDisplay<NewWorkOther> implements CustomerItemDetailDisplay.LabelDisplay {
    @Override
    protected CharSequence getText() {
        return this.getData().getCompanyName();
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(R.string.company_name);
    }

    @Override
    protected void bindData(View view) {
        // Base binding runs first. The cast and setVisibility then require the bound view to
        // contain an ImageView with id imageview_logo.
        super.bindData(view);
        ImageView imageView = (ImageView) view.findViewById(R.id.imageview_logo);
        imageView.setVisibility(View.VISIBLE);
        // The name is captured once at bind time, so a tap uses the name as it was when bindData
        // ran.
        final String companyName = this.getData().getCompanyName();
        imageView.setImageResource(R.drawable.ic_qixinbao_logo);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CompanySearchActivity.redirectTo(mContext, companyName);
            }
        });
    }

    @Override
    public boolean hasValue() {
        return super.hasValue() && !TextUtils.isEmpty(this.getData().getCompanyName());
    }
}
