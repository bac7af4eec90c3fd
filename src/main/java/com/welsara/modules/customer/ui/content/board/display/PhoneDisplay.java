/*
 * Shows a phone entry using its own row layout. The label is resolved from the entry's type and
 * custom label, and two buttons dial or text the stored number.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.welsara.common.util.IntentUtil;
import com.welsara.modules.customer.data.columns.data.PhoneColumns;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.cyrofen.baoyi.R;

public class PhoneDisplay extends BaseDataDisplay<LabelValue> implements CustomerItemDetailDisplay.LabelDisplay {

    @Override
    protected View inflateView(Context context, ViewGroup parent) {
        return View.inflate(context, R.layout.customer_content_item_phone, parent);
    }

    @Override
    protected void bindData(View convertView) {
        super.bindData(convertView);
        // The number is read once at bind time and captured by both listeners, so dialing and
        // messaging act on the number shown when the row was bound.
        final String phoneNumber = getData().getValue();
        convertView.findViewById(R.id.dialImageView).setOnClickListener(v -> {
            IntentUtil.callPhone(convertView.getContext(), phoneNumber);
        });
        convertView.findViewById(R.id.messageImageView).setOnClickListener(v ->
                IntentUtil.sendMessage(convertView.getContext(), phoneNumber));
    }

    @Override
    public String getLabel(Context context) {
        // Both the type and the custom label are passed, leaving PhoneColumns to choose between
        // them.
        return PhoneColumns.getTypeLabel(context, getData().getType(), getData().getLabel());
    }

    @Override
    protected CharSequence getText() {
        return getData().getValue();
    }
}
