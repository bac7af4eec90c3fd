/*
 * Extends the default request interceptor so each request it handles also carries an Authorization
 * header of the form "Token <user token>".
 */
package com.welsara.customize.datasync.batch;

import android.content.Context;

import com.welsara.base.request.RequestParam;
import com.welsara.common.service.AuthHelper;
import com.welsara.customize.request.DefaultRequestInterceptor;

public class BatchSyncRequestInterceptor extends DefaultRequestInterceptor {

    public BatchSyncRequestInterceptor(Context context) {
        super(context);
    }

    @Override
    public void intercept(RequestParam param) {
        // The default handling runs first, then the token header is added.
        super.intercept(param);

        param.addHeader("Authorization", "Token " + AuthHelper.getUserToken());
    }

}
