package com.welsara.customize.request;

import android.app.Application;

import com.welsara.base.request.RequestParam;
import com.welsara.common.service.AuthHelper;
import com.welsara.customize.datasync.batch.BatchSyncRequestInterceptor;
import com.welsara.customize.datasync.instant.InstantRequestInterceptor;
import com.welsara.net.APIService;
import com.welsara.net.api.CommonApi;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Request interceptors: the common headers fill only gaps; instant, batch and Retrofit requests carry the user's token. */
@RunWith(RobolectricTestRunner.class)
public class DefaultRequestInterceptorTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void headers() {
        TestAccounts.loggedIn();
        Application app = RuntimeEnvironment.getApplication();
        String url = TestServer.get().baseUrl() + "pay/api/create_order/";

        RequestParam post = new RequestParam().setUrl(url).setContentData("{}").addHeader("CLIENT_TYPE", "test");
        new InstantRequestInterceptor(app).intercept(post);
        Map<String, String> headers = post.getHeaders();
        assertEquals("test", headers.get("CLIENT_TYPE")); // a header already set wins
        assertEquals(url, headers.get("REQUEST_URL"));
        assertEquals("application/json", headers.get("Content-type"));
        assertTrue(headers.containsKey("CLIENT_ID") && headers.containsKey("APP_VERSION") && headers.containsKey("REQUEST_TIME"));
        assertEquals("Token " + AuthHelper.getUserToken(), headers.get("Authorization"));
        assertTrue(AuthHelper.hasToken());

        RequestParam form = new RequestParam().setUrl(url).addData("key", "value");
        new BatchSyncRequestInterceptor(app).intercept(form);
        assertEquals("Android", form.getHeaders().get("CLIENT_TYPE"));
        assertFalse(form.getHeaders().containsKey("Content-type")); // a form is not sent as JSON
        assertEquals("Token " + AuthHelper.getUserToken(), form.getHeaders().get("Authorization"));

        RequestParam plain = new RequestParam().setUrl(url);
        new DefaultRequestInterceptor(app).intercept(plain);
        assertFalse(plain.getHeaders().containsKey("Authorization"));

        // the Retrofit stack adds the token by its own interceptor: the server lets the call through
        assertEquals(200, APIService.create(CommonApi.class).payGetInfo().toBlocking().first().getCode());
    }
}
