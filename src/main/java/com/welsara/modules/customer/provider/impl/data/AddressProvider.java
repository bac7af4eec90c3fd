/*
 * Writes customer addresses to the address table under the shared CustomerDataProvider rules, and
 * updates the stored coordinates of a single address.
 */
package com.welsara.modules.customer.provider.impl.data;

import android.content.ContentValues;
import android.content.Context;

import com.welsara.modules.customer.data.columns.data.AddressColumns;
import com.welsara.modules.customer.data.entity.data.Address;
import com.welsara.modules.customer.provider.impl.CustomerDataProvider;

import java.util.List;

public class AddressProvider extends CustomerDataProvider<Address> {
    public AddressProvider(Context context) {
        super(context, AddressColumns.INSTANCE);
    }


    @Override
    public void insertOrUpdateAddressList(List<Address> addressList, int customerId) {
        insertOrUpdateDataList(addressList, customerId);
    }

    public void updateLatLng(int addressId, double lat, double lon) {
        ContentValues cv = new ContentValues();
        // Latitude goes to data8 and longitude to data9, and data10 is set to false, all on the
        // row whose id is addressId.
        cv.put("data8", lat);
        cv.put("data9", lon);
        cv.put("data10", false);
        updateContentValues(cv, addressId);
    }
}
