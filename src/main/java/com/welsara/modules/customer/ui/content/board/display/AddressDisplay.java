/*
 * Renders each customer address that has detail text as a labelled row in the address layout,
 * skipping empty ones by advancing the inherited index. The label comes from AddressColumns using
 * the address type and custom label. Tapping the value opens AssocAddressActivity for that address
 * of this customer.
 */
package com.welsara.modules.customer.ui.content.board.display;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsara.common.Type;
import com.welsara.modules.customer.data.columns.data.AddressColumns;
import com.welsara.modules.customer.data.entity.data.Address;
import com.welsara.modules.customer.ui.content.board.CustomerItemDetailDisplay;
import com.welsara.support.amap.ui.AssocAddressActivity;
import com.cyrofen.baoyi.R;

public class AddressDisplay extends BaseDataDisplay<Address> implements CustomerItemDetailDisplay.LabelDisplay {

    @Override
    protected View inflateView(Context context, ViewGroup itemContainer) {
        // Because this class is a LabelDisplay, bindData still looks up labelTextView and
        // valueTextView inside this layout.
        return View.inflate(context, R.layout.customer_content_item_address, itemContainer);
    }

    /**
     * super is BaseDataDisplay's range check, so the index is known to be valid before getData is
     * read. An address with no text is passed over, so the addresses after it still get rows.
     */
    @Override
    public boolean hasValue() {
        // Example: with details "" and "X" at index 0, the loop moves to 1 and returns true. With
        // a single "", it moves to 1 and returns false.
        while (super.hasValue() && TextUtils.isEmpty(getData().contactAddressDetail())) {
            mCurrentIndex++;
        }
        return super.hasValue();
    }

    @Override
    protected void bindValueData(TextView valueView) {
        super.bindValueData(valueView);
        String[] cities = new String[getDatas().size()];
        String[] addressString = new String[getDatas().size()];
        String[] addressDetails = new String[getDatas().size()];

        // getData is read while mCurrentIndex still points at this row, since createView advances
        // the index only after binding. Holding the address in a local keeps the listener tied to
        // this row.
        Address address = getData();
        cities[0] = address.getCity();
        addressString[0] = concat("", address.getCountry(), address.getProvince(),
                address.getCity(), address.getDistrict(), address.getAddress());
        addressDetails[0] = addressString[0];
        valueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getCustomer is read at click time from the content data given to setData.
                AssocAddressActivity.redirectToSpecfied(v.getContext(), getCustomer().getId(), Type.CUSTOMER, address.getTableId());
            }
        });
    }

    @Override
    public String getLabel(Context context) {
        return AddressColumns.getTypeLabel(context, getData().getType(), getData().getLabel());
    }

    @Override
    protected CharSequence getText() {
        return getData().contactAddressDetail();
    }
}
