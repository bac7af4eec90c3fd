/*
 * Adapts a customer Address record to IAssocAddress, so GeocodeService can queue it and geocode
 * it. Every accessor reads through the wrapped address, so setAddress must be called before
 * anything else.
 */
package com.welsara.support.amap;

import com.welsara.common.Type;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.data.Address;

public class CustomerAssocAddress implements IAssocAddress {

    private Address mAddress;

    @Override
    public int tableId() {
        return mAddress.getTableId();
    }
    //地址记录的ID
    @Override
    public int assocId() {
        return mAddress.getId();
    }

    @Override
    public int assocType() {
        // Always CUSTOMER, which is the only type that GeocodeService.updateLatLng writes
        // coordinates back for.
        return Type.CUSTOMER;
    }

    @Override
    public String name() {
        return mAddress.getCustomer().getName();
    }

    @Override
    public String city() {
        return mAddress.getCity();
    }

    @Override
    public String address() {
        // District plus street address, which the geocoder receives together with city().
        return TextUtil.concat("", mAddress.getDistrict(), mAddress.getAddress());
    }

    @Override
    public double latitude() {
        return mAddress.getLatitude();
    }

    @Override
    public double longitude() {
        return mAddress.getLongitude();
    }

    @Override
    public boolean addressChanged() {
        return mAddress.isAddressChanged();
    }

    public void setAddress(Address address) {
        mAddress = address;
    }

    public Customer getCustomer(){
        return mAddress.getCustomer();
    }
}
