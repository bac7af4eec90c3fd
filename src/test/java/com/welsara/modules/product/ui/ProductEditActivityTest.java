package com.welsara.modules.product.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.cyrofen.baoyi.R;
import com.welsara.baixiaobang.BaseApplication;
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

/** J32: create a product, then delete it (kept, but no longer listed). */
@RunWith(RobolectricTestRunner.class)
public class ProductEditActivityTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    private static void type(ProductEditActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void createsAndDeletesProduct() {
        TestAccounts.loggedIn();
        ProductEditActivity create = Robolectric.buildActivity(ProductEditActivity.class).setup().get();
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

        Intent edit = new Intent(BaseApplication.getInstance(), ProductEditActivity.class)
                .putExtra(ProductEditActivity.EXTRA_PRODUCT_TABLE_ID, product.getTableId());
        ProductEditActivity activity = Robolectric.buildActivity(ProductEditActivity.class, edit).setup().get();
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
