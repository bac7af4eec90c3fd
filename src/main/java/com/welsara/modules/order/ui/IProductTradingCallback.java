/*
 * Callback interface that passes a price back to its caller as a double.
 */
package com.welsara.modules.order.ui;

/**
 * 接口回调
 * 
 */
public interface IProductTradingCallback {
	public void onCallback(double price);
}
