/*
 * Listens for network-change broadcasts and forwards only Wi-Fi detection, as state 1, to one
 * static listener. Mobile and no-connection results are ignored. The scanning screen sets the
 * listener in init and clears it in onDestroy.
 */
package com.welsara.modules.cardscanning.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welsara.base.helper.NetworkDetector;

/**
 * 扫描名片界面专区网络状态监听广播接收者
 *
 */
public class ScanNetChanageReceiver extends BroadcastReceiver {
    /**
     * One listener for the whole process: setting a new one replaces the old one, and null means
     * nothing is delivered.
     */
    private static ScanNetworkChanageListener scanNetworkChanageListener;

    @Override
    public void onReceive(final Context context, Intent intent) {
        NetworkDetector.detectNetwork(context, new NetworkDetector.NetworkDetectListener() {
            @Override
            public void onWifi(Context context) {
                // The null check lets the broadcast arrive safely when no scanning screen is open.
                if (scanNetworkChanageListener != null) {
                    scanNetworkChanageListener.doChanageNetword(1);
                }
            }

            @Override
            public void onMobile(Context context) {
            }

            @Override
            public void onUnavailable(Context context) {
            }
        });
    }

    public static ScanNetworkChanageListener getScanNetworkChanageListener() {
        return scanNetworkChanageListener;
    }

    public static void setScanNetworkChanageListener(ScanNetworkChanageListener scanNetworkChanageListener) {
        ScanNetChanageReceiver.scanNetworkChanageListener = scanNetworkChanageListener;
    }

    public interface ScanNetworkChanageListener {
        void doChanageNetword(int connectionState);
    }
}
