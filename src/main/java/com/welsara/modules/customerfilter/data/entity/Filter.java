package com.welsara.modules.customerfilter.data.entity;

/**
 * 一个过滤器
 */
public class Filter {
}
