package com.welsara.base.loader;

import com.welsara.base.logging.Logr;

/** A special Logr class for TaskLoader and its tools.<br/>
 * Friendly to modify log level in debugging stage with field {@link #LOG_LEVEL_DEFAULT}.
 * */
public class TaskLoaderLogr extends Logr {
	
	/** The log level is enable if it is set as a valid(or called access) {@link LogLevel}. */
	public static LogLevel LOG_LEVEL_DEFAULT = null;
	
	public TaskLoaderLogr(Class<?> clazz) {
		super(clazz, LOG_LEVEL_DEFAULT != null ? LOG_LEVEL_DEFAULT : Logr.LOG_LEVEL_DEFAULT);
	}
}
