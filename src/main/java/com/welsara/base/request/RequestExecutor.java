/*
 * Sends one request built from a RequestParam through the supplied client, returning the raw HTTP
 * response.
 */
package com.welsara.base.request;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;

public interface RequestExecutor {
	
	public HttpResponse execute(HttpClient httpClient, RequestParam param, boolean mockRequest) throws IOException;

}
