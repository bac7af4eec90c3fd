package com.welsara.modules.product.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;

import com.cyrofen.baoyi.R;
import com.welsara.modules.order.ui.OrderEditActivityTest;
import com.welsara.modules.product.data.entity.Product;
import com.welsara.modules.product.service.ProductProviderHelper;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The product library; create a product, then delete it (kept, but no longer listed). */
@RunWith(RobolectricTestRunner.class)
public class ProductEditActivityTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    private static void type(ProductEditActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The product library as the order overview's menu opens it. */
    private static ProductListActivity library() {
        return OrderEditActivityTest.start(ProductListActivity::redirectTo, ProductListActivity.class);
    }

    @Test
    public void createsAndDeletesProduct() {
        TestAccounts.loggedIn();
        // the product library's add button opens the editor
        ProductListActivity library = library();
        library.findViewById(R.id.titlebar_right_layout).performClick();
        ProductEditActivity create = Robolectric.buildActivity(ProductEditActivity.class,
                shadowOf(library).getNextStartedActivity()).setup().get();
        type(create, R.id.edit_product_name, "年金险");
        type(create, R.id.edit_product_price, "1200.50");
        create.findViewById(R.id.titlebar_right_layout).performClick();
        assertEquals("产品价格单位不能为空", ShadowToast.getTextOfLatestToast());

        type(create, R.id.edit_product_unit, "份");
        create.findViewById(R.id.titlebar_right_layout).performClick();
        TestAccounts.await(create::isFinishing);
        List<Product> products = ProductProviderHelper.getProducts();
        assertEquals(1, products.size());
        Product product = products.get(0);
        assertEquals("年金险", product.getName());
        assertEquals(1200.5, product.getPrice(), 0.001);

        // the library lists it under no category; a tap on it opens its editor
        library = library();
        ExpandableListView list = library.findViewById(android.R.id.list);
        TestAccounts.await(() -> list.getChildCount() > 1);
        View group = list.getChildAt(0), row = list.getChildAt(1);
        assertEquals("产品类别：无", OrderEditActivityTest.text(group, R.id.tv_expand_group_title));
        assertEquals("共1项", OrderEditActivityTest.text(group, R.id.tv_expand_group_title2));
        assertEquals("产品名称：年金险", OrderEditActivityTest.text(row, R.id.tv_product_name));
        assertEquals("¥1200.50 / 份", OrderEditActivityTest.text(row, R.id.tv_product_price));
        list.performItemClick(row, 1, list.getItemIdAtPosition(1));
        ProductEditActivity activity = Robolectric.buildActivity(ProductEditActivity.class,
                shadowOf(library).getNextStartedActivity()).setup().get();
        View delete = activity.findViewById(R.id.tv_product_delete_btn);
        TestAccounts.await(() -> delete.getVisibility() == View.VISIBLE);
        assertEquals("份", ((EditText) activity.findViewById(R.id.edit_product_unit)).getText().toString());
        delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        TestAccounts.await(activity::isFinishing);
        assertTrue(ProductProviderHelper.getProducts().isEmpty());
        assertEquals(1, ProductProviderHelper.getProductById(product.getId()).getStatus());
    }
}
