/*
 * Holds two public string constants, an application ID and a secret.
 */
package com.welsara.support.amap.thirdparty;

public class DiDiConstantData {
    public static  final String DiDi_appID = "YOUR_DIDI_APP_ID";
    public static  final String DiDi_secret = "YOUR_DIDI_APP_SECRET";
}
