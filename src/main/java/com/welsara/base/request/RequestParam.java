/*
 * Mutable, chainable description of one HTTP request: URL, content type, headers and key-value
 * data kept in insertion order, plus a body given as text, bytes, a file or a stream. The getters
 * hand out the live maps, so an interceptor can add or change entries in place before the runner
 * executes the request.
 */
package com.welsara.base.request;

import java.io.File;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParam {
	
	private String mUrl;
	private String mContentType;
	private Map<String, String> mHeaders = new LinkedHashMap<String, String>();
	/**
	 * Adding an existing key replaces its value but keeps its first position in the iteration
	 * order.
	 */
	private Map<String, Object> mDatas = new LinkedHashMap<String, Object>();

	private String mContentDataString;
	private byte[] mContentDataBinary;
	private File mContentDataFile;
	private InputStream mContentDataStream;

	public RequestParam setUrl(String url) {
		this.mUrl = url;
		return this;
	}

	public RequestParam setContentType(String contentType) {
		this.mContentType = contentType;
		return this;
	}

	public RequestParam addHeader(String name, String value) {
		mHeaders.put(name, value);
		return this;
	}

	public RequestParam addData(String key, Object value) {
		mDatas.put(key, value);
		return this;
	}

	/**
	 * Copies every entry of the map; keys already present are overwritten.
	 */
	public RequestParam addData(Map<String, Object> datas) {
		mDatas.putAll(datas);
		return this;
	}

	public RequestParam setContentData(String contentData) {
		this.mContentDataString = contentData;
		return this;
	}

	public RequestParam setContentData(byte[] contentData) {
		this.mContentDataBinary = contentData;
		return this;
	}

	public RequestParam setContentData(File contentData) {
		this.mContentDataFile = contentData;
		return this;
	}
	
	public void setContentData(InputStream contentData) {
		this.mContentDataStream = contentData;
	}

	public boolean containsHeader(String name) {
		return mHeaders.containsKey(name);
	}

	public boolean containsData(String key) {
		return mDatas.containsKey(key);
	}

	public String getUrl() {
		return mUrl;
	}

	public String getContentType() {
		return mContentType;
	}

	public Map<String, String> getHeaders() {
		return mHeaders;
	}

	public Map<String, Object> getDatas() {
		return mDatas;
	}

	public String getContentDataString() {
		return mContentDataString;
	}

	public byte[] getContentDataBinary() {
		return mContentDataBinary;
	}
	
	public File getContentDataFile() {
		return mContentDataFile;
	}
	
	public InputStream getContentDataStream() {
		return mContentDataStream;
	}

	/**
	 * True only for a text or byte body; a file or stream body alone leaves this false.
	 */
	public boolean isContentPost() {
		return mContentDataString != null || mContentDataBinary != null;
	}

}
