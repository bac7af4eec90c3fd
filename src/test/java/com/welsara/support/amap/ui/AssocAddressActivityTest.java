package com.welsara.support.amap.ui;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.cyrofen.baoyi.R;
import com.garvidor.didi.openapi.DiDiWebActivity;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.columns.data.AddressColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.data.Address;
import com.welsara.modules.customer.data.entity.data.Name;
import com.welsara.modules.customer.data.model.section.BasicInfo;
import com.welsara.modules.customer.provider.CustomerAddressQuery;
import com.welsara.modules.customer.provider.impl.CustomerDataProvider;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.support.amap.APoiInfo;
import com.welsara.support.amap.thirdparty.ThirdPartyMapManager;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nearby customers on the map, then navigation to the chosen one (or a ride to it). */
@RunWith(RobolectricTestRunner.class)
public class AssocAddressActivityTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void nearestCustomerIsSelectedAndNavigatedTo() {
        TestAccounts.loggedIn();
        addCustomer("王近", address("人民广场", 31.2314, 121.4747));
        addCustomer("赵远", address("浦东机场", 31.1443, 121.8083));
        Application app = deviceAtPeoplesSquare();

        // the home screen's "nearby customers" entry
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        AssocAddressActivity.redirectTo(home, 0, 0);
        Intent start = shadowOf(home).getNextStartedActivity();
        AssocAddressActivity activity = Robolectric.buildActivity(AssocAddressActivity.class, start).setup().get();
        View[] name = new View[1];
        TestAccounts.await(() -> (name[0] = activity.findViewById(R.id.map_pop_customer_name)) != null);

        // the nearest customer is selected, its pop shows name and address
        assertEquals("王近", ((TextView) name[0]).getText().toString());
        assertEquals("人民广场", ((TextView) activity.findViewById(R.id.map_pop_address)).getText().toString());

        // route button, then "drive": the navigation screen opens from here to the customer
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens opened by the login before
        }
        chooseStrategy(activity, R.id.navi_strategy_drive);
        Intent[] navi = new Intent[1];
        TestAccounts.await(() -> (navi[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(NavigationActivity.class.getName(), navi[0].getComponent().getClassName());
        assertEquals(1, navi[0].getIntExtra("routeType", -1));
        LatLng end = navi[0].getParcelableExtra("endLat");
        assertEquals(31.2314, end.latitude, 1e-9);
        LatLng startLat = navi[0].getParcelableExtra("startLat");
        assertEquals(121.4737, startLat.longitude, 1e-9);
        assertNotNull(Robolectric.buildActivity(NavigationActivity.class, navi[0]).setup().get());

        // "DiDi": the ride page opens with the customer as destination
        chooseStrategy(activity, R.id.navi_strategy_didi);
        Intent[] ride = new Intent[1];
        TestAccounts.await(() -> (ride[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(DiDiWebActivity.class.getName(), ride[0].getComponent().getClassName());
        java.util.Map<?, ?> params = (java.util.Map<?, ?>) ride[0].getSerializableExtra("params");
        assertEquals("31.2314", params.get("tolat"));
        assertEquals("1", params.get("biz"));
    }

    @Test
    public void customerAddressIsSelectedAndOpensInAnotherMapApp() {
        TestAccounts.loggedIn();
        int customerId = addCustomer("钱多", address("南京西路", 31.2294, 121.4700), address("徐汇滨江", 31.1780, 121.4600));
        Address far = null;
        for (Address a : CustomerAddressQuery.queryCustomerAddress(RuntimeEnvironment.getApplication(), customerId)) {
            far = "徐汇滨江".equals(a.getAddress()) ? a : far;
        }
        deviceAtPeoplesSquare();

        // the customer detail's address row: this customer's addresses, the tapped one selected
        // although the other one is nearer
        android.app.Activity detail = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        AssocAddressActivity.redirectToSpecfied(detail, customerId, 11, far.getTableId());
        AssocAddressActivity activity = Robolectric.buildActivity(AssocAddressActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        TestAccounts.await(() -> activity.findViewById(R.id.map_pop_address) != null);
        assertEquals("徐汇滨江", ((TextView) activity.findViewById(R.id.map_pop_address)).getText().toString());

        // "other map app": none installed is told; with AutoNavi installed it navigates there
        chooseStrategy(activity, R.id.navi_strategy_thirdparty);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.navi_third_party_map_not_found),
                ShadowToast.getTextOfLatestToast());
        PackageInfo amap = new PackageInfo();
        amap.packageName = ThirdPartyMapManager.ThirdPackageName.AMAP;
        amap.applicationInfo = new ApplicationInfo();
        amap.applicationInfo.packageName = amap.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // screens opened by the login before
        }
        chooseStrategy(activity, R.id.navi_strategy_thirdparty);
        Intent route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ThirdPartyMapManager.ThirdPackageName.AMAP, route.getPackage());
        assertTrue(route.getDataString(), route.getDataString().startsWith("androidamap://route?"));
        assertTrue(route.getDataString(), route.getDataString().contains("dlat=31.178000&dlon=121.460000"));
    }

    @Test
    public void otherMapAppGetsDestinationOnADeviceWritingDecimalCommas() {
        Locale device = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            PackageInfo amap = new PackageInfo();
            amap.packageName = ThirdPartyMapManager.ThirdPackageName.AMAP;
            amap.applicationInfo = new ApplicationInfo();
            amap.applicationInfo.packageName = amap.packageName;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
            // the map chooser hands the customer's address to the app picked
            ThirdPartyMapManager.checkOtherMap(RuntimeEnvironment.getApplication()).get(0)
                    .naviTo(new APoiInfo().setLocation(new LatLng(31.178, 121.46)).setAddress("徐汇滨江 A&B座"));
            Uri route = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
            assertEquals("31.178000", route.getQueryParameter("dlat"));
            assertEquals("121.460000", route.getQueryParameter("dlon"));
            assertEquals("徐汇滨江 A&B座", route.getQueryParameter("dname"));
        } finally {
            Locale.setDefault(device);
        }
    }

    /** The pop's route button, then an item of the strategy menu. */
    private static void chooseStrategy(AssocAddressActivity activity, int item) {
        activity.findViewById(R.id.map_pop_walk_route_navi).performClick();
        ShadowLooper.idleMainLooper();
        activity.getWindow().getDecorView().findViewById(item).performClick();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Location permissions granted, the last fix at People's Square. */
    private static Application deviceAtPeoplesSquare() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2304);
        here.setLongitude(121.4737);
        here.setTime(System.currentTimeMillis());
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        return app;
    }

    private static int addCustomer(String name, Address... addresses) {
        BasicInfo info = new BasicInfo();
        Name n = new Name();
        n.setName(name);
        info.setName(n);
        Customer customer = ProviderFactory.getProvider(CustomerProvider.class).insertOrUpdatePersonCustomer(info);
        ProviderFactory.getProvider(CustomerDataProvider.class).insertOrUpdateAddressList(Arrays.asList(addresses), customer.getId());
        return customer.getId();
    }

    private static Address address(String place, double lat, double lng) {
        Address address = new Address(AddressColumns.TYPE_ADDRESS, null);
        address.setAddress(place);
        address.setLatitude(lat);
        address.setLongitude(lng);
        return address;
    }
}
