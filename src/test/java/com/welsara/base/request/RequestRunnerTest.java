package com.welsara.base.request;

import android.app.Activity;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.request.exception.RequestAuthException;
import com.welsara.base.request.parser.StringParser;
import com.welsara.common.util.CommonTask;
import com.welsara.customize.datasync.instant.InstantRequestServerErrorException;
import com.welsara.customize.datasync.instant.NormalRequest;
import com.welsara.modules.user.datasync.instant.UserCheckRegisterRequest;
import com.welsara.modules.user.datasync.instant.UserSimpleRequest;
import com.welsara.modules.user.ui.account.LoginActivity2;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

import stubs.server.CrmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The request stack every server call rests on: RequestRunner with its GET and
 * POST executors against the replacement server, its status rules, and the logout on 401.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestRunnerTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /**
     * Form POSTs through InstantSync and the runner, end to end (the envelope rules themselves are
     * InstantRequestTest's): an answer without data, and an error code inside an HTTP 200.
     */
    @Test
    public void formPostsReachTheServerAndItsAnswersComeBack() {
        String phone = TestAccounts.register();
        assertTrue(new UserCheckRegisterRequest().process(phone));
        assertFalse(new UserCheckRegisterRequest().process("13000000001"));

        try {
            new UserSimpleRequest("retrieve/").process(new NormalRequest.NormalParam()
                    .addData("username", "13000000003").addData("logintype", "phone"));
            fail();
        } catch (InstantRequestServerErrorException e) {
            assertEquals(404, e.getCode());
            assertEquals("该帐号尚未注册", e.getMessage());
        }
    }

    private static RequestResult<String> get(String url, String range) {
        RequestParam param = new RequestParam().setUrl(url);
        if (range != null) {
            param.addHeader("Range", range);
        }
        return new RequestRunner<String>()
                .request(new RequestSetting().setMethod(RequestSetting.RequestMethod.Get), param)
                .result(new StringParser())
                .run();
    }

    @Test
    public void statusRulesOfTheRunner() {
        CrmServer server = TestServer.get();
        server.publishRelease("9.9.9", "", "0123456789".getBytes(StandardCharsets.UTF_8));
        try {
            String apk = server.baseUrl() + "download/app-9.9.9.apk";
            RequestResult<String> whole = get(apk, null);
            assertTrue(whole.isSuccess());
            assertEquals(200, whole.getHttpStatus());
            assertEquals("0123456789", whole.getResult());
            // a partial answer (206) succeeds as well
            RequestResult<String> tail = get(apk, "bytes=6-");
            assertTrue(tail.isSuccess());
            assertEquals(206, tail.getHttpStatus());
            assertEquals("6789", tail.getResult());
        } finally {
            server.publishRelease(null, null, null);
        }
        // another status fails without retry, 401 as an authorisation failure
        RequestResult<String> missing = get(server.baseUrl() + "download/app-9.9.9.apk", null);
        assertFalse(missing.isSuccess());
        assertEquals(RequestResult.FailedReason.HttpStatus, missing.getFailedReason());
        RequestResult<String> denied = get(server.baseUrl() + "report/m/get_report", null);
        assertEquals(RequestResult.FailedReason.AuthorizeFailed, denied.getFailedReason());
        assertNull(denied.getResult());
    }

    @Test
    public void unauthorisedAnswerLogsTheUserOut() {
        TestAccounts.loggedIn();
        assertTrue(BaseApplication.getInstance().getCurrentUserId() > 0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the user requests send no token, so a call that needs one is refused with 401
        final Exception[] thrown = new Exception[1];
        new CommonTask<NormalRequest.NormalParam, Void>(activity) {
            @Override
            protected Void doTask(NormalRequest.NormalParam... params) throws Exception {
                try {
                    return new UserSimpleRequest("sync_api/get_user_ext/").process(params[0]);
                } catch (Exception e) {
                    thrown[0] = e;
                    throw e;
                }
            }
        }.execute(new NormalRequest.NormalParam().addData("keys", "enable_sync"));
        TestAccounts.await(() -> "身份认证已失效，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(thrown[0] instanceof RequestAuthException);
        assertEquals(0, BaseApplication.getInstance().getCurrentUserId());
        assertEquals(LoginActivity2.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }
}
