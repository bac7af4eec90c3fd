/*
 * Stand-in for the BeeCloud payment SDK's configuration class: keeps the app id, secret and the
 * sandbox switch. No payment service is reached.
 */
package cn.beecloud;

public final class BeeCloud {

    private static String sAppId;
    private static boolean sSandbox;

    private BeeCloud() {
    }

    public static void setSandbox(boolean sandbox) {
        sSandbox = sandbox;
    }

    public static void setAppIdAndSecret(String appId, String appSecret) {
        sAppId = appId;
    }
}
