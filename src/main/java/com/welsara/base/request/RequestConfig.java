package com.welsara.base.request;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class RequestConfig {
	
	/**
	 * Shared instance; the pattern carries no time zone, and Locale.US keeps its digits ASCII.
	 */
	public static SimpleDateFormat COMMON_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
	
}
