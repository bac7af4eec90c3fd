/*
 * Sets up process-wide services once per process start and exposes a static instance that the rest
 * of the app reads user and sync state from. The static block fixes the Joda-Time default zone
 * when the class loads, before onCreate. onCreate records the instance and resolves the debug flag
 * first, because later setup calls read both. The current user is loaded lazily from AuthHelper on
 * first request, cached, and can be replaced through setCurrentUser. sHA1 returns the app's
 * signing-certificate fingerprint as colon-separated hex.
 */
package com.welsara.baixiaobang;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDexApplication;

import com.apkfuns.logutils.LogUtils;
import com.welsara.baixiaobang.uncaught.CrashHandler;
import com.welsara.base.util.Logger;
import com.welsara.common.service.AuthHelper;
import com.welsara.common.util.AppUtils;
import com.welsara.common.util.PreferenceUtil;
import com.welsara.config.AppConfig;
import com.welsara.config.DatabaseConfig;
import com.welsara.customize.account.AccountConfig;
import com.welsara.customize.alicloud.FeedBack;
import com.welsara.customize.datasync.batch.BatchSyncConfig;
import com.welsara.customize.datasync.instant.InstantRequestConfig;
import com.welsara.customize.iflytec.IFlyTec;
import com.welsara.customize.provider.ProviderConfig;
import com.welsara.customize.umeng.UmengConfig;
import com.welsara.modules.user.data.model.UserLoginInfo;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

import org.joda.time.DateTimeZone;

public class BaseApplication extends MultiDexApplication {

    static {
        // Runs when the class loads, so any Joda date built without an explicit zone uses this
        // zone.
        DateTimeZone.setDefault(DateTimeZone.forID("Asia/Shanghai"));
    }

    private static BaseApplication mInstance;
    private boolean mSyncProcessing;
    private UserLoginInfo mCurrentUser;

    public int customerTotal;

    @Override
    public void onCreate() {
        super.onCreate();

        // Must be set before the calls below, which reach the user through getInstance();
        // otherwise they would get null.
        mInstance = this;

        // Resolves the debug flag that every isDebug() call below depends on, so it has to come
        // first.
        AppUtils.syncIsDebug(getApplicationContext());
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", AppUtils.isDebug());
        // This call makes the first lazy user load from AuthHelper; when nobody is logged in the
        // id is 0, giving "0".
        CrashReport.setUserId("" + getInstance().getCurrentUserId());
        LogUtils.getLogConfig().configAllowLog(AppUtils.isDebug());
        Logger.setContext(this);
        CrashHandler.getInstance().init(this);
        PreferenceUtil.create(this);

        AppConfig.config(this, AppUtils.isDebug());
        ProviderConfig.configProvider(getBaseContext());
        DatabaseConfig.configDatabase(getBaseContext());
        AccountConfig.configAccount(getBaseContext());
        BatchSyncConfig.configDataSync(getBaseContext());
        InstantRequestConfig.configInstantSync(getBaseContext());
        UmengConfig.config(getBaseContext(), getInstance().getCurrentUserId(), AppUtils.isDebug());


        IFlyTec.init(getBaseContext());
        FeedBack.config(this);
    }

    /**
     * Hashes the first signing certificate with SHA-1 and renders each byte as two uppercase hex
     * digits joined by colons. A 20-byte digest gives 20 pairs and 19 colons, 59 characters.
     * Returns null if the package or algorithm lookup throws.
     */
    public String sHA1(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                // toHexString drops the leading zero, so byte 0x0A gives "A", which is padded to
                // "0A" to keep every pair two characters wide.
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            String result = hexString.toString();
            // Removes the colon appended after the last pair.
            return result.substring(0, result.length()-1);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static BaseApplication getInstance(){
        return mInstance;
    }

    /**
     * Only a null cache triggers the AuthHelper lookup, so a null result is retried on every call
     * until a user is found or set.
     */
    public UserLoginInfo getCurrentUser() {
        if(mCurrentUser == null) {
            mCurrentUser = AuthHelper.getUser();
        }
        return mCurrentUser;
    }

    public int getCurrentUserId(){
        // Calls getCurrentUser twice, but the second call hits the cache once the first has loaded
        // a user.
        return getCurrentUser() == null? 0 : getCurrentUser().getUserId();
    }

    public void setCurrentUser(UserLoginInfo currentUser) {
        mCurrentUser = currentUser;
    }

    public boolean isSyncProcessing() {
        return mSyncProcessing;
    }

    public void setSyncProcessing(boolean syncProcessing) {
        mSyncProcessing = syncProcessing;
    }

    /**
     * Checks only the cached field and never loads it, so it stays false until getCurrentUser or
     * setCurrentUser has filled mCurrentUser.
     */
    public boolean isLogin() {
        return mCurrentUser != null;
    }
}
