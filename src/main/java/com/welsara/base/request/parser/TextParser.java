/*
 * Reads the body as text and hands the string to the subclass's parse; the HttpMessage is ignored,
 * and a contentLength of 0 reads the whole stream.
 */
package com.welsara.base.request.parser;

import com.welsara.base.request.RequestParser;

import java.io.InputStream;

import org.apache.http.HttpMessage;

public abstract class TextParser<R> implements RequestParser<R> {
    @Override
    public R parse(InputStream inputStream, HttpMessage response) throws Exception {
        return parse(inputStream, 0);
    }

    public R parse(InputStream inputStream, int contentLength) throws Exception {
        return parse(ConvertUtil.convertToString(inputStream, contentLength));
    }

    protected abstract R parse(String text) throws Exception;
}
