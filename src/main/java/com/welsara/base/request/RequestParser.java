/*
 * Turns a response body and its headers into the typed result.
 */
package com.welsara.base.request;

import java.io.InputStream;

import org.apache.http.HttpMessage;

public interface RequestParser<R> {
	
	public R parse(InputStream stream, HttpMessage message) throws Exception;

}
