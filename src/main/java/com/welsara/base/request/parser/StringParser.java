/*
 * Reads the whole body as text and passes it through StringUtil.decodeUnicode, returning the
 * resulting string; the response is ignored.
 */
package com.welsara.base.request.parser;

import com.welsara.base.request.RequestParser;

import java.io.InputStream;

import org.apache.http.HttpMessage;

public class StringParser implements RequestParser<String> {
    @Override
    public String parse(InputStream inputStream, HttpMessage response) throws Exception {
        return ConvertUtil.decodeUnicode(ConvertUtil.convertToString(inputStream));
    }
}
