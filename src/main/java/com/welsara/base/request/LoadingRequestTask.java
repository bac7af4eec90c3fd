/*
 * Wraps a request task with a loading indicator: LoadingSupport is initialized before the request
 * starts and dismissed when its result arrives, while setMessage sets the indicator's text and
 * chains.
 */
package com.welsara.base.request;

import android.content.Context;

import com.welsara.base.control.LoadingSupport;

/**
 * 带加载对话框控制的请求任务
 */
public class LoadingRequestTask<R> extends RequestTask<R> {
	
	private LoadingSupport mLoadingSupport;
	
	public LoadingRequestTask(Context context) {
		mLoadingSupport = new LoadingSupport(context);
	}

	public LoadingRequestTask<R> setMessage(String message) {
		mLoadingSupport.setMessage(message);
		return this;
	}

	public LoadingRequestTask<R> setMessage(int resId) {
		mLoadingSupport.setMessage(resId);
		return this;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mLoadingSupport.initialize();
	}

	@Override
	protected void onPostExecute(RequestResult<R> result) {
		// Dismissed before the parent delivers the result, so listeners run with the indicator
		// already gone.
		mLoadingSupport.dismiss();
		super.onPostExecute(result);
	}

}
