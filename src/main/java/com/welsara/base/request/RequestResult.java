/*
 * Outcome of one request attempt: success flag, HTTP status, failure reason, caught exception and
 * parsed value, plus the raw response text kept for debugging. A fresh instance reports failure
 * with no reason and status 0 until the runner fills it in.
 */
package com.welsara.base.request;

public class RequestResult<R> {
	
	public enum FailedReason {
		ConnectFailed, // 连接失败 
		ReadTimeout,   // 读取响应超时
		HttpError,	   // 请求发生异常
		HttpStatus,    // Http状态非200/206且非401
		AuthorizeFailed, // Http状态 = 401
		ParseFailed,   // 响应内容解析错误
		UnknownError,  // 其他未知异常
	}
	
	/**
	 * Stays 0 when no response arrived, for example after a timeout.
	 */
	private int mHttpStatus;
	private boolean mSuccess;
	private FailedReason mFailedReason;
	private Exception mException;
	private R mResult;

	// 调试字段
	private String mResponseText;
	
	public int getHttpStatus() {
		return mHttpStatus;
	}
	
	public void setHttpStatus(int httpStatus) {
		this.mHttpStatus = httpStatus;
	}
	
	public boolean isSuccess() {
		return mSuccess;
	}
	
	public void setSuccess(boolean success) {
		this.mSuccess = success;
	}
	
	public FailedReason getFailedReason() {
		return mFailedReason;
	}
	
	public void setFailedReason(FailedReason failedReason) {
		this.mFailedReason = failedReason;
	}
	
	public Exception getException() {
		return mException;
	}
	
	public void setException(Exception exception) {
		this.mException = exception;
	}
	
	public R getResult() {
		return mResult;
	}
	
	public void setResult(R result) {
		this.mResult = result;
	}
	
	public void setResponseText(String responseText) {
		this.mResponseText = responseText;
	}
	
	public String getResponseText() {
		return mResponseText;
	}

	@Override
	public String toString() {
		return "RequestResult{" +
				"mHttpStatus=" + mHttpStatus +
				", mSuccess=" + mSuccess +
				", mFailedReason=" + mFailedReason +
				", mException=" + mException +
				", mResult=" + mResult +
				", mResponseText='" + mResponseText + '\'' +
				'}';
	}
}
