/*
 * Stand-in for the BeeCloud payment SDK's BCPayResult: the outcome of a payment request. The
 * result is one of SUCCESS, CANCEL, FAIL, UNKNOWN; this stand-in only ever produces FAIL.
 */
package cn.beecloud.entity;

import cn.beecloud.async.BCResult;

public class BCPayResult implements BCResult {

    public static final String RESULT_FAIL = "FAIL";

    private final String mResult;
    private final int mErrCode;
    private final String mErrMsg;
    private final String mDetailInfo;

    public BCPayResult(String result, int errCode, String errMsg, String detailInfo) {
        mResult = result;
        mErrCode = errCode;
        mErrMsg = errMsg;
        mDetailInfo = detailInfo;
    }

    public String getResult() {
        return mResult;
    }

    public Integer getErrCode() {
        return mErrCode;
    }

    public String getErrMsg() {
        return mErrMsg;
    }

    public String getDetailInfo() {
        return mDetailInfo;
    }
}
