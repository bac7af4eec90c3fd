/*
 * Records an association operation on a customer. It is built exactly like a CustomerOperation,
 * but it is filed under the CustomerAssoc association and uses its own column set. The
 * associatedType and associated fields are not filled by buildOperation, so they must be set
 * separately.
 */
package com.welsara.modules.operation.data.entity;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.operation.data.columns.CustomerAssocOperationColumns;

public class CustomerAssocOperation extends CustomerOperation {

    private int associatedType;
    private String associated;

    public int getAssociatedType() {
        return associatedType;
    }

    @Override
    public ColumnsType<?> getColumnsType() {
        return CustomerAssocOperationColumns.INSTANCE;
    }

    public void setAssociatedType(int associatedType) {
        this.associatedType = associatedType;
    }

    public String getAssociated() {
        return associated;
    }

    public void setAssociated(String associated) {
        this.associated = associated;
    }

    @Override
    public boolean buildOperation(Customer customer, OperationType operationType) {
        super.buildOperation(customer, operationType);
        // This overrides the Customer association set by the parent. assocId stays the customer's
        // id, and the owner fields stay set to that customer.
        setAssocType(OperationAssoc.CustomerAssoc);
        return true;
    }
}
