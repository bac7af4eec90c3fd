/*
 * Creates a GET request, appending the param's data map to the URL as a UTF-8 URL-encoded query
 * string.
 */
package com.welsara.base.request.executor;

import com.welsara.base.request.RequestParam;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;

public class GetExecutor extends BaseRequestExecutor {

    @Override
    protected HttpUriRequest createRequest(RequestParam param) {

        String url = param.getUrl();
        if (param.getDatas().size() > 0) {
            String query = URLEncodedUtils.format(buildDataParamList(param), "utf-8");
            if (url.endsWith("?")) {
                url += query;
            } else if (url.contains("?")) {
                url += "&" + query;
            } else {
                url += "?" + query;
            }
            logr.d("URL " + url);
        }

        return new HttpGet(url);
    }

}
