/*
 * Writes and reads Customer rows: person customers built from basic info, company customers found
 * or created by name, and single-column updates for company link, name and head portrait made with
 * ContentValues through updateContentValues.
 */
package com.welsara.modules.customer.provider.impl;

import android.content.ContentValues;
import android.content.Context;

import com.welsara.base.provider.ContentProviderUtil;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.model.section.BasicInfo;
import com.welsara.modules.customer.service.CustomerProviderHelper;

public class CustomerProvider extends ContentProviderUtil<Customer> {
    public CustomerProvider(Context context) {
        super(context, CustomerColumns.INSTANCE);
    }

    public void cancelAssocCompany(int companyId) {
        // Same as updateCustomerAssocCompany with 0 written to company_id.
        updateCustomerAssocCompany(companyId, 0);
    }

    public void updateCustomerAssocCompany(int companyId, int newCompanyId) {
        ContentValues cv = new ContentValues();
        cv.put("company_id", newCompanyId);
        updateContentValues(cv, companyId);
    }

    /**
     * 基本信息部分
     * @param basicInfo
     */
    public Customer insertOrUpdatePersonCustomer(BasicInfo basicInfo) {
        // The helper builds the entity from basicInfo; insertOrUpdate stores it, and the same
        // object goes back to the caller.
        Customer customer = CustomerProviderHelper.buildPersonCustomer(basicInfo);
        insertOrUpdate(customer);
        return customer;
    }

    public int insertCompanyCustomer(String name) {
        // 转义单引号，避免名称破坏查询语句
        Customer customer = get("customer_type = 11 and name = '" + String.valueOf(name).replace("'", "''") + "'");
        if (customer != null) {
            return customer.getId();
        } else {
            customer = new Customer();
            customer.setName(name);
            customer.setCustomerType(CustomerType.Company);
            // The sort key is built from the name set just above, so setName must come first; the
            // id is read from the entity after insert.
            customer.buildSortKey();
            insert(customer);
            return customer.getId();
        }
    }

    public void updateCompanyName(String companyName, int customerId) {
        // Returns without writing when no row has that id or the stored name already equals
        // companyName; companyName must not be null.
        Customer company = getById(customerId);
        if (company == null) {
            return;
        }
        // 如果公司名称没有改变，那么不需要更新
        if (companyName.equals(company.getName())) {
            return;
        }
        ContentValues cv = new ContentValues();
        cv.put("name", companyName);
        updateContentValues(cv, customerId);
    }

    public String getCustomerName(int customerId) {
        Customer customer = getById(customerId);
        if (customer != null) {
            return customer.getName();
        }
        return null;
    }

    public void saveOrUpdateHeadportrait(byte[] data, int customerId) {
        ContentValues cv = new ContentValues();
        cv.put("head_portrait", data);
        updateContentValues(cv, customerId);
    }
}
