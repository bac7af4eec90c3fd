package com.welsara.net;

import com.welsara.bean.JbSendSmsCode;
import com.welsara.net.api.CommonApi;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The envelope {code, detail, data}: only code 200 reaches onNext, other codes become "code;detail" errors. */
@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void onlyCode200Succeeds() {
        CommonApi api = APIService.create(CommonApi.class);
        JbSendSmsCode sent = new NetUtils<JbSendSmsCode>(api.sendSmsCode("13900000001")).getObservable().toBlocking().first();
        assertNotNull(sent.sms_key);

        Throwable refused = error(new NetUtils<Object>(api.checkSmsCode("13900000001", sent.sms_key, "000000x")));
        assertTrue(refused.getMessage(), refused.getMessage().matches("\\d+;.+") && !refused.getMessage().startsWith("200;"));
        NetUtils.handleThrowable(refused);
        assertNull(ShadowToast.getTextOfLatestToast()); // only code 81 is shown

        NetUtils.handleThrowable(new Throwable("81;请先升级"));
        ShadowLooper.idleMainLooper();
        assertEquals("请先升级", ShadowToast.getTextOfLatestToast());
    }

    private static Throwable error(NetUtils<?> call) {
        AtomicReference<Throwable> error = new AtomicReference<Throwable>();
        call.getObservable().subscribe(x -> { }, error::set);
        return error.get();
    }
}
