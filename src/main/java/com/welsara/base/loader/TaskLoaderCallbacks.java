/*
 * Callback pair that TaskLoaderSupport wraps into support-library LoaderCallbacks, supplying
 * onLoaderReset itself by resetting the loader.
 */
package com.welsara.base.loader;

import android.os.Bundle;
import android.support.v4.content.Loader;

/** 与support包中LoaderCallbacks签名一致的回调 */
public interface TaskLoaderCallbacks<Data> {
	
	Loader<TaskLoader.LoaderResult<Data>> onCreateLoader(int id, Bundle args);
	void onLoadFinished(Loader<TaskLoader.LoaderResult<Data>> loader, TaskLoader.LoaderResult<Data> loaderResult);
}
