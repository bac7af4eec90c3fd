package com.welsara.common.util;

import com.welsara.net.APIService;
import com.welsara.net.api.CommonApi;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** Passwords leave the app RSA-encrypted with the key the server holds the private half of. */
@RunWith(RobolectricTestRunner.class)
public class EncryptUtilTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void serverReadsEncryptedPasswords() {
        String username = TestAccounts.register();
        CommonApi api = APIService.create(CommonApi.class);
        String first = EncryptUtil.getRsaStr(TestAccounts.PASSWORD);
        String second = EncryptUtil.getRsaStr(TestAccounts.PASSWORD);
        assertNotEquals(first, second); // random padding: never the same text twice

        assertEquals(200, api.checkPwd(username, first).toBlocking().first().getCode());
        assertEquals(200, api.checkPwd(username, second).toBlocking().first().getCode());
        assertNotEquals(200, api.checkPwd(username, EncryptUtil.getRsaStr("wrong")).toBlocking().first().getCode());
        assertEquals("", EncryptUtil.getRsaStr("")); // nothing to encrypt
    }
}
