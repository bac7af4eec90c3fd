/*
 * Adds an Authorization header on top of the default client headers.
 */
package com.welsara.customize.datasync.instant;

import android.content.Context;

import com.welsara.base.request.RequestParam;
import com.welsara.common.service.AuthHelper;
import com.welsara.customize.request.DefaultRequestInterceptor;
import com.welsara.customize.request.RequestConst;

/**
 * 即时请求拦截器
 */
public class InstantRequestInterceptor extends DefaultRequestInterceptor {

    public InstantRequestInterceptor(Context context) {
        super(context);
    }

    @Override
    public void intercept(RequestParam param) {
        super.intercept(param);
        String userToken = AuthHelper.getUserToken();
        // The header is sent as "Token <token>" and is added directly, without the base class's
        // presence check. A null token is concatenated as the text "null".
        param.addHeader(RequestConst.PARAM_AUTH, RequestConst.PARAM_AUTH_ADD + " " + userToken);
    }
}
