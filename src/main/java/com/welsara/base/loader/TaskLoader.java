/*
 * AsyncTaskLoader base that runs a subclass's doLoading in loadInBackground and wraps the outcome
 * in a LoaderResult holding data, a success flag and any error. Failures are caught and returned
 * as results rather than thrown, except ThrowLoaderException, which is rethrown. The last
 * delivered result is cached and reused when needForceLoad is overridden to return false.
 */
package com.welsara.base.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

/**
 * 用在Activity中实现异步加载的简单封装
 * 
 * @see TaskLoaderCallbacks
 * @see TaskLoaderSupporter
 * @see TaskLoaderSupport
 */
public abstract class TaskLoader<Data> extends AsyncTaskLoader<TaskLoader.LoaderResult<Data>>{
	
	protected TaskLoaderLogr logr = new TaskLoaderLogr(getClass());

	public TaskLoader(Context context) {
		super(context);
	}
	
	@Override
	public final void deliverResult(LoaderResult<Data> data) {
		// Results arriving after reset are dropped and not cached.
		if (isReset()) {
			return;
		}
		mResult = data;
		super.deliverResult(data);
	}
	
	@Override
	protected final void onStartLoading() {
		// By default every start reloads. When this is overridden to return false, a cached result
		// is redelivered at once, and a reload runs only if content changed or nothing is cached.
		if(needForceLoad()){
			forceLoad();
		}else{
			if (mResult != null) {
				deliverResult(mResult);
			}
			if (takeContentChanged() || mResult == null) {
				forceLoad();
			}
		}
	}
	
	protected boolean needForceLoad(){
		return true;
	}
	
	@Override
	protected final void onStopLoading() {
		cancelLoad();
	}

	@Override
	public final LoaderResult<Data> loadInBackground() {
		LoaderResult<Data> ret = new LoaderResult<Data>();
		try {
			ret.setData(doLoading());
			// Set only after doLoading returns, so every caught failure leaves isSuccess false and
			// data null.
			ret.setSuccess(true);
		} catch (LoaderMessage e) {
			ret.setError(e);
			logr.w("Loading data failed: " + e.getMessage(), e);
		} catch (ThrowLoaderException e) {
			ret.setError(e);
			logr.e("Loading data failed: " + e.getMessage(), e);
			// Rethrown after logging, so ret is never returned for this exception type.
			throw e;
		} catch (LoaderException e) {
			ret.setError(e);
			logr.e("Loading data failed: " + e.getMessage(), e);
		} catch (Throwable e) {
			ret.setError(e);
			logr.e("Loading data failed: " + e.getMessage(), e);
		}
		return ret;
	}

	private LoaderResult<Data> mResult;	// 缓存的结果,lastResult

	protected abstract Data doLoading();

	public static class LoaderResult<Data>{

		private boolean mSuccess;
		private Data mData;
		private String mMessage;
		private Throwable mError;

		public boolean isSuccess() {
			return mSuccess;
		}

		public void setSuccess(boolean success) {
			mSuccess = success;
		}

		public Data getData() {
			return mData;
		}

		public void setData(Data data) {
			mData = data;
		}

		public String getMessage() {
			return mMessage;
		}

		public void setMessage(String msg) {
			mMessage = msg;
		}

		public Throwable getError() {
			return mError;
		}

		public void setError(Throwable e) {
			mError = e;
		}
	}

	public static interface DataLoader<Data> {
		Data loadData() throws LoaderException;
	}

	public static class LoaderException extends RuntimeException {

		public LoaderException(String msg, Throwable t) {
			super(msg, t);
		}

		public LoaderException(String msg) {
			super(msg);
		}

		public LoaderException(Throwable t) {
			super(t);
		}
	}

	public static class LoaderMessage extends LoaderException {
		public LoaderMessage(String msg, Throwable t) {
			super(msg, t);
		}
		public LoaderMessage(String msg) {
			super(msg);
		}
	}
	
	public static class ThrowLoaderException extends LoaderException {

		public ThrowLoaderException(String msg, Throwable t) {
			super(msg, t);
		}

		public ThrowLoaderException(String msg) {
			super(msg);
		}

		public ThrowLoaderException(Throwable t) {
			super(t);
		}
	}

}
