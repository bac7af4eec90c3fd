package com.welsara.modules.customer.data.entity.data;

import com.welsara.modules.customer.data.entity.BaseCustomerData;

/**
 * 手机通讯录联系人所属的分组: id 为手机通讯录中分组的行id, 导入后据此建立客户与分组的关联
 */
public class GroupMemberShip extends BaseCustomerData {

    private static final long serialVersionUID = 1L;

}
