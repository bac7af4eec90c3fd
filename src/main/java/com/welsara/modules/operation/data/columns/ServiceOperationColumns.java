/*
 * Binds the CustomerService association to ServiceRemindOperation entities and relies on the
 * inherited mapping, which stores a value in data1 and a value type in data2.
 */
package com.welsara.modules.operation.data.columns;

import com.welsara.modules.operation.data.entity.BaseOperation;
import com.welsara.modules.operation.data.entity.ServiceRemindOperation;

public class ServiceOperationColumns extends ValueTypeOperationColumns<ServiceRemindOperation> {

    public static final ServiceOperationColumns INSTANCE = new ServiceOperationColumns();

    @Override
    protected BaseOperation.OperationAssoc getOperationAssoc() {
        return BaseOperation.OperationAssoc.CustomerService;
    }

    @Override
    protected ServiceRemindOperation instanceValueTypeEntity() {
        return new ServiceRemindOperation();
    }
}
