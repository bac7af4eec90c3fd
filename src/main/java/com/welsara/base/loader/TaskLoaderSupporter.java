package com.welsara.base.loader;

/** 
 * Activity that easy to support data loading with {@link TaskLoaderSupport}.
 * <pre>
 * YourActivity {
 * 	getLoaderSupport().load(callback, loaderId);
 * }
 * </pre>
 * */
public interface TaskLoaderSupporter {

	/** 
	 * Easy to support data loading with {@link TaskLoaderSupport}<br/>
	 * <pre>
	 * YourActivity {
	 * 	getLoaderSupport().load(callback, loaderId);
	 * }
	 * </pre>
	 * */
	TaskLoaderSupport getLoaderSupport();
	
}
