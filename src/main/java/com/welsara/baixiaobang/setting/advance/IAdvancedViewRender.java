/*
 * Contract for per-tier purchase views: fill a stub from a package, possibly null, and handle
 * payment success.
 */
package com.welsara.baixiaobang.setting.advance;

import android.content.Context;
import android.view.ViewStub;

import com.welsara.support.beecloud.entity.PayPackage;

public interface IAdvancedViewRender {

    void renderView(ViewStub viewStub, PayPackage pp);

    void onActivityResultSuccess(Context context);

}
