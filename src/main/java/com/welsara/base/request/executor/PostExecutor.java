/*
 * Creates a POST request whose body comes from exactly one source in the param, the first set one
 * in the priority order below. With no source set the request is sent without a body.
 */
package com.welsara.base.request.executor;

import com.welsara.base.request.RequestParam;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;

public class PostExecutor extends BaseRequestExecutor {

    @Override
    protected HttpUriRequest createRequest(RequestParam param) {

        HttpPost post = new HttpPost(param.getUrl());

        // Priorities for data parameters:
        // 1. data in String
        // 2. data in byte array
        // 3. data in file
        // 4. data in InputStream
        // 5. data in Map

        if (param.getContentDataString() != null) {
            logr.v("ContentData " + param.getContentDataString());
            try {
                post.setEntity(new StringEntity(param.getContentDataString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                // Java always supports UTF-8, so this wrap only satisfies the checked exception.
                throw new RuntimeException(e);
            }
        } else if (param.getContentDataBinary() != null) {
            logr.v("ContentData Binary[" + param.getContentDataBinary().length + "]");
            post.setEntity(new ByteArrayEntity(param.getContentDataBinary()));
        } else if (param.getContentDataFile() != null) {
            logr.v("ContentData File[" + param.getContentDataFile().getAbsolutePath() + "]");
            // The file is sent with the fixed content type application/binary, whatever it holds.
            post.setEntity(new FileEntity(param.getContentDataFile(), "application/binary"));
        } else if (param.getContentDataStream() != null) {
            logr.v("ContentData Stream");
            // A length of -1 tells HttpClient the stream's length is unknown, so no Content-Length
            // is taken from it.
            post.setEntity(new InputStreamEntity(param.getContentDataStream(), -1L));
        } else if (param.getDatas().size() > 0) {
            try {
                // Form encoding runs only when no raw body is set; otherwise the data map is
                // dropped, e.g. a string body plus data {a=1} sends only the string.
                post.setEntity(new UrlEncodedFormEntity(buildDataParamList(param), "utf-8"));
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        }

        return post;
    }
}
