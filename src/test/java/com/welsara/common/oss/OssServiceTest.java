package com.welsara.common.oss;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.welsara.baixiaobang.BaseApplication;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** OSS side: attachments go to the object storage of the server with STS credentials and come back. */
@RunWith(RobolectricTestRunner.class)
public class OssServiceTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void uploadDownloadDelete() throws Exception {
        File local = tmp.newFile("photo.jpg");
        byte[] content = "not really a jpeg".getBytes("UTF-8");
        Files.write(local.toPath(), content);

        OssFile ossFile = new OssFile(local.getPath());
        String object = OssUtil.put(ossFile);
        assertTrue(object, object.startsWith(BaseApplication.getInstance().getCurrentUserId() + "/attachment/image/") && object.endsWith(".jpg"));

        File copy = new File(tmp.getRoot(), "copy.jpg");
        AtomicReference<String> got = new AtomicReference<String>();
        OssUtil.get(object, copy.getPath(), null, got::set);
        await(() -> got.get() != null);
        assertArrayEquals(content, Files.readAllBytes(copy.toPath()));

        assertTrue(OssService.getInstance().delete(object));
        assertEquals(404, getError(object).getStatusCode());
    }

    /** Pictures are fetched scaled down to the size asked for (the storage's image/resize). */
    @Test
    public void pictureComesScaledDown() throws Exception {
        File local = tmp.newFile("wide.png");
        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(local)) {
            wide.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String object = OssUtil.put(new OssFile(local.getPath()));

        AtomicReference<Bitmap> thumb = new AtomicReference<Bitmap>();
        OssService.getInstance().asyncGet(object, 50, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                thumb.set(OssUtil.getBigmap(result));
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException client, ServiceException service) {
            }
        });
        await(() -> thumb.get() != null);
        assertEquals(50, thumb.get().getWidth());
        assertEquals(25, thumb.get().getHeight());
    }

    /** A key never stored (a harmless mistake) is the storage's NoSuchKey, reported to the failure path. */
    @Test
    public void missingObjectFails() throws Exception {
        ServiceException e = getError("0/attachment/image/none.jpg");
        assertEquals("NoSuchKey", e.getErrorCode());
        assertFalse(OssService.getInstance().put("0/attachment/image/x.jpg", new File(tmp.getRoot(), "absent.jpg").getPath()));
    }

    private static ServiceException getError(String object) throws InterruptedException {
        AtomicReference<Object> outcome = new AtomicReference<Object>();
        OssService.getInstance().asyncGet(object, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                outcome.set(result);
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException client, ServiceException service) {
                outcome.set(service != null ? service : client);
            }
        });
        await(() -> outcome.get() != null);
        if (outcome.get() instanceof ClientException) {
            throw new AssertionError((ClientException) outcome.get());
        }
        return (ServiceException) outcome.get();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }
}
