package com.welsara.modules.contacts.data.entity;

/**
 * Common view of records that carry a customer name, such as CallLog.
 */
public interface IContactRecord {

    String getCustomerName();

    void setCustomerName(String customerName);

}
