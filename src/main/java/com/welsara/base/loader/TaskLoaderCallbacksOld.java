/*
 * Same callback pair for the framework android.app.LoaderManager, wrapped the same way by
 * TaskLoaderSupport's second load overload.
 */
package com.welsara.base.loader;

import android.os.Bundle;

/** 使用框架自带android.content.Loader的回调版本 */
public interface TaskLoaderCallbacksOld<Data> {
	
	android.content.Loader<TaskLoader.LoaderResult<Data>> onCreateLoader(int id, Bundle args);
	void onLoadFinished(android.content.Loader<TaskLoader.LoaderResult<Data>> loader, TaskLoader.LoaderResult<Data> loaderResult);
	
}
