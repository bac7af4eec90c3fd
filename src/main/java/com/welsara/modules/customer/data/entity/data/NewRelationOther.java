package com.welsara.modules.customer.data.entity.data;

import com.welsara.modules.customer.data.entity.BaseCustomerData;

/**
 * 关联关系的其他信息: 备注
 */
public class NewRelationOther extends BaseCustomerData {

    private static final long serialVersionUID = 1L;

    private String remark;

    public NewRelationOther() {
        setMimeType("new_relation_other");
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
