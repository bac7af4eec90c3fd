/*
 * Serializable holder of a single Order, used as the item type of OrderExpandGroup.
 */
package com.welsara.modules.order.data.entity;

import java.io.Serializable;

public class OrderExpandInfo implements Serializable {

	protected Order mOrder;

	public Order getOrder() {
		return mOrder;
	}

	public void setOrder(Order order) {
		mOrder = order;
	}
}
