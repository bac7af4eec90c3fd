/*
 * Binds the generic expandable group base to OrderExpandInfo items and adds no members of its own.
 */
package com.welsara.modules.order.data.entity;

import com.welsara.common.ui.batchremove.BaseExpandGroup;

public class OrderExpandGroup extends BaseExpandGroup<OrderExpandInfo> {
}
