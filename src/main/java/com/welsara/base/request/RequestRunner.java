/*
 * Executes one configured HTTP request synchronously and turns its outcome into a RequestResult.
 * request and result must be called before run, optionally with requestIntercept and
 * throwException; run applies the interceptor once, then calls doExecute up to the retry count
 * plus one times. doExecute builds a client with the setting's timeouts, sends through the
 * executor picked by method, parses 200/206 bodies with the parser and maps each failure to a
 * FailedReason. With throwException set, failures are thrown as request exceptions instead of
 * being recorded.
 */
package com.welsara.base.request;

import com.welsara.base.request.RequestResult.FailedReason;
import com.welsara.base.request.exception.RequestAuthException;
import com.welsara.base.request.exception.RequestConnectException;
import com.welsara.base.request.exception.RequestException;
import com.welsara.base.request.exception.RequestIOException;
import com.welsara.base.request.exception.RequestParseException;
import com.welsara.base.request.exception.RequestReadTimeoutException;
import com.welsara.base.request.exception.RequestUnexpectedStatusException;
import com.welsara.base.request.executor.GetExecutor;
import com.welsara.base.request.executor.PostExecutor;
import com.welsara.base.request.mock.RequestMockExecutionException;
import com.welsara.base.request.mock.RequestMockResultBuilder;
import com.welsara.base.request.parser.StringParser;
import com.welsara.base.util.HttpClientBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpMessage;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 请求执行器
 */
public class RequestRunner<R> {

	private RequestLogr logr = new RequestLogr(getClass());

	/**
	 * Indexed by RequestMethod.code, so the array order must stay Get then Post.
	 */
	private static final RequestExecutor[] EXECUTORS = new RequestExecutor[] {
			new GetExecutor(), new PostExecutor() 
		};
	
	private RequestParam mParam;

	private RequestSetting mSetting;
	private RequestParser<R> mParser;
	private RequestExecutor mExecutor;
	private RequestInterceptor mRequestInterceptor;
	private RequestMockResultBuilder<R> mMockResultBuilder;
	private boolean mThrowException;

	public RequestRunner<R> requestIntercept(RequestInterceptor interceptor) {
		mRequestInterceptor = interceptor;
		return this;
	}

	public RequestRunner<R> request(RequestSetting setting, RequestParam param) {
		mSetting = setting;
		mParam = param;
		logr.v("Setting Method = " + setting.getMethod() 
				+ ", ConnectionTimeout = " + setting.getConnectTimeout()
				+ ", ReadTimeout = " + setting.getReadTimeout()
				+ ", FailedRetryTimes = " + setting.getFailedRetryTimes()
				+ ", MockRequest = " + setting.isMockRequest());
		// A method whose code has no slot in EXECUTORS throws ArrayIndexOutOfBoundsException here.
		mExecutor = EXECUTORS[setting.getMethod().code];
		return this;
	}

	public RequestRunner<R> result(RequestParser<R> parser) {
		mParser = parser;
		return this;
	}

	public RequestRunner<R> result(RequestMockResultBuilder<R> mockResultBuilder) {
		mMockResultBuilder = mockResultBuilder;
		return this;
	}

	public RequestRunner<R> throwException() {
		mThrowException = true;
		return this;
	}

	public RequestResult<R> run() {
		RequestResult<R> result = null;
		try {
			if (mRequestInterceptor != null) {
				logr.v("Executing request interceptor " + mRequestInterceptor.getClass().getName());
				mRequestInterceptor.intercept(mParam);
			}
			// retry starts at -1 so the loop runs getFailedRetryTimes()+1 times: with 2 retries it
			// runs for -1, 0 and 1, logging 1/3, 2/3 and 3/3.
			for (int retry = -1; retry < mSetting.getFailedRetryTimes(); retry ++) {
				logr.v("Executing for the times " + (retry + 2) + "/" + (mSetting.getFailedRetryTimes() + 1));
				result = doExecute(mParam);
				// A successful attempt ends the loop; after a failure, only ConnectFailed,
				// ReadTimeout, HttpError or no reason at all (a mock failure without a builder)
				// lets the loop try again, and the last attempt's result is returned.
				if (result.isSuccess()) {
					break;
				}
				// 授权失败/解析失败/未捕获异常/Http状态码不允许时，不重试
				if (result.getFailedReason() == FailedReason.AuthorizeFailed
						|| result.getFailedReason() == FailedReason.ParseFailed
						|| result.getFailedReason() == FailedReason.UnknownError
						|| result.getFailedReason() == FailedReason.HttpStatus) {
					break;
				}
			}
		} catch (RequestException e) {
			// Request exceptions raised under throwException pass through unwrapped; this catch
			// must stay ahead of the generic one.
			throw e;
		} catch (Exception e) {
			logr.w("Request failed: Exception: " + e.getMessage(), e);
			if (mThrowException) {
				throw new RequestException(e);
			}
			// Reached for exceptions from the interceptor or from client setup in doExecute, which
			// sits outside its try; this outcome is never retried.
			result = new RequestResult<R>();
			result.setFailedReason(FailedReason.UnknownError);
			result.setException(e);
		}
		return result;
	}

	/*
	 * 成功:
	 * 	1, http status = 200 or 206;
	 * 	2, 响应流非空 & 内容解析成功
	 * 
	 * 失败:
	 *  1, 发生异常
	 *  2, http status != 200 or 206;
	 *  3, 响应流为空 或 内容解析错误
	 */
	private RequestResult<R> doExecute(RequestParam param) {
		logr.v("Executing request");
		RequestResult<R> result = new RequestResult<R>();
		
		// A client is built for every attempt and released in the finally below, whatever the
		// outcome.
		HttpClient httpClient = initHttpClient(mSetting);

		try {
			// --- 1, 请求 & 解析异常 ---
			
			// 执行网络连接
			HttpResponse response = mExecutor.execute(httpClient, param, mSetting.isMockRequest());
			// 取得返回的状态码
			int status = response.getStatusLine().getStatusCode();
			logr.v("Http Status: " + status);
			if (logr.isEnabled()) {
				for (Header header : response.getAllHeaders()) {
					logr.v("Http Header " + header.getName() + " = " + header.getValue());
				}
			}
			result.setHttpStatus(status);

			HttpEntity httpEntity = response.getEntity();
			try {
				// 如果状态码 = 200或206，则解析返回内容；否则返回异常
				if (status == HttpStatus.SC_OK || status == HttpStatus.SC_PARTIAL_CONTENT) {
					InputStream is;
					try {
						is = httpEntity.getContent();
						// A null body stream counts as HttpError, which the retry loop treats as
						// retryable.
						if (is != null) {
							try {
								parseResponse(is, response, result);
							} finally {
								if (is != null) {
									try {
										is.close();
									} catch (IOException e) {} // Ignore
								}
							}
						} else {
							logr.w("Request failed: InputStream empty");
							result.setFailedReason(FailedReason.HttpError);
						}
					} catch (RequestException e) {
						// Kept ahead of the generic catch so a request exception from the parser
						// is not recast as ParseFailed.
						throw e;
					} catch (Exception e) {
						logr.w("Request failed: ParseFailed: " + e.getMessage(), e);
						if (mThrowException) {
							throw new RequestParseException(e);
						}
						// Parsing errors are final: run does not retry ParseFailed.
						result.setFailedReason(FailedReason.ParseFailed);
						result.setException(e);
					}
				} else {
					// 401 gets its own reason, AuthorizeFailed; every other status besides 200 and
					// 206 becomes HttpStatus, and neither is retried.
					if (status == HttpStatus.SC_UNAUTHORIZED) {
						if (mThrowException) {
							throw new RequestAuthException();
						}
						result.setFailedReason(FailedReason.AuthorizeFailed);
						tryParseResponseForDebugPurpose(httpEntity, response, result);
					} else {
						if (mThrowException) {
							throw new RequestUnexpectedStatusException(status);
						}
						result.setFailedReason(FailedReason.HttpStatus);
						tryParseResponseForDebugPurpose(httpEntity, response, result);
					}
				}
			} finally {
				if (httpEntity != null) {
					// Runs on every path out of the inner block, including thrown request
					// exceptions, so the entity is consumed even when its body was not read.
					httpEntity.consumeContent();
				}
			}
		} catch (SocketTimeoutException e) {
			logr.w("Request failed: SocketTimeoutException: " + e.getMessage(), e);
			// The timeout kind is read from the message text: one containing connect, in any case,
			// maps to ConnectFailed, while any other message or a null one maps to ReadTimeout.
			if (e.getMessage() != null && e.getMessage().toLowerCase(Locale.getDefault()).contains("connect")) {
				if (mThrowException) {
					throw new RequestConnectException(e);
				}
				result.setFailedReason(FailedReason.ConnectFailed);
			} else {
				if (mThrowException) {
					throw new RequestReadTimeoutException(e);
				}
				result.setFailedReason(FailedReason.ReadTimeout);
			}
			result.setException(e);
		} catch (IOException e) {
			// Must follow the SocketTimeoutException catch, since that is an IOException subclass;
			// other I/O failures become HttpError and are retried.
			logr.w("Request failed: IOException: " + e.getMessage(), e);
			if (mThrowException) {
				throw new RequestIOException(e);
			}
			result.setFailedReason(FailedReason.HttpError);
			result.setException(e);
		} catch (RequestMockExecutionException e) {
			// With a mock builder the attempt succeeds with its built value; without one the
			// result stays unsuccessful with no reason or status.
			logr.w(e.getMessage(), e);
			if (mMockResultBuilder != null) {
				result.setResult(mMockResultBuilder.buildMockResult());
				result.setSuccess(true);
			}
		} catch (RequestException e) {
			throw e;
		} catch (Exception e) {
			logr.w("Request failed: Exception: " + e.getMessage(), e);
			if (mThrowException) {
				throw new RequestException(e);
			}
			result.setFailedReason(FailedReason.UnknownError);
			result.setException(e);
		} finally {
			// Pairs with getHttpclient in initHttpClient and runs even when an exception is
			// rethrown.
			HttpClientBuilder.releaseHttpClient();
		}
		return result;
	}
	
	/**
	 * 初始化HttpClient
	 */
	private HttpClient initHttpClient(RequestSetting setting) {
		// Timeouts are in milliseconds; connection and socket read timeouts come from the setting,
		// 30000 and 50000 by default.
		HttpParams httpParams = new BasicHttpParams();
		// 连接超时时间
		HttpConnectionParams.setConnectionTimeout(httpParams, setting.getConnectTimeout());
		// 读取超时时间
		HttpConnectionParams.setSoTimeout(httpParams, setting.getReadTimeout());
		return HttpClientBuilder.getHttpclient(httpParams);
	}

	/**
	 * Success is set only after the parser returns, so a parser exception leaves the result
	 * unsuccessful for doExecute's handlers.
	 */
	private void parseResponse(InputStream is, HttpMessage message, RequestResult<R> result) throws Exception {
		final long time = System.currentTimeMillis();
		logr.v("Parsing started at " + time);
		result.setResult(mParser.parse(is, message));
		logr.v("Parsing ended, took " + (System.currentTimeMillis() - time) + " ms");
		result.setSuccess(true);
	}

	/**
	 * Reads the error body as text only when logging is enabled and stores it as the response
	 * text; read failures are logged and swallowed, and a non-null stream is closed in every case.
	 */
	private void tryParseResponseForDebugPurpose(HttpEntity httpEntity, HttpResponse response, RequestResult<R> result) throws Exception {
		if (!logr.isEnabled()) {
			return;
		}
		InputStream is = httpEntity.getContent();
		if (is != null) {
			try {
				final long time = System.currentTimeMillis();
				logr.v("Parsing started at " + time);
				String responseText = new StringParser().parse(is, response);
				logr.v("Parsing ended, took " + (System.currentTimeMillis() - time) + " ms");
				logr.v("Response text: " + responseText);
				result.setResponseText(responseText);
			} catch (Exception e) {
				logr.w("Response text: (Read failed) " + e.getMessage(), e);
			} finally {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		} else {
			logr.v("Response text: (Null stream)");
		}
	}

	public RequestParam getParam() {
		return mParam;
	}
	
	public RequestParser<R> getParser() {
		return mParser;
	}

}
