/*
 * Stand-in for the iFlytek speech SDK's RecognizerResult: the result text (JSON) of one
 * recognition segment.
 */
package com.iflytek.cloud;

public class RecognizerResult {

    private final String mResultString;

    public RecognizerResult(String resultString) {
        mResultString = resultString;
    }

    public String getResultString() {
        return mResultString;
    }
}
