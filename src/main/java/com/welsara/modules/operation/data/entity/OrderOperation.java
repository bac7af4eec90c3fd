/*
 * Turns an Order into an operation-log entry. It links the entry to the order id under the Order
 * association, sets belongTo to the order's table id with belong type Customer, and stores the
 * order number as the entry's value.
 */
package com.welsara.modules.operation.data.entity;

import android.text.TextUtils;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.operation.data.columns.OrderOperationColumns;
import com.welsara.modules.order.data.entity.Order;

public class OrderOperation extends ValueTypeOperation implements IOperationBuilder<Order> {
    public String getOrderContent() {
        return getValue();
    }
    public void setOrderContent(String orderContent) {
        setValue(orderContent);
    }

    @Override
    public ColumnsType getColumnsType() {
        return OrderOperationColumns.INSTANCE;
    }

    @Override
    public boolean buildOperation(Order order, OperationType operationType) {
        super.buildOperation(order.getId(), OperationAssoc.Order, operationType);
        setBelongTo(order.getTableId());
        setBelongType(OperationBelongType.Customer);

        StringBuffer orderContent = new StringBuffer();
        // A null or empty order number is stored as "", so the value is never null.
        orderContent.append(!TextUtils.isEmpty(order.getNo()) ? order.getNo() : "");
        setOrderContent(orderContent.toString());

        // Only OrderDelete sets the delete mark; the other order types leave markDelete as it was.
        if (operationType == OperationType.OrderDelete) {
            setMarkDelete(1);
        }
        return true;
    }
}
