package com.welsara.modules.customer.data.model.section;

import java.io.Serializable;

/**
 * 客户资料各分区数据的基类: 所属客户的id和客户类型
 */
public class BaseSectionData implements Serializable {

    private static final long serialVersionUID = 1L;

    private int customerId;

    private int customerType;

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public int getCustomerType() {
        return customerType;
    }

    public void setCustomerType(int customerType) {
        this.customerType = customerType;
    }
}
