package com.welsara.common.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;

/**
 * OSS 请求的回调。onSuccess 在后台线程中执行，其中用 addCallback 登记成功和失败时的界面操作，
 * 调用 super.onSuccess 后成功的操作交给 UIDispatcher 执行；请求失败时执行失败的操作。
 */
public class UICallback<Request extends OSSRequest, Result extends OSSResult> implements OSSCompletedCallback<Request, Result> {

    private final UIDispatcher mUIDispatcher;
    private Runnable mSuccessCallback;
    private Runnable mFailureCallback;

    public UICallback(UIDispatcher uiDispatcher) {
        mUIDispatcher = uiDispatcher;
    }

    public void addCallback(Runnable success, Runnable failure) {
        mSuccessCallback = success;
        mFailureCallback = failure;
    }

    @Override
    public void onSuccess(Request request, Result result) {
        if (mSuccessCallback != null) {
            mUIDispatcher.dispatch(mSuccessCallback);
        }
    }

    @Override
    public void onFailure(Request request, ClientException clientException, ServiceException serviceException) {
        if (clientException != null) {
            clientException.printStackTrace();
        }
        if (serviceException != null) {
            serviceException.printStackTrace();
        }
        if (mFailureCallback != null) {
            mUIDispatcher.dispatch(mFailureCallback);
        }
    }
}
