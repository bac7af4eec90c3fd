package com.welsara.modules.customer.data.entity;

/**
 * 客户状态(标签值)分组及其客户数
 */
public class CustomerState extends CustomerGroup {

    private static final long serialVersionUID = 1L;

}
