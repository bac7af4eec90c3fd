/*
 * Common base for a customer's detail records. On top of the inherited sync fields, it holds the
 * owning customer id, the mime type that tells record kinds apart, and an isCreate flag.
 */
package com.welsara.modules.customer.data.entity;

import com.welsara.base.data.entity.SyncableEntity;

@SuppressWarnings("rawtypes")
public class BaseCustomerData<T> extends SyncableEntity {
    protected boolean isCreate;

    private int customerId;

    private String mimeType;

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public boolean isCreate() {
        return isCreate;
    }

    public void setCreate(boolean create) {
        isCreate = create;
    }
}
