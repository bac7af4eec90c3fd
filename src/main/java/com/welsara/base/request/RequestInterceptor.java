package com.welsara.base.request;

/**
 * 请求拦截器, 在请求执行之前调用, 可动态添加或修改请求参数
 */
public interface RequestInterceptor {
	
	/**
	 * Called once per run(), before the first attempt, not again before each retry.
	 */
	public void intercept(RequestParam param);

}
