/*
 * Wires the instant-sync registry at startup by installing an InstantRequestInterceptor for the
 * context and then setting the request host. configSyncHost can also be called alone to reset the
 * host.
 */
package com.welsara.customize.datasync.instant;

import android.content.Context;

import com.welsara.base.datasync.instant.InstantSyncRegistry;
import com.welsara.common.ConstantData;

/**
 * 即时请求的配置信息
 */
public class InstantRequestConfig {

    public static void configInstantSync(Context context) {
        InstantSyncRegistry.setRequestInterceptor(new InstantRequestInterceptor(context));
        configSyncHost();
    }

    public static void configSyncHost() {
        InstantSyncRegistry.setRequestUrl(ConstantData.WELSARA_HOST);
    }
}
