/*
 * Stand-in for the iFlytek speech SDK's SpeechError: an error code with its description.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

    public SpeechError(int errorCode, String description) {
        super(description + " (" + errorCode + ")");
    }

    public String getErrorDescription() {
        return getMessage();
    }
}
