/*
 * Holds one customer address as a labelled value under the "address" MIME type. The address text
 * itself lives in the inherited value, alongside separate country, province, city and district
 * parts, coordinates, a changed flag and a link to its Customer. Two helpers join the parts with a
 * space for display. equals compares a separator-free join of all five parts, so only the text
 * fields decide whether two addresses match.
 */
package com.welsara.modules.customer.data.entity.data;

import android.content.Context;
import android.text.TextUtils;

import com.welsara.common.util.TextUtil;
import com.welsara.modules.customer.data.columns.data.AddressColumns;
import com.welsara.modules.customer.data.entity.Customer;

public class Address extends LabelValue {

    private String country;
    private String province;
    private String city;
    private String district;
    private double latitude;
    private double longitude;
    /**
     * Changed only through setAddressChanged; no setter in this class updates it when a part or
     * the text changes.
     */
    private boolean addressChanged;

    /**
     * Link to the owning customer; equals ignores it, though toString prints it.
     */
    private Customer customer;

    public Customer getCustomer()
    {
        return customer;
    }

    public void setCustomer(Customer customer)
    {
        this.customer = customer;
    }

    /**
     * Every constructor sets the "address" MIME type after any super call, so an address built by
     * any path carries the same type tag.
     */
    public Address() {
        setMimeType("address");
    }

    public Address(int type, String label) {
        super(type, label);
        setMimeType("address");
    }

    public Address(int type, String label, String address) {
        super(type, label, address);
        setMimeType("address");
    }

    /**
     * getAddress and setAddress are aliases for the inherited getValue and setValue; there is no
     * separate address field.
     */
    public String getAddress() {
        return getValue();
    }

    public void setAddress(String address) {
        setValue(address);
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    /**
     * Joins only province, city and district; country and the address text are left out.
     */
    public String contactAddress() {
        return TextUtil.concat(" ", province, city, district);
    }

    /**
     * Same join as contactAddress with the address text appended after the district; country is
     * still left out.
     */
    public String contactAddressDetail() {
        return TextUtil.concat(" ", province, city, district, getValue());
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAddressChanged(boolean addressChanged) {
        this.addressChanged = addressChanged;
    }

    public boolean isAddressChanged() {
        return addressChanged;
    }

    /**
     * Built with an empty separator and including country; equals is its only caller. Province
     * "A", city "B", district "C" and text "D" give "ABCD", so parts that split the same
     * characters differently still compare equal.
     */
    private String getAddressString()
    {
        return TextUtil.concat("" , country , province , city , district , getValue());
    }

    /**
     * Resolves the display label from the stored type and custom label through
     * AddressColumns.getTypeLabel.
     */
    public String getLabel(Context context) {
        return AddressColumns.getTypeLabel(context, getType(), getLabel());
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof Address))
        {
            return false;
        }
        else
        {
            Address add = (Address)o;
            // Returns true only when both joined strings are non-empty and identical, so two blank
            // addresses never match. Label, type, coordinates and customer play no part in the
            // result.
            if (!TextUtils.isEmpty(getAddressString()) && !TextUtils.isEmpty(add.getAddressString()))
            {
                return getAddressString().equals(add.getAddressString());
            }
            return false;
        }
    }

    @Override
    public String toString()
    {
        // Emits one field per line, including inherited fields such as uuid, id and the flags.
        final StringBuilder sb = new StringBuilder("Address{");
        sb.append("country='").append(country).append('\n');
        sb.append(", province='").append(province).append('\n');
        sb.append(", city='").append(city).append('\n');
        sb.append(", district='").append(district).append('\n');
        sb.append(", latitude=").append(latitude).append('\n');
        sb.append(", longitude=").append(longitude).append('\n');
        sb.append(", addressChanged=").append(addressChanged).append('\n');
        sb.append(", customer=").append(customer).append('\n');
        sb.append("Adress=").append(getAddress()).append('\n');
        sb.append(", uuid='").append(uuid).append('\n');
        sb.append(", userId=").append(userId).append('\n');
        sb.append(", createTime=").append(createTime).append('\n');
        sb.append(", updateTime=").append(updateTime).append('\n');
        sb.append(", deleteFlag=").append(deleteFlag).append('\n');
        sb.append(", modifiedFlag=").append(modifiedFlag).append('\n');
        sb.append(", id=").append(id).append('\n');
        sb.append(", tableId=").append(tableId).append('\n');
        sb.append('}');
        return sb.toString();
    }
}
