/*
 * Configures the BeeCloud payment SDK: sandbox mode first, then app credentials, then WeChat Pay,
 * with a short toast when WeChat Pay setup reports a problem.
 */
package com.welsara.support.beecloud;

import android.content.Context;

import cn.beecloud.BCPay;
import cn.beecloud.BeeCloud;

import com.welsara.common.util.TextUtil;

public class BeeCloudConfig {

    /**
     * Only read inside config, so it must be set before config is called.
     */
    public static boolean SANDBOX;

    private static final String BEECLOUD_APPID = "YOUR_BEECLOUD_APP_ID";
    private static final String BEECLOUD_SECRET = "YOUR_BEECLOUD_APP_SECRET";
    private static final String WECHAT_APPID = "YOUR_WECHAT_APP_ID";

    public static void config(Context context) {
        BeeCloud.setSandbox(SANDBOX);
        BeeCloud.setAppIdAndSecret(BEECLOUD_APPID, BEECLOUD_SECRET);

        if (BCPay.initWechatPay(context, WECHAT_APPID) != null) {
            TextUtil.makeShortToast(context, "微信支付初始化失败");
        }
    }
}
