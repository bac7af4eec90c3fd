/*
 * Shows each entry of the item's type as a labelled row, with a label from ImColumns and the entry
 * value as text. bindData first runs the base label and value binding, then sets up a logo image
 * in the same row. The logo is shown and made clickable only for one entry type and hidden for all
 * others.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.welsara.modules.customer.data.columns.data.ImColumns;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.welsara.modules.customer.ui.weibo.CustomerWeiboActivity;
import com.cyrofen.baoyi.R;

public class IMDisplay extends BaseDataDisplay<LabelValue> implements CustomerItemDetailDisplay.LabelDisplay {

    @Override
    public String getLabel(Context context) {
        return ImColumns.getTypeLabel(context, getData().getType(), getData().getLabel());
    }

    @Override
    protected CharSequence getText() {
        return getData().getValue();
    }

    @Override
    protected void bindData(View customerInfoItemView) {
        super.bindData(customerInfoItemView);
        int type = getData().getType();
        // Captured in a final local before the index advances, so the click opens this row's value
        // rather than a later one.
        final String labelValue = getData().getValue();
        ImageView imgLog = (ImageView) customerInfoItemView.findViewById(R.id.imageview_logo);
        // type 3 is shown with the Sina Weibo logo
        if (type == 3) {
            imgLog.setVisibility(View.VISIBLE);
            imgLog.setImageResource(R.drawable.ic_sina);
            imgLog.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    CustomerWeiboActivity.redirectToDetail(mContext, 0, labelValue);
                }
            });
        } else {
            // Other types hide the logo, so the row layout must contain imageview_logo for every
            // entry.
            imgLog.setVisibility(View.GONE);
        }
    }
}
