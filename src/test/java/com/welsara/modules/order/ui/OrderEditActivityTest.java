package com.welsara.modules.order.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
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
import com.welsara.modules.product.data.entity.Product;
import com.welsara.modules.product.service.ProductProviderHelper;
import com.welsara.modules.product.ui.ProductListActivity;
import com.welsara.modules.smscenter.ui.SmsTemplateListActivity;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders of a customer, with status tracking and payments; the order overview; the business center. */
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
        return start(host -> ActivityHelper.redirectTo(host, config, OrderEditActivity.class), OrderEditActivity.class);
    }

    /** Starts the activity that redirect, the app's own, starts from a host activity. */
    public static <T extends Activity> T start(Consumer<Context> redirect, Class<T> type) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        redirect.accept(host);
        return Robolectric.buildActivity(type, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The view showing text once the screen has laid it out. */
    private static View byText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        TestAccounts.await(() -> {
            activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        });
        return found.get(0);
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

        TextView save = (TextView) activity.findViewById(R.id.titlebar_right_text);
        assertTrue(save.isShown());
        assertEquals("保存", save.getText().toString());
        activity.findViewById(R.id.titlebar_right_layout).performClick();
        TestAccounts.await(activity::isFinishing);

        List<Order> orders = OrderProviderHelper.getOrders(mCustomer.getId());
        assertEquals(1, orders.size());
        assertEquals(no, orders.get(0).getNo());
        assertEquals("首单", orders.get(0).getRemarks());
        assertEquals("更新状态：" + status.getText(),
                OrderProviderHelper.getOrderTrackings(orders.get(0).getId()).get(0).getContent());

        // the order overview lists it under its status; a tap on the row opens its editor
        OrderManageActivity manage = start(OrderManageActivity::redirectTo, OrderManageActivity.class);
        ExpandableListView list = manage.findViewById(android.R.id.list);
        TestAccounts.await(() -> list.getChildCount() > 1);
        View group = list.getChildAt(0), row = list.getChildAt(1);
        assertEquals("订单状态：" + status.getText(), text(group, R.id.tv_expand_group_title));
        assertEquals("共1项", text(group, R.id.tv_expand_group_title2));
        assertEquals("订单编号：" + no, text(row, R.id.order_no_tv));
        row.performClick();
        OrderEditActivity edit = Robolectric.buildActivity(OrderEditActivity.class, shadowOf(manage).getNextStartedActivity()).setup().get();
        LabelValueEditLayout editNo = edit.findViewById(R.id.order_no);
        TestAccounts.await(() -> no.equals(editNo.getText()));

        // its menu leads to the product library
        manage.findViewById(R.id.titlebar_right_layout).performClick();
        View item = byText(manage, "产品库");
        ListView menu = (ListView) item.getParent();
        menu.performItemClick(item, menu.getPositionForView(item), 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ProductListActivity.class.getName(),
                shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
    }

    /** The order's products come from the library in select mode, which leaves out those already chosen. */
    @Test
    public void picksEachLibraryProductOnce() {
        for (String name : new String[]{"甲", "乙"}) {
            Product product = new Product();
            product.setName(name);
            ProductProviderHelper.saveProduct(product);
        }
        OrderEditActivity editor = open(new OrderEditActivity.OrderEditConfig());
        byText(editor, "增加产品").performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        ProductListActivity library = Robolectric.buildActivity(ProductListActivity.class, pick.intent).setup().get();
        View first = byText(library, "产品名称：甲");
        assertEquals("共2项", text(library.findViewById(android.R.id.list), R.id.tv_expand_group_title2));
        ((View) first.getParent()).findViewById(R.id.tv_select_btn).performClick();
        assertTrue(library.isFinishing());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(library).getResultIntent());

        byText(editor, "增加产品").performClick();
        library = Robolectric.buildActivity(ProductListActivity.class,
                shadowOf(editor).getNextStartedActivityForResult().intent).setup().get();
        byText(library, "产品名称：乙");
        assertEquals("共1项", text(library.findViewById(android.R.id.list), R.id.tv_expand_group_title2));
    }

    /** The business center (the home screen's 管理中心 entry) lists the SMS template centre and opens it. */
    @Test
    public void businessCenterOpensSmsTemplates() {
        BusinessCenterActivity center = start(BusinessCenterActivity::redirectTo, BusinessCenterActivity.class);
        ListView list = center.findViewById(android.R.id.list);
        TestAccounts.await(() -> list.getChildCount() > 0);
        View row = list.getChildAt(0);
        assertEquals("短信模板中心", text(row, R.id.customer_name));
        assertEquals("自定义短信模板，经典短信模板", text(row, R.id.customer_company));
        list.performItemClick(row, 0, 0);
        assertEquals(SmsTemplateListActivity.class.getName(),
                shadowOf(center).getNextStartedActivity().getComponent().getClassName());
    }

    /** An order whose customer was deleted still opens in its editor. */
    @Test
    public void opensOrderOfDeletedCustomer() {
        Customer gone = new Customer();
        gone.setName("赵六");
        gone.setId(4711);
        ProviderFactory.getProvider(CustomerColumns.INSTANCE).insertOrUpdate(gone);
        Order order = new Order();
        order.setCustomerId(gone.getId());
        order.setNo("NO-2");
        OrderProviderHelper.saveOrder(order);
        ProviderFactory.getProvider(CustomerColumns.INSTANCE).delete(gone);

        OrderEditActivity activity = open((OrderEditActivity.OrderEditConfig) new OrderEditActivity.OrderEditConfig().setTableId(order.getTableId()));
        LabelValueEditLayout no = activity.findViewById(R.id.order_no);
        TestAccounts.await(() -> "NO-2".equals(no.getText()));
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
