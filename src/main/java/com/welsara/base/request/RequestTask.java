/*
 * Runs a RequestRunner as an asynchronous task and reports to a listener. Configuration calls feed
 * the runner, and execution begins as soon as both a request parameter and a listener are present,
 * whichever of request or result comes second. The runner's run happens in doInBackground; the
 * listener is notified at start and at completion only if it implements the matching listener
 * interface.
 */
package com.welsara.base.request;

import com.welsara.base.control.AbsNormalAsyncTask;
import com.welsara.base.request.listener.IRequestListener;
import com.welsara.base.request.listener.RequestResultListener;
import com.welsara.base.request.listener.RequestStartedListener;
import com.welsara.base.request.mock.RequestMockResultBuilder;

/**
 * 请求异步任务执行器
 */
public class RequestTask<R> extends AbsNormalAsyncTask<RequestParam, Object, RequestResult<R>> {
	
	private RequestRunner<R> mRunner;
	private IRequestListener<R> mResultListener;

	public RequestTask() {
		mRunner = new RequestRunner<R>();
	}
	
	/**
	 * 添加请求拦截器
	 */
	public RequestTask<R> requestIntercept(RequestInterceptor interceptor) {
		mRunner.requestIntercept(interceptor);
		return this;
	}
	
	/**
	 * 添加请求参数, 并自动执行
	 */
	public RequestTask<R> request(RequestSetting setting, RequestParam param) {
		mRunner.request(setting, param);
		start();
		return this;
	}

	/**
	 * 添加 请求内容解析器 & 请求完成回调监听器;
	 * 添加后自动执行
	 */
	public RequestTask<R> result(RequestParser<R> parser, IRequestListener<R> listener) {
		mRunner.result(parser);
		this.mResultListener = listener;
		start();
		return this;
	}
	
	/**
	 * 添加结果模板 & 请求完成回调监听器;
	 * 添加后自动执行
	 */
	public RequestTask<R> result(RequestMockResultBuilder<R> mockResultBuilder, IRequestListener<R> listener) {
		mRunner.result(mockResultBuilder);
		this.mResultListener = listener;
		start();
		return this;
	}
	
	/**
	 * Each call after both are set executes again, so request and result should each be called
	 * once per task.
	 */
	private void start() {
		if (mRunner.getParam() == null || mResultListener == null) {
			return;
		}
		execute(mRunner.getParam());
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mResultListener != null
				&& mResultListener instanceof RequestStartedListener) {
			((RequestStartedListener)mResultListener).onRequestStarted(this);
		}
	}
	
	@Override
	protected RequestResult<R> doInBackground(RequestParam... params) {
		// The varargs are ignored; the runner already holds the parameter passed to execute.
		return mRunner.run();
	}
	
	@Override
	protected void onPostExecute(RequestResult<R> result) {
		super.onPostExecute(result);
		if (mResultListener != null
				&& mResultListener instanceof RequestResultListener) {
			((RequestResultListener)mResultListener).onRequestResult(this, result);
		}
	}

}
