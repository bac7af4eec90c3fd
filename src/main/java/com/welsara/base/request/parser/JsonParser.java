/*
 * Reads the body as text, builds a JSONObject from it and hands that to the subclass's parse.
 * contentLength bounds how many bytes are read, so one stream can carry several JSON bodies back
 * to back.
 */
package com.welsara.base.request.parser;

import com.welsara.base.request.RequestParser;

import java.io.InputStream;

import org.apache.http.HttpMessage;
import org.json.JSONObject;

public abstract class JsonParser<R> implements RequestParser<R> {

    @Override
    public R parse(InputStream inputStream, HttpMessage response) throws Exception {
        // 0 means read the whole stream.
        return parse(inputStream, response, 0);
    }

    public R parse(InputStream inputStream, HttpMessage response, int contentLength) throws Exception {
        return parse(ConvertUtil.convertToJson(ConvertUtil.convertToString(inputStream, contentLength)));
    }

    protected abstract R parse(JSONObject jsonObject) throws Exception;
}
