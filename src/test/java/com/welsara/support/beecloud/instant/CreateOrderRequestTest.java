package com.welsara.support.beecloud.instant;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cyrofen.baoyi.R;
import com.welsara.baixiaobang.setting.CreateOrderActivity;
import com.welsara.customize.datasync.instant.InstantRequestServerErrorException;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Ordering a package creates the order on the server; it stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class CreateOrderRequestTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void orderIsCreatedAndStaysUnpaid() throws Exception {
        TestAccounts.loggedIn();
        CreateOrderActivity order = open(new CreateOrderRequest.RequestData().setType("advance").setNum(2));
        TextView orderNo = (TextView) order.findViewById(R.id.order_no);
        TestAccounts.await(() -> orderNo.getText().length() > 0);
        assertEquals("196.0", ((TextView) order.findViewById(R.id.order_amount)).getText().toString());
        assertEquals("可信云存储安全高级帐户 2年", ((TextView) order.findViewById(R.id.order_title)).getText().toString());

        // the order has a price, so the free completion is refused: nothing is granted
        ZeroPayRequest.RequestData free = new ZeroPayRequest.RequestData();
        free.orderNo = orderNo.getText().toString();
        try {
            new ZeroPayRequest().process(free);
            fail("an unpaid order was completed");
        } catch (InstantRequestServerErrorException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("订单需要支付"));
        }
    }

    /** Storage without a capacity is refused by the server; the screen says the order failed. */
    @Test
    public void refusedOrderIsReported() {
        TestAccounts.loggedIn();
        CreateOrderActivity order = open(new CreateOrderRequest.RequestData().setType("store").setNum(1));
        TestAccounts.await(() -> ShadowToast.showedToast("订单创建失败"));
        assertEquals("", ((TextView) order.findViewById(R.id.order_no)).getText().toString());
    }

    private static CreateOrderActivity open(CreateOrderRequest.RequestData data) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CreateOrderActivity.redirectTo(host, data);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(CreateOrderActivity.class, intent).setup().get();
    }
}
