package com.welsara.base.loader;

import android.app.LoaderManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;

/** 
 * Tool for application support {@link TaskLoader} in easy way. 
 * <p>
 * With this tool, it will easy to invoke a {@link Loader} in {@code Activity}<br>
 * Simple to invoke by code like below,
 * <pre>
 *  new TaskLoaderSupport(Context, LoaderManager).load(TaskLoaderCallbacks, int);
 * </pre>
 * Or more simple, if there's an {@link Activity} that implement {@link TaskLoaderSupporter} access,
 * code like below,
 * <pre>
 *  activity.getLoaderSupport().load(this);
 * </pre>
 */
public class TaskLoaderSupport {

	protected Context mContext;
	protected LoaderManager mLoaderManagerOld;
	protected android.support.v4.app.LoaderManager mLoaderManager;
	
	public TaskLoaderSupport(Context context, android.support.v4.app.LoaderManager loaderManager){
		this.mContext = context;
		this.mLoaderManager = loaderManager;
	}
	
	public TaskLoaderSupport(Context context, android.app.LoaderManager loaderManager){
		this.mContext = context;
		this.mLoaderManagerOld = loaderManager;
	}
	
	public <Data> void load(final TaskLoaderCallbacks<Data> callback){
		load(callback, 0);
	}
	
	public <Data> void load(final TaskLoaderCallbacksOld<Data> callback){
		load(callback, 0);
	}
	
	public <Data> void load(final TaskLoaderCallbacks<Data> callback, int loaderId){
		android.support.v4.app.LoaderManager.LoaderCallbacks<TaskLoader.LoaderResult<Data>> callbacks = new android.support.v4.app.LoaderManager.LoaderCallbacks<TaskLoader.LoaderResult<Data>>() {

			@Override
			public Loader<TaskLoader.LoaderResult<Data>> onCreateLoader(int id, Bundle args) {
				return callback.onCreateLoader(id, args);
			}

			@Override
			public void onLoadFinished(Loader<TaskLoader.LoaderResult<Data>> loader,
					TaskLoader.LoaderResult<Data> result) {
				callback.onLoadFinished(loader, result);
			}

			@Override
			public void onLoaderReset(Loader<TaskLoader.LoaderResult<Data>> loader) {
				if(loader != null){
					loader.reset();
				}
			}
		};
		
		Loader<TaskLoader.LoaderResult<Data>> loader = mLoaderManager.getLoader(loaderId);
		if(loader == null){
			// support library 28 refuses a null loader (older ones skipped it): a screen without one loads by itself
			if (callback.onCreateLoader(loaderId, null) == null) {
				return;
			}
			mLoaderManager.initLoader(loaderId, null, callbacks);
		} else {
			mLoaderManager.restartLoader(loaderId, null, callbacks);
		}
	}
	
	public <Data> void load(final TaskLoaderCallbacksOld<Data> callback, int loaderId){
		android.app.LoaderManager.LoaderCallbacks<TaskLoader.LoaderResult<Data>> callbacks = new android.app.LoaderManager.LoaderCallbacks<TaskLoader.LoaderResult<Data>>() {

			@Override
			public android.content.Loader<TaskLoader.LoaderResult<Data>> onCreateLoader(int id, Bundle args) {
				return callback.onCreateLoader(id, args);
			}

			@Override
			public void onLoadFinished(android.content.Loader<TaskLoader.LoaderResult<Data>> loader,
					TaskLoader.LoaderResult<Data> result) {
				callback.onLoadFinished(loader, result);
			}

			@Override
			public void onLoaderReset(android.content.Loader<TaskLoader.LoaderResult<Data>> loader) {
				if(loader != null){
					loader.reset();
				}
			}
		};
		
		android.content.Loader<TaskLoader.LoaderResult<Data>> loader = mLoaderManagerOld.getLoader(loaderId);
		if(loader == null){
			mLoaderManagerOld.initLoader(loaderId, null, callbacks);
		} else {
			mLoaderManagerOld.restartLoader(loaderId, null, callbacks);
		}
	}
	
}
