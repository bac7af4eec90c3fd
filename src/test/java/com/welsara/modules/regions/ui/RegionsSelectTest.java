package com.welsara.modules.regions.ui;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrofen.baoyi.R;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.ui.edit.CustomerCreateActivity;
import com.welsara.modules.regions.data.columns.AreaColumns;
import com.welsara.modules.regions.data.columns.CityColumns;
import com.welsara.modules.regions.data.columns.ProvinceColumns;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

/** The regions tables are seeded from the assets, and the address picker walks them. */
@RunWith(RobolectricTestRunner.class)
public class RegionsSelectTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Before
    public void logIn() {
        TestAccounts.loggedIn();
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void pick(int position) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        findList(dialog.getWindow().getDecorView()).performItemClick(null, position, 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void tablesHoldTheAssetRows() {
        // regions/provinces, cities and districts hold 6, 10 and 34 rows
        assertEquals(6, ProviderFactory.getProvider(ProvinceColumns.INSTANCE).getList(null, ProvinceColumns.COLUMN_PROVINCE_ID).size());
        assertEquals(10, ProviderFactory.getProvider(CityColumns.INSTANCE).getList(null, CityColumns.COLUMN_CITY_ID).size());
        assertEquals(34, ProviderFactory.getProvider(AreaColumns.INSTANCE).getList(null, AreaColumns.COLUMN_AREA_ID).size());
    }

    @Test
    public void addressPickerFillsProvinceCityDistrict() {
        CustomerCreateActivity activity = Robolectric.buildActivity(CustomerCreateActivity.class).setup().get();
        View address = activity.findViewById(R.id.address_choose_layout);
        address.findViewById(R.id.edit_text).performClick();
        pick(2);   // 320000 江苏省
        pick(0);   // 320100 南京市
        pick(0);   // first district of 南京市
        String shown = ((EditText) address.findViewById(R.id.edit_text)).getText().toString();
        assertEquals("江苏省 南京市 " + ProviderFactory.getProvider(AreaColumns.INSTANCE)
                .getList(AreaColumns.COLUMN_AREA_FATHER + " = 320100", AreaColumns.COLUMN_AREA_ID).get(0).getArea(), shown);
    }
}
