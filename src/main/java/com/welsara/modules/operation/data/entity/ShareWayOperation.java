/*
 * Records that a customer was shared or sent through some channel. It stores the send type and the
 * customer's name, then builds the base entry against the customer id under the ShareWay
 * association.
 */
package com.welsara.modules.operation.data.entity;

import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.user.ui.card.SendType;

public class ShareWayOperation extends BaseOperation {

    private String assocName;
    private SendType sendType;

    public String getAssocName() {
        return assocName;
    }

    public void setAssocName(String assocName) {
        this.assocName = assocName;
    }

    public SendType getSendType() {
        return sendType;
    }

    public void setSendType(SendType sendType) {
        this.sendType = sendType;
    }

    /**
     * Takes an extra SendType, so it does not follow the two-argument IOperationBuilder form used
     * by the other entry types.
     */
    public void buildOperation(Customer customer, SendType sendType, OperationType operationType) {
        setSendType(sendType);
        setAssocName(customer.getName());
        buildOperation(customer.getId(), OperationAssoc.ShareWay, operationType);
    }
}
