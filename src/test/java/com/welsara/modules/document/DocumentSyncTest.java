package com.welsara.modules.document;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.welsara.common.oss.OssService;
import com.welsara.common.oss.OssUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.document.data.columns.DocumentColumns;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.document.service.DocumentProviderHelper;
import com.welsara.modules.document.sync.DocumentSync;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Documents go up to the storage server and come back down through DocumentSync and the OSS layer. */
@RunWith(RobolectricTestRunner.class)
public class DocumentSyncTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /**
     * Two documents waiting for upload and one whose file is gone (a harmless mistake): the two are
     * uploaded and marked, the third marked failed. Then the local copy of one is lost, as on a new
     * phone, and the download brings it back.
     */
    @Test
    public void uploadThenDownload() throws Exception {
        TestAccounts.loggedIn();
        Context context = RuntimeEnvironment.getApplication();
        byte[] photo = "photo bytes".getBytes("UTF-8");
        byte[] contract = "contract bytes".getBytes("UTF-8");
        Document picture = newDocument("image/*", photo);
        Document pdf = newDocument("application/pdf", contract);
        Document lost = new Document();
        lost.setDocumentAssoc(Document.DocumentAssoc.NoteAttachment);
        lost.setMimeType("image/*");
        lost.setStorePath("lost/picture/none");
        DocumentProviderHelper.saveDocument(lost);

        DocumentSync.checkAndSync(context, DocumentSync.FLAG_MANUAL | DocumentSync.FLAG_UPLOAD);
        TestAccounts.await(() -> reload(picture).getUploadTime() > 0 && reload(pdf).getUploadTime() > 0
                && reload(lost).getUploadTime() == -1);
        assertArrayEquals(photo, download(reload(picture).getStorePath()));
        assertArrayEquals(contract, download(reload(pdf).getStorePath()));
        assertEquals(Document.DownloadStatus.Downloaded, reload(picture).getDownloadStatus());

        // a new phone: the row came by sync, the file is not here yet
        Document onPhone = reload(picture);
        assertTrue(onPhone.getFile().delete());
        onPhone.setDownloadStatus(Document.DownloadStatus.NotDownloaded);
        ProviderFactory.getProvider(DocumentColumns.INSTANCE).updateIgnoreFlags(onPhone);
        assertFalse(onPhone.getFile().exists());

        DocumentSync.checkAndSync(context, DocumentSync.FLAG_MANUAL | DocumentSync.FLAG_DOWNLOAD);
        TestAccounts.await(() -> reload(picture).getDownloadStatus() == Document.DownloadStatus.Downloaded);
        assertArrayEquals(photo, Files.readAllBytes(reload(picture).getFile().toPath()));
    }

    /** Two pictures saved in the same second each keep their own file. */
    @Test
    public void picturesSavedTogetherKeepTheirFiles() throws Exception {
        TestAccounts.loggedIn();
        byte[] first = "first photo".getBytes("UTF-8");
        byte[] second = "second photo".getBytes("UTF-8");
        Document one = newDocument("image/*", first);
        Document two = newDocument("image/*", second);
        assertArrayEquals(first, Files.readAllBytes(reload(one).getFile().toPath()));
        assertArrayEquals(second, Files.readAllBytes(reload(two).getFile().toPath()));
    }

    private static Document newDocument(String mimeType, byte[] content) throws Exception {
        File temp = File.createTempFile("doc", ".tmp", RuntimeEnvironment.getApplication().getCacheDir());
        Files.write(temp.toPath(), content);
        Document document = new Document();
        document.setDocumentAssoc(Document.DocumentAssoc.NoteAttachment);
        document.setMimeType(mimeType);
        document.setTempFile(temp);
        DocumentProviderHelper.saveDocument(document);
        return document;
    }

    private static Document reload(Document document) {
        return ProviderFactory.getProvider(DocumentColumns.INSTANCE).getByLocalId(document.getTableId());
    }

    private static byte[] download(String object) {
        final AtomicReference<Object> outcome = new AtomicReference<Object>();
        OssService.getInstance().asyncGet(object, new OSSCompletedCallback<GetObjectRequest, GetObjectResult>() {
            @Override
            public void onSuccess(GetObjectRequest request, GetObjectResult result) {
                outcome.set(OssUtil.getBytesFromStream(result.getObjectContent()));
            }

            @Override
            public void onFailure(GetObjectRequest request, ClientException client, ServiceException service) {
                outcome.set(service != null ? service : client);
            }
        });
        TestAccounts.await(() -> outcome.get() != null);
        return (byte[]) outcome.get();
    }
}
