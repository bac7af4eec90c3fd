/*
 * Carries the server's numeric code alongside the message chosen by InstantRequest.parse, so
 * callers can branch on the code.
 */
package com.welsara.customize.datasync.instant;

import com.welsara.base.request.exception.RequestException;

public class InstantRequestServerErrorException extends RequestException {

    private int mCode;

    public InstantRequestServerErrorException(int code, String message) {
        super(message);
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
