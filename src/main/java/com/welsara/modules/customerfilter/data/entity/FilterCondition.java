package com.welsara.modules.customerfilter.data.entity;

/**
 * 某个查询条件
 */
public class FilterCondition {
}
