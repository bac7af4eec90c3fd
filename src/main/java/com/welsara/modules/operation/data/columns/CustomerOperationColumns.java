/*
 * Maps customer operations onto the shared operation table through the value-type layout of
 * ValueTypeOperationColumns, supplying only the Customer association and a new CustomerOperation
 * to fill; OperationConfig's customer associations filter on this code.
 */
package com.welsara.modules.operation.data.columns;

import com.welsara.modules.operation.data.entity.BaseOperation;
import com.welsara.modules.operation.data.entity.CustomerOperation;

public class CustomerOperationColumns extends ValueTypeOperationColumns<CustomerOperation> {
    public static final CustomerOperationColumns INSTANCE = new CustomerOperationColumns();

    @Override
    protected BaseOperation.OperationAssoc getOperationAssoc() {
        return BaseOperation.OperationAssoc.Customer;
    }

    @Override
    protected CustomerOperation instanceValueTypeEntity() {
        return new CustomerOperation();
    }
}
