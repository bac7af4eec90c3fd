package com.welsara.config;

import com.welsara.base.datasync.batch.BatchSyncConfiguration;
import com.welsara.base.datasync.instant.InstantSyncRegistry;
import com.welsara.common.ConstantData;
import com.welsara.net.APIService;
import com.welsara.net.Api;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** After the app's start, the one setting welsara.host points every client stack at the same server. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    private static String host;

    @BeforeClass
    public static void server() {
        host = TestServer.get().baseUrl();
    }

    @Test
    public void everyClientUsesTheHostSetting() {
        assertEquals(host, ConstantData.WELSARA_HOST);
        assertEquals(host, BatchSyncConfiguration.SYNC_HOST);
        assertEquals(host, InstantSyncRegistry.getRequestUrl());
        assertEquals(host, APIService.baseIP);
        assertEquals(host + "oss/sts/get_sts_token_app", Api.stsServer);
    }
}
