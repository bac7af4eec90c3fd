/*
 * Passes an edit configuration from one activity to the next. redirectTo puts a BaseEditConfig and
 * its result Bundle into the launching Intent, and an ActivityHelper built around the started
 * activity reads them back in getConfig. The Bundle travels as its own extra because the config's
 * bundle field is transient, so the receiving side reattaches it after deserializing.
 */
package com.welsara.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityHelper {

    private static final String EXTRA_CONFIG = "config";
    private static final String EXTRA_CONFIG_BUNDLE = "config_bundle";

    private BaseEditConfig mConfig;

    private Context mContext;

    public ActivityHelper(Context context) {
        this.mContext = context;
    }

    public static void redirectTo(Context context, BaseEditConfig config, Class<? extends Activity> clazz) {
        Intent intent = new Intent();
        intent.setClass(context, clazz);
        intent.putExtra(ActivityHelper.EXTRA_CONFIG, config);
        intent.putExtra(ActivityHelper.EXTRA_CONFIG_BUNDLE, config.getResultBundle());
        // Only a positive request code starts for a result. That branch and the animation branch
        // both cast context to Activity, so these options need an Activity context.
        if (config.getRequestCode() > 0) {
            ((Activity) context).startActivityForResult(intent, config.getRequestCode());
        } else {
            context.startActivity(intent);
        }

        if (config.getInOutAnim() != null) {
            ((Activity) context).overridePendingTransition(config.getInOutAnim()[0], config.getInOutAnim()[1]);
        }
    }

    public BaseEditConfig getConfig(BaseEditConfig defaultConfig) {
        if (mConfig == null) {
            // The intent is read only on the first call and the result is cached in mConfig. Later
            // calls return that config and ignore defaultConfig.
            mConfig = (BaseEditConfig) ((Activity) getContext()).getIntent().getSerializableExtra(ActivityHelper.EXTRA_CONFIG);
            if (mConfig != null) {
                mConfig.setResultBundle(((Activity) getContext()).getIntent().getBundleExtra(ActivityHelper.EXTRA_CONFIG_BUNDLE));
            }
        }
        if (mConfig == null) {
            mConfig = defaultConfig == null ? new BaseEditConfig() : defaultConfig;
        }
        return mConfig;
    }

    private Context getContext() {
        return mContext;
    }

}
