/*
 * Chainable options for one request: timeouts in milliseconds, HTTP method, retry count, mock flag
 * and a force-read flag. Defaults are a 30 s connect timeout, a 50 s read timeout, POST and no
 * retries.
 */
package com.welsara.base.request;

public class RequestSetting {
	
	private static final int DEFAULT_CONNECT_TIMEOUT = 30 * 1000;
	private static final int DEFAULT_READ_TIMEOUT = 50 * 1000;
	
	public enum RequestMethod {
		Get(0), Post(1);
		/**
		 * Index into RequestRunner's executor array: Get selects GetExecutor and Post selects
		 * PostExecutor, so a new constant needs a matching array entry at its code.
		 */
		int code;
		RequestMethod(int code) {
			this.code = code;
		}
	}
	
	private int mConnectTimeout = DEFAULT_CONNECT_TIMEOUT;
	private int mReadTimeout = DEFAULT_READ_TIMEOUT;
	private RequestMethod mMethod = RequestMethod.Post;
	private boolean mForceReadResponse = true;
	/**
	 * Number of extra attempts after the first; 2 means up to 3 tries, and a negative value makes
	 * RequestRunner.run return null without sending anything.
	 */
	private int mFailedRetryTimes = 0; // 默认失败不重试
	private boolean mMockRequest;

	public RequestSetting setConnectTimeout(int connectTimeout) {
		mConnectTimeout = connectTimeout;
		return this;
	}
	
	public RequestSetting setReadTimeout(int readTimeout) {
		mReadTimeout = readTimeout;
		return this;
	}
	
	public RequestSetting setMethod(RequestMethod method) {
		mMethod = method;
		return this;
	}
	
	public RequestSetting setForceReadResponse(boolean forceReadResponse) {
		this.mForceReadResponse = forceReadResponse;
		return this;
	}
	
	public RequestSetting setFailedRetryTimes(int times) {
		this.mFailedRetryTimes = times;
		return this;
	}
	
	public RequestSetting setMockRequest(boolean mockRequest) {
		this.mMockRequest = mockRequest;
		return this;
	}
	
	public int getConnectTimeout() {
		return mConnectTimeout;
	}
	
	public int getReadTimeout() {
		return mReadTimeout;
	}
	
	public RequestMethod getMethod() {
		return mMethod;
	}
	
	public boolean isForceReadResponse() {
		return mForceReadResponse;
	}
	
	public int getFailedRetryTimes() {
		return mFailedRetryTimes;
	}
	
	public boolean isMockRequest() {
		return mMockRequest;
	}

}
