package com.garvidor.didi.openapi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;
import com.welsara.testing.TestServer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The ride helper page, its signed url and the commands the page sends through the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class DiDiWebActivityTest {

    @BeforeClass
    public static void server() {
        // the app copies the server setting when its classes load
        TestServer.get();
    }

    @Test
    public void ridePageOpensWithSignedParameters() throws Exception {
        DiDiWebActivity.registerApp("app1", "sec");
        HashMap<String, String> params = new HashMap<>();
        params.put("tolat", "31.2314");
        params.put("tolng", "121.4747");
        params.put("maptype", "soso");
        params.put("biz", "1");
        DiDiWebActivity page = open(params);

        Uri url = Uri.parse(shadowOf(webView(page)).getLastLoadedUrl());
        assertTrue(url.toString().startsWith(DiDiWebActivity.PAGE_URL + "?"));
        assertEquals("31.2314", url.getQueryParameter("tolat"));
        assertEquals("app1", url.getQueryParameter("appid"));
        // sign: MD5 of the name=value pairs sorted by name, then the secret
        assertEquals(md5("appid=app1biz=1maptype=sosotolat=31.2314tolng=121.4747sec"), url.getQueryParameter("sign"));
    }

    @Test
    public void bridgeCommandsStoreConfigAndReportLocation() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        DiDiWebActivity page = open(new HashMap<String, String>());
        DiDiWebActivity.JsBridge bridge = (DiDiWebActivity.JsBridge) shadowOf(webView(page)).getJavascriptInterface("DidiJSBridge");

        assertEquals("success", bridge.sendCommand("{\"cmd\":\"setConfig\",\"id\":\"1\",\"params\":\"{\\\"key\\\":\\\"city\\\",\\\"value\\\":\\\"上海\\\"}\"}"));
        JSONObject config = new JSONObject(bridge.sendCommand("{\"cmd\":\"getConfig\",\"id\":\"2\",\"params\":\"{\\\"key\\\":\\\"city\\\"}\"}"));
        assertEquals("2", config.getString("id"));
        assertEquals("上海", config.getString("result"));
        assertEquals("200", config.getString("errorcode"));
        // the value is also kept in the shared config file on external storage
        File shared = new File(Environment.getExternalStorageDirectory(), "sysdata/config/sys.cfg");
        Properties stored = new Properties();
        FileInputStream in = new FileInputStream(shared);
        stored.load(in);
        in.close();
        assertEquals("上海", stored.getProperty("city"));
        // a key only in that file (written by another app) is read from there
        stored.setProperty("uid", "u-77");
        FileOutputStream out = new FileOutputStream(shared);
        stored.store(out, "");
        out.close();
        assertEquals("u-77", new JSONObject(bridge.sendCommand("{\"cmd\":\"getConfig\",\"id\":\"7\",\"params\":\"{\\\"key\\\":\\\"uid\\\"}\"}")).getString("result"));

        // no fix yet: an empty result is an error 500; an unknown command is 404
        assertEquals("500", new JSONObject(bridge.sendCommand("{\"cmd\":\"getLocation\",\"id\":\"3\",\"params\":\"\"}")).getString("errorcode"));
        JSONObject unknown = new JSONObject(bridge.sendCommand("{\"cmd\":\"callCar\",\"id\":\"4\",\"params\":\"\"}"));
        assertEquals("404", unknown.getString("errorcode"));
        assertFalse(unknown.has("result"));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        JSONObject located = new JSONObject(bridge.sendCommand("{\"cmd\":\"getLocation\",\"id\":\"5\",\"params\":\"\"}"));
        JSONObject where = new JSONObject(located.getString("result"));
        assertEquals(31.2304, where.getDouble("lat"), 1e-9);
        assertEquals(121.4737, where.getDouble("lng"), 1e-9);
    }

    @Test
    public void configIsKeptWithoutExternalStorage() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        DiDiWebActivity page = open(new HashMap<String, String>());
        DiDiWebActivity.JsBridge bridge = (DiDiWebActivity.JsBridge) shadowOf(webView(page)).getJavascriptInterface("DidiJSBridge");

        assertEquals("success", bridge.sendCommand("{\"cmd\":\"setConfig\",\"id\":\"1\",\"params\":\"{\\\"key\\\":\\\"city\\\",\\\"value\\\":\\\"北京\\\"}\"}"));
        assertEquals("北京", new JSONObject(bridge.sendCommand("{\"cmd\":\"getConfig\",\"id\":\"2\",\"params\":\"{\\\"key\\\":\\\"city\\\"}\"}")).getString("result"));
    }

    @Test
    public void locatingStopsAfterFiveFixes() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        DiDiWebActivity page = open(new HashMap<String, String>());
        DiDiWebActivity.JsBridge bridge = (DiDiWebActivity.JsBridge) shadowOf(webView(page)).getJavascriptInterface("DidiJSBridge");
        for (int i = 1; i <= 6; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(30 + i);
            fix.setLongitude(120);
            fix.setTime(System.currentTimeMillis());
            // the helper asks for a fix every second at most
            ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));
            fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
            shadowOf(lm).simulateLocation(fix);
            ShadowLooper.idleMainLooper();
        }
        // the sixth fix came after locating stopped
        JSONObject located = new JSONObject(bridge.sendCommand("{\"cmd\":\"getLocation\",\"id\":\"8\",\"params\":\"\"}"));
        assertEquals(35, new JSONObject(located.getString("result")).getDouble("lat"), 1e-9);
    }

    @Test
    public void downloadCommandFetchesAndOpensTheFile() throws Exception {
        byte[] content = "apk bytes".getBytes(StandardCharsets.UTF_8);
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/files/", ex -> {
            ex.sendResponseHeaders(200, content.length);
            OutputStream out = ex.getResponseBody();
            out.write(content);
            out.close();
        });
        http.start();
        try {
            // the public folders lie in the external storage, as on a device
            java.nio.file.Path sdcard = Files.createTempDirectory("outside-sdcard");
            ShadowEnvironment.setExternalStorageDirectory(sdcard);
            ShadowEnvironment.setExternalStoragePublicDirectory(sdcard);
            Application app = RuntimeEnvironment.getApplication();
            DiDiWebActivity page = open(new HashMap<String, String>());
            DiDiWebActivity.JsBridge bridge = (DiDiWebActivity.JsBridge) shadowOf(webView(page)).getJavascriptInterface("DidiJSBridge");
            String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/files/didi.apk";
            assertEquals("success", bridge.sendCommand("{\"cmd\":\"download\",\"id\":\"6\",\"params\":\"{\\\"url\\\":\\\"" + url + "\\\"}\"}"));
            assertEquals("开始下载...", ShadowToast.getTextOfLatestToast());

            // the file lands in Download and the installer is asked to open it
            Intent[] open = new Intent[1];
            long end = System.currentTimeMillis() + 60000;
            while (open[0] == null && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                    open[0] = next;
                }
                Thread.sleep(10);
            }
            assertEquals("application/vnd.android.package-archive", open[0].getType());
            assertTrue(open[0].getData().toString().startsWith("content://com.cyrofen.baoyi.fileprovider/"));
            File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "didi.apk");
            assertEquals("apk bytes", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } finally {
            http.stop(0);
        }
    }

    private static DiDiWebActivity open(HashMap<String, String> params) {
        Activity map = Robolectric.buildActivity(Activity.class).setup().get();
        DiDiWebActivity.showDDPage(map, params);
        Intent intent = shadowOf(map).getNextStartedActivity();
        return Robolectric.buildActivity(DiDiWebActivity.class, intent).setup().get();
    }

    private static WebView webView(Activity page) {
        return (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
