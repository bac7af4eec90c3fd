package com.welsara.common.oss;

import android.net.Uri;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.DeleteObjectRequest;
import com.alibaba.sdk.android.oss.model.DeleteObjectResult;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.util.Logger;
import com.welsara.common.ConstantData;
import com.welsara.modules.document.sync.DocumentSyncConfig;
import com.welsara.net.Api;

/**
 * 附件的云存储（OSS）：上传、下载、删除，bucket 为 DocumentSyncConfig.OSS_BUCKET。
 * 临时凭证从服务器的 sts 接口（Api.stsServer）获取；存储服务与服务器同一主机，按路径访问 bucket。
 */
public class OssService {

    private static final String TAG = "OssService";

    private static OssService sInstance;

    private final OSS mOss;

    private OssService() {
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        conf.setPathStyleAccessEnable(true);
        mOss = new OSSClient(BaseApplication.getInstance(), getEndpoint(),
                new OSSAuthCredentialsProvider(Api.stsServer), conf);
    }

    public static synchronized OssService getInstance() {
        if (sInstance == null) {
            sInstance = new OssService();
        }
        return sInstance;
    }

    /**
     * 服务器地址的协议和主机部分
     */
    private static String getEndpoint() {
        Uri host = Uri.parse(ConstantData.WELSARA_HOST);
        return host.getScheme() + "://" + host.getEncodedAuthority();
    }

    private static String getBucket() {
        return DocumentSyncConfig.OSS_BUCKET;
    }

    public void asyncGet(String object, OSSCompletedCallback<GetObjectRequest, GetObjectResult> callback) {
        asyncGet(object, 0, callback);
    }

    /**
     * @param picSize 大于 0 时为图片，按最长边不超过 picSize 缩放后返回
     */
    public void asyncGet(String object, int picSize, OSSCompletedCallback<GetObjectRequest, GetObjectResult> callback) {
        GetObjectRequest request = new GetObjectRequest(getBucket(), object);
        if (picSize > 0) {
            request.setxOssProcess("image/resize,m_lfit,w_" + picSize + ",h_" + picSize);
        }
        mOss.asyncGetObject(request, callback);
    }

    /**
     * 同步上传，失败时返回 false
     */
    public boolean put(String object, String localPath) {
        PutObjectRequest request = new PutObjectRequest(getBucket(), object, localPath);
        try {
            mOss.putObject(request);
            return true;
        } catch (ClientException e) {
            Logger.e(TAG, "put " + object + " failed", e);
        } catch (ServiceException e) {
            Logger.e(TAG, "put " + object + " failed: " + e.getRawMessage(), e);
        }
        return false;
    }

    public void asyncPut(String object, String localPath,
                         OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback,
                         OSSProgressCallback<PutObjectRequest> progressCallback) {
        PutObjectRequest request = new PutObjectRequest(getBucket(), object, localPath);
        if (progressCallback != null) {
            request.setProgressCallback(progressCallback);
        }
        mOss.asyncPutObject(request, callback);
    }

    /**
     * 同步删除，失败时返回 false
     */
    public boolean delete(String object) {
        try {
            mOss.deleteObject(new DeleteObjectRequest(getBucket(), object));
            return true;
        } catch (ClientException e) {
            Logger.e(TAG, "delete " + object + " failed", e);
        } catch (ServiceException e) {
            Logger.e(TAG, "delete " + object + " failed: " + e.getRawMessage(), e);
        }
        return false;
    }

    public void asyncDelete(String object, OSSCompletedCallback<DeleteObjectRequest, DeleteObjectResult> callback) {
        mOss.asyncDeleteObject(new DeleteObjectRequest(getBucket(), object), callback);
    }
}
