/*
 * Stand-in for the BeeCloud payment SDK's BCPay (Alipay / WeChat pay). It always answers unpaid:
 * every payment request ends, on a background thread, with a FAIL result saying that no payment
 * channel is available. No payment ever succeeds, and nothing is sent anywhere. WeChat counts as
 * not installed.
 */
package cn.beecloud;

import android.content.Context;

import java.util.Map;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

public class BCPay {

    /** Error code and message of the FAIL result: no payment channel in this build. */
    private static final int ERR_CODE_UNAVAILABLE = -1;
    private static final String ERR_MSG_UNAVAILABLE = "PAY_CHANNEL_UNAVAILABLE";

    private static BCPay sInstance;

    private BCPay() {
    }

    public static synchronized BCPay getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BCPay();
        }
        return sInstance;
    }

    /** Returns null (no error): there is nothing to register; WeChat pay stays unsupported. */
    public static String initWechatPay(Context context, String wechatAppId) {
        return null;
    }

    public static boolean isWXAppInstalledAndSupported() {
        return false;
    }

    public static boolean isWXPaySupported() {
        return false;
    }

    /** Answers FAIL: the Alipay channel is not available. */
    public void reqAliPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
                                   Map<String, String> optional, BCCallback callback) {
        answerUnpaid(callback, "支付宝支付不可用");
    }

    /** Answers FAIL: the WeChat channel is not available. */
    public void reqWXPaymentAsync(String billTitle, Integer billTotalFee, String billNum,
                                  Map<String, String> optional, BCCallback callback) {
        answerUnpaid(callback, "微信支付不可用");
    }

    private void answerUnpaid(final BCCallback callback, final String detail) {
        if (callback == null) {
            return;
        }
        new Thread(() -> callback.done(new BCPayResult(BCPayResult.RESULT_FAIL, ERR_CODE_UNAVAILABLE,
                ERR_MSG_UNAVAILABLE, detail)), "BCPay").start();
    }
}
