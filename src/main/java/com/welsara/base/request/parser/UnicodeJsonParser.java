/*
 * Works like JsonParser but passes the length-bounded text through StringUtil.decodeUnicode before
 * building the JSONObject, which segmented parsing also picks up.
 */
package com.welsara.base.request.parser;

import java.io.InputStream;

import org.apache.http.HttpMessage;

public abstract class UnicodeJsonParser<R> extends JsonParser<R> {

    @Override
    public R parse(InputStream inputStream, HttpMessage response, int contentLength) throws Exception {
        return parse(ConvertUtil.convertToJson(ConvertUtil.decodeUnicode(ConvertUtil.convertToString(inputStream, contentLength))));
    }

}
