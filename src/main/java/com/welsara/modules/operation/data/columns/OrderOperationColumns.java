/*
 * Binds order operations to the Order association and supplies OrderOperation instances to the
 * inherited mapping, which stores a value in data1 and a value type in data2.
 */
package com.welsara.modules.operation.data.columns;

import com.welsara.modules.operation.data.entity.BaseOperation;
import com.welsara.modules.operation.data.entity.OrderOperation;

public class OrderOperationColumns extends ValueTypeOperationColumns<OrderOperation> {

    public static final OrderOperationColumns INSTANCE = new OrderOperationColumns();

    @Override
    protected BaseOperation.OperationAssoc getOperationAssoc() {
        return BaseOperation.OperationAssoc.Order;
    }

    @Override
    protected OrderOperation instanceValueTypeEntity() {
        return new OrderOperation();
    }
}
