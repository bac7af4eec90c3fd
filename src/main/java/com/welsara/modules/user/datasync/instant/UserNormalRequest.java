/*
 * Base for user-module requests that return parsed data, routing every process call through
 * InstantSync with a DefaultRequestInterceptor built on the application instance.
 */
package com.welsara.modules.user.datasync.instant;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.datasync.instant.InstantSync;
import com.welsara.customize.datasync.instant.NormalRequest;
import com.welsara.customize.request.DefaultRequestInterceptor;

public abstract class UserNormalRequest<Data> extends NormalRequest<Data> {

    @Override
    public Data process(NormalRequest.NormalParam param) {
        return InstantSync.process(this, param, new DefaultRequestInterceptor(BaseApplication.getInstance()));
    }
}
