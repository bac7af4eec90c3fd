/*
 * Builds an HTTP request from a RequestParam through the subclass's createRequest, copies the
 * param's headers onto it and runs it on the given client, logging the URL, headers and elapsed
 * time. In mock mode it stops after the request is built and throws, so no network call happens.
 * Subclasses reuse buildDataParamList to turn the param's data map into form or query pairs.
 */
package com.welsara.base.request.executor;

import com.welsara.base.request.RequestExecutor;
import com.welsara.base.request.RequestLogr;
import com.welsara.base.request.RequestParam;
import com.welsara.base.request.mock.RequestMockExecutionException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;

public abstract class BaseRequestExecutor implements RequestExecutor {

    protected RequestLogr logr = new RequestLogr(getClass());

    @Override
    public HttpResponse execute(HttpClient client, RequestParam param, boolean mock) throws IOException {

        logr.d("URL " + param.getUrl());
        if (param.getContentType() != null) {
            logr.d("ContentType " + param.getContentType());
        }

        HttpUriRequest request = createRequest(param);

        // Headers are set after createRequest, so a param header replaces any header of the same
        // name that the subclass set.
        for (Map.Entry<String, String> entry : param.getHeaders().entrySet()) {
            request.setHeader(entry.getKey(), entry.getValue());
            logr.v("Header " + entry.getKey() + " = " + entry.getValue());
        }

        // The throw comes after createRequest and header setup, so mock runs still exercise and
        // log request building; callers must expect this unchecked exception instead of a
        // response.
        if (mock) {
            throw new RequestMockExecutionException();
        }

        long start = System.currentTimeMillis();
        logr.v("Requesting started at " + start);
        HttpResponse response = client.execute(request);
        long end = System.currentTimeMillis();
        logr.v("Requesting ended, took " + (end - start) + " ms");

        return response;
    }

    protected List<NameValuePair> buildDataParamList(RequestParam param) {
        List<NameValuePair> pairs = new ArrayList<>();
        for (Map.Entry<String, Object> entry : param.getDatas().entrySet()) {
            // Null values become empty strings and others use toString, e.g. {a=null, b=5} gives
            // the pairs a= and b=5.
            pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue() == null ? "" : entry.getValue().toString()));
            logr.v("Data " + entry.getKey() + " = " + entry.getValue());
        }
        return pairs;
    }

    protected abstract HttpUriRequest createRequest(RequestParam param);

}
