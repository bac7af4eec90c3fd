/*
 * Request-side logger whose level is RequestLogr.LOG_LEVEL_DEFAULT when set, otherwise Logr's
 * default, read at each construction.
 */
package com.welsara.base.request;

import com.welsara.base.logging.Logr;

public class RequestLogr extends Logr {
	
	public static LogLevel LOG_LEVEL_DEFAULT;
	
	public RequestLogr(Class<?> cls) {
		super(cls, LOG_LEVEL_DEFAULT != null ? LOG_LEVEL_DEFAULT : Logr.LOG_LEVEL_DEFAULT);
	}

}
