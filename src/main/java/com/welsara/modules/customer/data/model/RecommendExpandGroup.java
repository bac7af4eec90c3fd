package com.welsara.modules.customer.data.model;

import com.welsara.common.ui.batchremove.BaseExpandGroup;

/**
 * Expandable group of recommended customers (birthdays, new customers, customers not followed up,
 * service events).
 */
public class RecommendExpandGroup extends BaseExpandGroup<RecommendInfo> {
}
