/*
 * Process-wide switch: when true, an unlock screen without a saved pattern opens home and skips
 * the guide.
 */
package com.welsara.baixiaobang.lockpattern;

public class GesturePwdConfig {

    // 是否跳过手势引导界面
    public static boolean SKIP_GUIDE_SCREEN;
}
