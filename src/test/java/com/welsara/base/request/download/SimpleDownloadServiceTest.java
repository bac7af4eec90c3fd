package com.welsara.base.request.download;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.sun.net.httpserver.HttpServer;
import com.welsara.testing.TestAccounts;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The download service against a small file server on the loopback address. */
@RunWith(RobolectricTestRunner.class)
public class SimpleDownloadServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A download paused while it runs takes its notification away. */
    @Test
    public void pausingARunningDownloadClearsItsNotification() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        // 16 KiB promised; the download's own request (with a Range) gets 8 KiB, then 4 KiB once released
        server.createContext("/file.bin", ex -> {
            ex.sendResponseHeaders(200, 16384);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(new byte[8192]);
                out.flush();
                if (ex.getRequestHeaders().getFirst("Range") != null) {
                    release.await(30, TimeUnit.SECONDS);
                }
                out.write(new byte[4096]);
            } catch (Exception e) {
                // the client went away
            }
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file.bin";
            startDownload(url);
            NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            TestAccounts.await(() -> shadowOf(manager).getNotification(SimpleDownloadService.DEFAULT_NOTIFICATION_POSITION) != null);

            SimpleDownloadService.pauseDownTask(url, "file");
            release.countDown();
            TestAccounts.await(() -> shadowOf(manager).getNotification(SimpleDownloadService.DEFAULT_NOTIFICATION_POSITION) == null);
        } finally {
            server.stop(0);
        }
    }

    /** A finished download's broadcast names the file in the folder the request gave. */
    @Test
    public void completedBroadcastNamesTheFileInTheGivenFolder() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.bin", ex -> {
            ex.sendResponseHeaders(200, 3);
            ex.getResponseBody().write(new byte[]{1, 2, 3});
            ex.close();
        });
        server.start();
        try {
            List<String> paths = new ArrayList<String>();
            RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getIntExtra(SimpleDownloadService.DOWNLOAD_STATE, -1) == SimpleDownloadService.DOWNLOAD_STATE_COMPLETED) {
                        paths.add(intent.getStringExtra(SimpleDownloadService.DOWNLOAD_FILE_PATH));
                    }
                }
            }, new IntentFilter(SimpleDownloadService.ACTION_SIMPLE_DOWNLOAD));
            startDownload("http://127.0.0.1:" + server.getAddress().getPort() + "/file.bin");
            TestAccounts.await(() -> !paths.isEmpty());
            assertEquals(folder.getRoot() + "/file.bin", paths.get(0));
            assertEquals(3, new File(paths.get(0)).length());
        } finally {
            server.stop(0);
        }
    }

    /** Asks the service to download the URL as file.bin into the test's folder. */
    private void startDownload(String url) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SimpleDownloadService.class)
                .putExtra(SimpleDownloadService.IDENTIFIER, "file")
                .putExtra(SimpleDownloadService.FILE_DIR, folder.getRoot() + "/")
                .putExtra(SimpleDownloadService.FILE_NAME, "file.bin")
                .putExtra(SimpleDownloadService.DOWNLOAD_URL, url);
        Robolectric.buildService(SimpleDownloadService.class, start).create().startCommand(0, 1);
    }
}
