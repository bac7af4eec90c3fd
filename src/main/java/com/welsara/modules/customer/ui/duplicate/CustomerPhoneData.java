/*
 * Pairs a customer's basic info with a comma-separated phone string so that duplicate-customer
 * candidates can be compared. Two entries count as equal when their names match or when their
 * phone lists share a number.
 */
package com.welsara.modules.customer.ui.duplicate;

import com.welsara.base.util.TelephoneUtil;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;

public class CustomerPhoneData {

    private CustomerSimpleInfo customerSimpleInfo;
    private String mPhoneNumberValue;

    public CustomerSimpleInfo getCustomerSimpleInfo() {
        return customerSimpleInfo;
    }

    public void setCustomerSimpleInfo(CustomerSimpleInfo customerSimpleInfo) {
        this.customerSimpleInfo = customerSimpleInfo;
    }

    /**
     * Never returns null, so equals can split and compare the phone string without a null check.
     */
    public String getPhoneNumberValue() {
        return mPhoneNumberValue != null ? mPhoneNumberValue : "";
    }


    public void setPhoneValue(String phoneNumberValue) {
        this.mPhoneNumberValue = phoneNumberValue;
    }

    public String getCustomerName() {
        return customerSimpleInfo != null ? customerSimpleInfo.getName() : "";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || !(o instanceof CustomerPhoneData)) return false;
        CustomerPhoneData custData = (CustomerPhoneData) o;
        // A matching name wins first. An empty name on the other side falls through to the phone
        // comparison, and differing names still allow a phone match.
        if (!TextUtil.isEmpty(custData.getCustomerName()) &&
                custData.getCustomerName().equals(this.getCustomerName())) {
            return true;
        } else if (!TextUtil.isEmpty(getPhoneNumberValue()) && !TextUtil.isEmpty(custData.getPhoneNumberValue())) {
            if (getPhoneNumberValue().equals(custData.getPhoneNumberValue())) {
                return true;
            }

            // Tokens are compared after removing every "+86", so "+8613800000000" and
            // "13800000000" match.
            String[] phones = getPhoneNumberValue().split(",");
            String[] othphones = custData.getPhoneNumberValue().split(",");
            for (String s : phones) {
                if (!"".equals(s)) {
                    String s2 = s.replace("+86", "");
                    for (String s1 : othphones) {
                        String s3 = s1.replace("+86", "");
                        if (s2.equals(s3)) {
                            if (TelephoneUtil.checkMobilePhoneNum(s2)) {
                                return true;
                            } else {
                                // A shared number that fails the mobile check counts only when one
                                // side holds a single number. For example, "123,456" vs "456,789"
                                // share "456", but both sides have two entries, so the loop goes
                                // on and can end false.
                                if (othphones.length == 1 || phones.length == 1) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

}
