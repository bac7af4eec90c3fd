package com.welsara.modules.operation.data.entity;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.operation.data.columns.CustomerReportOperationColumns;

/**
 * Report entry of a customer edit: which module of the customer was edited, with a key and its
 * value. Owned by the customer.
 */
public class CustomerReportOperation extends BaseOperation implements IOperationBuilder<Customer> {

    private String customerName;
    private int customerType;
    private String module;
    private String key;
    private String value;

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getCustomerType() {
        return customerType;
    }

    public void setCustomerType(int customerType) {
        this.customerType = customerType;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public ColumnsType<?> getColumnsType() {
        return CustomerReportOperationColumns.INSTANCE;
    }

    @Override
    public boolean buildOperation(Customer customer, OperationType operationType) {
        // Both the owner and the target are the customer's own id.
        setBelongTo(customer.getId());
        setBelongType(OperationBelongType.Customer);
        buildOperation(customer.getId(), OperationAssoc.Customer, operationType);
        setCustomerName(customer.getName());
        setCustomerType(customer.getCustomerType());
        return true;
    }
}
