/*
 * Data-less user request for any URL given at construction, sent through InstantSync with the
 * default interceptor, the same way UserNormalRequest sends its requests.
 */
package com.welsara.modules.user.datasync.instant;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.datasync.instant.InstantSync;
import com.welsara.customize.datasync.instant.NormalRequest;
import com.welsara.customize.datasync.instant.SimpleRequest;
import com.welsara.customize.request.DefaultRequestInterceptor;

public class UserSimpleRequest extends SimpleRequest {

    public UserSimpleRequest(String requestUrl) {
        super(requestUrl);
    }

    @Override
    public Void process(NormalRequest.NormalParam param) {
        return InstantSync.process(this, param, new DefaultRequestInterceptor(BaseApplication.getInstance()));
    }

}
