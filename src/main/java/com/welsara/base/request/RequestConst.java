/*
 * Shared content-type values and header names for request headers.
 */
package com.welsara.base.request;

public interface RequestConst {
	
	public static final String CONTENT_TYPE_JSON = "application/json";
	public static final String CONTENT_TYPE_COMPRESSED = "application/compressed";
	
	public static final String HEADER_CONTENT_TYPE = "Content-Type";
	public static final String HEADER_SEGMENTS = "segments";

}
