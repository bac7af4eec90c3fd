package com.welsara.support.amap.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;

import com.amap.api.services.core.PoiItem;
import com.cyrofen.baoyi.R;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The address picker returns the located point with the address typed by the user. */
@RunWith(RobolectricTestRunner.class)
public class SelectAddressActivityTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void pickerReturnsLocatedPointWithTypedAddress() {
        deviceAtTiananmen();

        // the customer editor's address row opens the picker for its row 2
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        SelectAddressActivity.redirectToForResult(editor, 2);
        ShadowActivity.IntentForResult request = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(4000, request.requestCode);
        SelectAddressActivity picker = Robolectric.buildActivity(SelectAddressActivity.class, request.intent).setup().get();
        // the fix arrives, the camera moves there
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        // nothing typed: the picker asks for an address and stays open
        picker.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请填写地址", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        ((EditText) picker.findViewById(R.id.et_custom_address)).setText("天安门广场东侧");
        picker.findViewById(R.id.tv_confirm).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("天安门广场东侧", result.getStringExtra("searchResultCustomAddress"));
        assertEquals(2, result.getIntExtra(SelectAddressActivity.ADDRESS_LAYOUT_INDEX, -1));
        PoiItem point = result.getParcelableExtra("searchResult");
        assertEquals(39.9087, point.getLatLonPoint().getLatitude(), 1e-9);
        assertEquals(116.3975, point.getLatLonPoint().getLongitude(), 1e-9);
    }

    @Test
    public void myLocationAfterRotationKeepsPickerOpen() {
        deviceAtTiananmen();

        ActivityController<SelectAddressActivity> controller = Robolectric.buildActivity(SelectAddressActivity.class).setup();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the screen turns, then the user taps "my location"
        SelectAddressActivity picker = controller.recreate().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        picker.findViewById(R.id.map_locate).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(picker.isFinishing());
    }

    @Test
    public void keywordSearchWithoutGeoCloudTellsNetworkError() {
        Activity picker = Robolectric.buildActivity(Activity.class).setup().get();
        PoiKeywordSearchActivity.redirectToForResult(picker, "上海");
        ShadowActivity.IntentForResult request = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(11001, request.requestCode);
        PoiKeywordSearchActivity search = Robolectric.buildActivity(PoiKeywordSearchActivity.class, request.intent).setup().get();

        // there is no geo cloud here: the search answers with the network error
        ((EditText) search.findViewById(R.id.search_edit)).setText("咖啡");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_error_network), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((android.widget.ListView) search.findViewById(android.R.id.list)).getAdapter().getCount());
        assertFalse(search.isFinishing());
    }

    /** Location permissions granted, the last network fix at Tiananmen. */
    private static void deviceAtTiananmen() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.9087);
        here.setLongitude(116.3975);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }
}
