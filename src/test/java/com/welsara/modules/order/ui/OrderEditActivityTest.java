package com.welsara.modules.order.ui;

import android.content.Intent;
import android.widget.TextView;

import com.cyrofen.baoyi.R;
import com.welsara.baixiaobang.BaseApplication;
import com.welsara.common.ui.ActivityHelper;
import com.welsara.common.widget.LabelValueEditLayout;
import com.welsara.common.widget.LabelValueSelectLayout;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.provider.CustomerSimpleInfoQuery;
import com.welsara.modules.order.data.columns.OrderPaymentColumns;
import com.welsara.modules.order.data.entity.Order;
import com.welsara.modules.order.data.entity.OrderPayment;
import com.welsara.modules.order.service.OrderProviderHelper;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J31: orders of a customer, with status tracking and payments. */
@RunWith(RobolectricTestRunner.class)
public class OrderEditActivityTest {

    private Customer mCustomer;

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Before
    public void customer() {
        TestAccounts.loggedIn();
        mCustomer = new Customer();
        mCustomer.setName("王五");
        ProviderFactory.getProvider(CustomerColumns.INSTANCE).insertOrUpdate(mCustomer);
    }

    /** The intent the customer screen builds to open the order editor. */
    private static OrderEditActivity open(OrderEditActivity.OrderEditConfig config) {
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        ActivityHelper.redirectTo(host, config, OrderEditActivity.class);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(OrderEditActivity.class, intent).setup().get();
    }

    @Test
    public void createsOrderWithStatusTracking() {
        OrderEditActivity.OrderEditConfig config = new OrderEditActivity.OrderEditConfig();
        config.setCustomer(CustomerSimpleInfoQuery.queryCustomerSimpleInfo(BaseApplication.getInstance(), mCustomer.getTableId()));
        OrderEditActivity activity = open(config);
        LabelValueSelectLayout status = activity.findViewById(R.id.order_status);
        TestAccounts.await(() -> status.getText().length() > 0);
        ((LabelValueEditLayout) activity.findViewById(R.id.order_remark)).setText("首单");
        String no = ((LabelValueEditLayout) activity.findViewById(R.id.order_no)).getText();

        activity.findViewById(R.id.titlebar_right_layout).performClick();
        TestAccounts.await(activity::isFinishing);

        List<Order> orders = OrderProviderHelper.getOrders(mCustomer.getId());
        assertEquals(1, orders.size());
        assertEquals(no, orders.get(0).getNo());
        assertEquals("首单", orders.get(0).getRemarks());
        assertEquals("更新状态：" + status.getText(),
                OrderProviderHelper.getOrderTrackings(orders.get(0).getId()).get(0).getContent());
    }

    /** Only confirmed payments count as returned; the rest of the amount is still owed. */
    @Test
    public void sumsConfirmedPayments() {
        Order order = new Order();
        order.setCustomerId(mCustomer.getId());
        order.setNo("NO-1");
        order.setAmount(1000);
        OrderProviderHelper.saveOrder(order);
        double[][] payments = {{300, 1}, {500, 1}, {200, 0}};
        for (double[] p : payments) {
            OrderPayment payment = new OrderPayment();
            payment.setOrderId(order.getId());
            payment.setAmount(p[0]);
            payment.setConfirmAmount(p[0]);
            payment.setConfirmTime(p[1] == 1 ? System.currentTimeMillis() : 0);
            ProviderFactory.getProvider(OrderPaymentColumns.INSTANCE).insertOrUpdate(payment);
        }

        OrderEditActivity activity = open((OrderEditActivity.OrderEditConfig) new OrderEditActivity.OrderEditConfig().setId(order.getId()));
        TextView returned = activity.findViewById(R.id.returned_accumulate_frequency);
        TestAccounts.await(() -> returned.getText().length() > 0);
        assertEquals("2次", returned.getText().toString());
        assertEquals("800.00元", ((TextView) activity.findViewById(R.id.returned_accumulate_money)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.unreturned_accumulate_money)).getText().toString().startsWith("200"));
    }
}
