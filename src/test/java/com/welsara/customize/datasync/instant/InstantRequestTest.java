package com.welsara.customize.datasync.instant;

import com.welsara.support.beecloud.instant.CreateOrderRequest;
import com.welsara.testing.TestServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/**
 * The instant-request envelope: a code above 299 is an error whose message is the local mapping, else the
 * server's detail; otherwise the parser gets "data" when it is a non-empty object, else the whole envelope.
 */
@RunWith(RobolectricTestRunner.class)
public class InstantRequestTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void envelopeRules() throws Exception {
        CreateOrderRequest request = new CreateOrderRequest();
        assertEquals("A1", request.parse(new JSONObject("{\"code\":200,\"data\":{\"order_no\":\"A1\"}}")).getOrderNo());
        assertEquals("B2", request.parse(new JSONObject("{\"code\":200,\"order_no\":\"B2\",\"data\":{}}")).getOrderNo());

        assertEquals("套餐不存在", errorOf(request, "{\"code\":400,\"detail\":\"套餐不存在\"}"));
        request.mapMessage(400, "请选择套餐");
        assertEquals("请选择套餐", errorOf(request, "{\"code\":400,\"detail\":\"套餐不存在\"}"));
        assertEquals("服务器处理异常", errorOf(request, "{\"code\":500}"));
    }

    private static String errorOf(CreateOrderRequest request, String json) throws Exception {
        try {
            request.parse(new JSONObject(json));
            fail("no error for " + json);
            return null;
        } catch (InstantRequestServerErrorException e) {
            return e.getMessage();
        }
    }
}
