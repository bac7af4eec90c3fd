/*
 * Records an operation on a customer. The customer's name and type are stored in the shared value
 * and valueType fields of ValueTypeOperation, and the record is owned by the customer itself.
 * Three delete-type operations also mark the record as deleted.
 */
package com.welsara.modules.operation.data.entity;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.operation.data.columns.CustomerOperationColumns;

/**
 * Representing an operation on a customer.
 *
 */
public class CustomerOperation extends ValueTypeOperation implements IOperationBuilder<Customer> {

    public CustomerOperation() {
        super();
    }

    /**
     * The name and the generic value share one field, so getValue() returns the same string as
     * getCustomerName().
     */
    public void setCustomerName(String name) {
        setValue(name);
    }

    public String getCustomerName() {
        return getValue();
    }

    /**
     * The type is stored in valueType, so it overwrites anything set earlier with setValueType.
     */
    public void setCustomerType(int type) {
        setValueType(type);
    }

    public int getCustomerType() {
        return getValueType();
    }

    @Override
    public ColumnsType<?> getColumnsType() {
        return CustomerOperationColumns.INSTANCE;
    }

    @Override
    public boolean buildOperation(Customer customer, OperationType operationType) {
        setBelongTo(customer.getId());
        setBelongType(OperationBelongType.Customer);
        buildOperation(customer.getId(), OperationAssoc.Customer, operationType);
        setCustomerName(customer.getName());
        setCustomerType(customer.getCustomerType());
        if (operationType == OperationType.PersonCustomerDelete || operationType == OperationType.CompanyCustomerDelete
                || operationType == OperationType.MergeDeleteCustomer) {
            setMarkDelete(1);
        }
        return true;
    }
}
