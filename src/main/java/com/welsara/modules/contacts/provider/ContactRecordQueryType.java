package com.welsara.modules.contacts.provider;

/**
 * Each constant carries the URI path segment used to select its variant of a contact-record query.
 */
public enum ContactRecordQueryType {
    CustomerContacts("for-customer"),
    DealContacts("for-deal");

    public String path;

    ContactRecordQueryType(String path){
        this.path = path;
    }

}
