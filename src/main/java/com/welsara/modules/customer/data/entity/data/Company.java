package com.welsara.modules.customer.data.entity.data;

import com.welsara.modules.customer.data.entity.BaseCustomerData;

/**
 * 公司信息: 公司名称和职位
 */
public class Company extends BaseCustomerData {

    private static final long serialVersionUID = 1L;

    private String companyName;

    private String position;

    public Company() {
        setMimeType("organization");
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
