/*
 * Shows and transfers images and files kept in Alibaba OSS through the shared OssService
 * singleton. Downloads check a local copy first and only then request the object, writing it to
 * disk or decoding it in memory before handing the result to a UICallback built on a UIDispatcher,
 * which defaults to the main looper when none is given. Uploads build an OssFile key from a folder
 * and category pair, then store that key as the Document's name, along with its upload time and
 * size. Deletes remove the object named by the Document's name.
 */
package com.welsara.common.oss;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.widget.ImageView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.apkfuns.logutils.LogUtils;
import com.welsara.base.util.FileUtil;
import com.welsara.common.util.FileUtils;
import com.welsara.common.util.MyLog;
import com.welsara.common.util.StorageUtil;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.document.sync.DocumentSyncUtil;
import com.cyrofen.baoyi.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class OssUtil {

    /**
     * A customer with an avatar is fetched through the cached, download-to-disk load path. One
     * fixed display name gets the app launcher icon, and anyone else gets the gender-based default
     * drawable. A null entity leaves the view unchanged.
     */
    public static void loadAvatar(Customer entity, ImageView imageView, int picSize) {
        if (entity == null) return;
        if (entity.hasAvatar()) {
            OssUtil.load(entity.getAvatar(), entity.getAvatar_path(),
                    new UIDispatcher(Looper.getMainLooper()), imageView, picSize);
        } else if ("小易".equals(entity.getName())) {
            imageView.setImageResource(R.drawable.ic_launcher);
        } else {
            imageView.setImageResource(entity.getGenderAvatarRes());
        }
    }

    /**
     * Reads the whole object body into memory and closes the stream in the finally block, even if
     * reading fails. BitmapFactory.decodeByteArray returns null when the bytes are not a decodable
     * image, so callers may set a null bitmap.
     */
    public static Bitmap getBigmap(GetObjectResult getObjectResult) {
        InputStream content = getObjectResult.getObjectContent();
        byte[] bytes;
        try {
            bytes = getBytesFromStream(content);
        } finally {
            try {
                content.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. On an IOException it prints the trace and
     * returns whatever was read so far, so a failed read yields a partial or empty array rather
     * than an exception. Closing a ByteArrayOutputStream has no effect, and the input stream is
     * left for the caller to close.
     */
    public static byte[] getBytesFromStream(InputStream stream) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] bytes = new byte[1024];
        int len;
        try {
            while ((len = stream.read(bytes)) != -1) {
                byteArrayOutputStream.write(bytes, 0, len);
            }
            byteArrayOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArrayOutputStream.toByteArray();
    }

    public static void load(Document document, final ImageView imageView, int picSize) {
        load(document, new UIDispatcher(Looper.getMainLooper()), imageView, picSize);
    }

    /**
     * A document whose local path exists is decoded straight from disk on the calling thread.
     * Otherwise its name is used as the object key for an in-memory download with no disk cache.
     */
    public static void load(Document document, UIDispatcher uiDispatcher, final ImageView imageView, int picSize) {
        if (document.pathExist()) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(document.getPath()));
        } else {
            load(document.getName(), uiDispatcher, imageView, picSize);
        }
    }

    // 从云端下载到本地
    public static void load(final String name, final String storePath,
                            UIDispatcher uiDispatcher, final ImageView imageView, int picSize) {
        // The cache file is derived from storePath, while name is the object key. A file that
        // exists but is empty counts as missing, so a zero-length leftover from an earlier save is
        // downloaded again.
        final String localPath = DocumentSyncUtil.getLocalPath(storePath);
        File localFile = new File(localPath);
        if (localFile.exists() && localFile.length() > 0) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(localPath));
            return;
        }

        if (uiDispatcher == null) {
            uiDispatcher = new UIDispatcher(Looper.getMainLooper());
        }

        OssService.getInstance().asyncGet(name, picSize, new UICallback<GetObjectRequest, GetObjectResult>(uiDispatcher) {
            @Override
            public void onSuccess(GetObjectRequest request, final GetObjectResult result) {
                // The body is written to disk first and then decoded from that file, so the next
                // call with the same storePath finds the cached copy. addCallback receives two
                // actions: one sets the bitmap, the other logs the object name with an "image
                // download failed" message. super.onSuccess runs last, after both are registered.
                FileUtils.save(result.getObjectContent(), localPath);
                final Bitmap bitmap = BitmapFactory.decodeFile(localPath);
                addCallback(() -> imageView.setImageBitmap(bitmap), () -> {
                    MyLog.dubug("OSS图片下载失败::" + name);
                });
                super.onSuccess(request, result);
            }
        });
    }

    public static void load(final String name, UIDispatcher uiDispatcher, final ImageView imageView, int picSize) {
        if (uiDispatcher == null) {
            uiDispatcher = new UIDispatcher(Looper.getMainLooper());
        }
        // Same request as the caching overload, but the bitmap is decoded in memory by getBigmap
        // and nothing is written to disk.
        OssService.getInstance().asyncGet(name, picSize, new UICallback<GetObjectRequest, GetObjectResult>(uiDispatcher) {
            @Override
            public void onSuccess(GetObjectRequest request, final GetObjectResult result) {
                final Bitmap bitmap = getBigmap(result);
                addCallback(() -> imageView.setImageBitmap(bitmap), () -> {
                    MyLog.dubug("OSS图片下载失败::" + name);
                });
                super.onSuccess(request, result);
            }
        });
    }

    public interface OssGetFileCallback {
        void onSuccess(String filePath);
    }

    /**
     * When the file is already on disk, the callback runs at once on the calling thread. Otherwise
     * the object is downloaded into the document's own path with the default main-looper
     * dispatcher.
     */
    public static void get(Document document, OssGetFileCallback ossCallback) {
        if (document.pathExist()) {
            ossCallback.onSuccess(document.getPath());
        } else {
            get(document.getName(), document.getPath(), null, ossCallback);
        }
    }

    public static void get(final String objectKey, final String localPath,
                                 UIDispatcher uiDispatcher, final OssGetFileCallback ossGetFileCallback) {
        if (uiDispatcher == null) {
            uiDispatcher = new UIDispatcher(Looper.getMainLooper());
        }

        // Unlike the image loaders, no picSize is passed, so this overload of asyncGet is used for
        // whole files. The content is saved to localPath before the success action that reports
        // that path is registered. The second action only logs the key.
        OssService.getInstance().asyncGet(objectKey, new UICallback<GetObjectRequest, GetObjectResult>(uiDispatcher) {
            @Override
            public void onSuccess(GetObjectRequest request, final GetObjectResult result) {
                FileUtils.save(result.getObjectContent(), localPath);
                addCallback(() -> ossGetFileCallback.onSuccess(localPath),
                        () -> MyLog.dubug("OSS文件下载::失败::"+objectKey));
                super.onSuccess(request, result);
            }
        });
    }

    /**
     * Uses the blocking OssService.put under the attachment folder with the image category. The
     * generated key is stored in ossFile.url and returned, so the caller gets the same value
     * getObject gives.
     */
    public static String put(OssFile ossFile) {
        ossFile.initObject("attachment", "image");
        OssService.getInstance().put(ossFile.getObject(), ossFile.localPath);
        ossFile.url = ossFile.getObject();
        return ossFile.getObject();
    }

    /**
     * Runs the blocking upload, then records the returned key as the document name and stamps the
     * upload time. Size is set only if the file at the document path still exists.
     */
    public static void put(Document document) {
        OssFile ossFile = new OssFile(document.getPath());
        document.setName(put(ossFile));
        document.setUploadTime(System.currentTimeMillis());

        File file = new File(document.getPath());
        if (file.exists()) {
            document.setSize(file.length());
        }
    }

    public static void putSync(final Document document) {
        // Audio documents go under the audio category and everything else under image.
        String taxonomy = document.isAudio() ? "audio" : "image";
        final OssFile ossFile = new OssFile(document.getPath());
        ossFile.initObject("attachment", taxonomy);

        // The completion callbacks only log success or failure. Nothing here waits for the upload
        // to finish.
        OssService.getInstance().asyncPut(ossFile.getObject(), ossFile.localPath,
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        LogUtils.d("OSS 上传文件成功::" + document.getPath());
                    }

                    @Override
                    public void onFailure(PutObjectRequest request,
                                          ClientException exception, ServiceException serviceException) {
                        LogUtils.d("OSS 上传文件失败::" + document.getPath());
                    }
                }, null);
        // The name is set to the new key as soon as the request is issued, before the upload
        // completes. copyCache then copies the file into the sync cache and stamps time and size.
        document.setName(ossFile.getObject());

        copyCache(document);
    }

    public interface OssPutFileCallback {
        void onSuccess(String fileObjectKey);
    }

    public static void putSync(final Document document, OssPutFileCallback ossCallback) {
        final OssFile ossFile = new OssFile(document.getPath());
        // Unlike the attachment upload, this one uses the avatar folder and image category.
        ossFile.initObject("avatar", "image");

        OssService.getInstance().asyncPut(ossFile.getObject(), ossFile.localPath,
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        // Name, upload time and size are updated only after the upload succeeds,
                        // and then ossCallback receives the key. On failure the document is left
                        // unchanged and ossCallback is not called.
                        document.setName(ossFile.getObject());
                        document.setUploadTime(System.currentTimeMillis());

                        File file = new File(document.getPath());
                        if (file.exists()) {
                            document.setSize(file.length());
                        }
                        ossCallback.onSuccess(ossFile.getObject());
                    }

                    @Override
                    public void onFailure(PutObjectRequest request,
                                          ClientException exception, ServiceException serviceException) {
                        LogUtils.d("OSS 上传文件失败::" + document.getPath());
                    }
                }, null);
    }

    /**
     * Starts a delete of the object named by the document's name, with no completion callback, and
     * returns without waiting.
     */
    public static void deleteSync(final Document document) {
        OssService.getInstance().asyncDelete(document.getName(), null);
    }

    public static void delete(Document attachment) {
        // Same deletion, done with the blocking OssService.delete.
        OssService.getInstance().delete(attachment.getName());
    }

    /**
     * The upload time is stamped whether or not the source file exists.
     */
    private static void copyCache(Document attachment) {
        attachment.setUploadTime(System.currentTimeMillis());

        File localCacheFile = new File(attachment.getPath());
        if (localCacheFile.exists()) {
            // The destination is the local cache path DocumentSyncUtil derives from the store
            // path, the same location the caching image loader checks. The file is created first
            // if it is absent. The size recorded is the source file's length.
            String localPath = DocumentSyncUtil.getLocalPath(attachment.getStorePath());
            File destCacheFile = new File(localPath);

            if (!destCacheFile.exists())
                FileUtil.createFile(destCacheFile.getPath());
            StorageUtil.copyFile(localCacheFile, destCacheFile);
            attachment.setSize(localCacheFile.length());
        }
    }
}
