/*
 * Holds a customer's industry as one free-text string, tagged with the "industry" MIME type at
 * construction so it is stored as that kind of customer data.
 */
package com.welsara.modules.customer.data.entity.data;

import com.welsara.modules.customer.data.entity.BaseCustomerData;

public class Industry extends BaseCustomerData {

    private static final long serialVersionUID = 1L;

    private String industry;

    public Industry() {
        setMimeType("industry");
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }
}
