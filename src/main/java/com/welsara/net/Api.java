/*
 * Holds full URLs for pages and endpoints used outside the Retrofit clients, each made by putting
 * the host in front of a path.
 */
package com.welsara.net;

public class Api {
    public static final String protocol_user_service = getHost() + "acc/reg/usage_protocol/";
    public static final String protocol_privacy = getHost() + "acc/reg/privacy/";

    //报表
    public static final String get_report_view = getHost() + "report/get_report_view_app";
    public static final String stsServer = getHost() + "oss/sts/get_sts_token_app";

    /**
     * Uses the same property and fallback as APIService.baseIP, and is evaluated while the
     * constants above are initialised.
     */
    private static String getHost() {
         return System.getProperty("welsara.host", "https://www.crm-host.example/mobilecrm/");
    }

}
