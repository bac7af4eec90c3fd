/*
 * Keeps app settings, one-time migration flags and timestamps in one private SharedPreferences
 * file, held in the static mInstance. create(Context) must run first, because most accessors use
 * mInstance directly. Only the call-time and message-time accessors go through
 * getInstance(context), which opens the file on demand and also fills mInstance for the rest.
 * Migration flags are scoped per account by putting the current user id in the key; all other
 * values are shared by every account. Every write uses commit(), which blocks until the value is
 * saved.
 */
package com.welsara.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.util.DeviceUtil;

import java.util.Locale;
import java.util.UUID;

public class PreferenceUtil {
    /**
     * File name passed to getSharedPreferences; changing it would leave every stored value behind
     * in the old file.
     */
    private static final String WELSARA = "welsara";
    /**
     * Null until create() or getInstance() assigns it.
     */
    protected static SharedPreferences mInstance;
    private static final String LAST_LAUNCH_VERSION_CODE = "last_launch_version_code";// 之前启动软件的版本号
    /**
     * Not user-scoped, unlike the *_OPERATION_TRANSFERRED keys below, which go through
     * bindUserOperationTransferred.
     */
    private static final String OPERATION_TRANSFERRED_ON_UPGRADE = "operation_transferred_on_upgrade";
    private static final String CUSTOMER_OPERATION_TRANSFERRED = "customer_operation_transferred";
    private static final String DEAL_OPERATION_TRANSFERRED = "deal_operation_transferred";
    private static final String DEAL_ASSOC_OPERATION_TRANSFERRED = "deal_assoc_operation_transferred";
    private static final String DEAL_ADVANCE_OPERATION_TRANSFERRED = "deal_advance_operation_transferred";
    private static final String TASK_OPERATION_TRANSFERRED = "task_operation_transferred";
    private static final String NOTE_OPERATION_TRANSFERRED = "note_operation_transferred";
    private static final String AGENDA_OPERATION_TRANSFERRED = "agenda_operation_transferred";
    private static final String CALL_OPERATION_TRANSFERRED = "call_operation_transferred";
    private static final String MESSAGE_OPERATION_TRANSFERRED = "message_operation_transferred";
    private static final String CANCEL_SERVICE_REMIND_OPERATION_TRANSFERRED = "cancel_service_remind_operation_transferred";
    private static final String UPGRADE_30000_TRANSFERRED = "upgrade_30000_transferred";
    
    private static final String LAST_CALL_CREATE_TIME = "last_call_create";
    private static final String LAST_MESSAGE_CREATE_TIME = "last_message_create";
    private static final String SHOW_CLOUD_STORAGE_CHECK = "show_cloud_storage_check";

    private static final String ANDROID_ID = "android_id";
    /**
     * In-memory device id: create() fills it from DeviceUtil, and getAndroidId() falls back to the
     * stored or a new UUID only while it is null.
     */
    private static String sAndroidId;
    private static final String IS_REQUEST_SEND_HELP = "IS_REQUEST_SEND_HELP";
    /**
     * 登陆的天数
     */
    private static final String LOGIN_DAY_TIMES = "login_day_times";

    /**
     * Call once at startup. It opens the file and resolves the device id right away.
     */
    public static void create(Context context) {
        mInstance = context.getSharedPreferences(WELSARA, Context.MODE_PRIVATE);
        sAndroidId = PreferenceUtil.getLocaldeviceId(context);
    }
    
    /**
     * Lazy opener used by the time accessors so they work before create(). It does not set
     * sAndroidId.
     */
    private static SharedPreferences getInstance(Context context) {
        if (mInstance == null) {
            mInstance = context.getSharedPreferences(WELSARA, Context.MODE_PRIVATE);
        }
        return mInstance;
    }
    
    /**
     * 获得本地设备标识，没有时生成并保存一个UUID
     * @return
     */
    public static String getAndroidId() {
        // After create(), this returns DeviceUtil's id. The stored ANDROID_ID value, or a fresh
        // UUID, is used only when that id was null or create() was skipped; that path needs
        // mInstance to be set.
        if (sAndroidId == null) {
            sAndroidId = mInstance.getString(ANDROID_ID, null);
            if (sAndroidId == null) {
                sAndroidId = UUID.randomUUID().toString();
                // Saved so the same UUID comes back after restarts.
                mInstance.edit().putString(ANDROID_ID, sAndroidId).commit();
            }
        }
        return sAndroidId;
    }

    /**
     * 获取設備号
     */
    public static String getLocaldeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return DeviceUtil.getDeviceId(context);
    }

    /**
     * 清空所有SharedPreferences信息
     */
    public static boolean deleteAll() {
        // Removes every key in the file, including the stored device id, all accounts' flags and
        // the version code, and returns commit()'s success flag. sAndroidId stays cached in memory
        // until the process restarts.
        return mInstance.edit().clear().commit();
    }

    public static int getLastLaunchVersionCode() {
        // Returns 0 when nothing has been saved yet, e.g. on the first launch after install or
        // after deleteAll().
        return mInstance.getInt(LAST_LAUNCH_VERSION_CODE, 0);
    }

    public static void setLastLaunchVersionCode(int versionCode) {
        mInstance.edit().putInt(LAST_LAUNCH_VERSION_CODE, versionCode).commit();
    }

    public static boolean isOperationTransferredOnUpgrade() {
        // Returns false when the key is absent, as every boolean flag here does.
        return mInstance.getBoolean(OPERATION_TRANSFERRED_ON_UPGRADE, false);
    }

    public static void setOperationTransferredOnUpgrade(boolean upgradeOp) {
        mInstance.edit().putBoolean(OPERATION_TRANSFERRED_ON_UPGRADE, upgradeOp).commit();
    }

    /**
     * Each is/set pair from here on reads and writes one user-scoped key, so the current user id
     * must not change between the two calls. After an account switch, any flag the new user has
     * never set reads false.
     */
    public static boolean isCustomerOperationTransferred() {
        return mInstance.getBoolean(bindUserOperationTransferred(CUSTOMER_OPERATION_TRANSFERRED), false);
    }

    public static void setCustomerOperationTransferred(final boolean transferred) {
        mInstance.edit().putBoolean(bindUserOperationTransferred(CUSTOMER_OPERATION_TRANSFERRED), transferred).commit();
    }
    
    /**
     * Builds "<userId>-<key>", e.g. user 42 gives "42-customer_operation_transferred", so each
     * account keeps its own flags. %d needs an integral user id. Its digits are always ASCII,
     * whatever the default locale.
     */
    private static String bindUserOperationTransferred(String key) {
        return String.format(Locale.ROOT, "%d-%s", BaseApplication.getInstance().getCurrentUserId(), key);
    }

    public static boolean isDealOperationTransferred() {
        return mInstance.getBoolean(bindUserOperationTransferred(DEAL_OPERATION_TRANSFERRED), false);
    }
    
    public static void setDealOperationTransferred(final boolean transferred) {
        mInstance.edit().putBoolean(bindUserOperationTransferred(DEAL_OPERATION_TRANSFERRED), transferred).commit();
    }
    
    public static boolean isDealAssocOperationTransferred() {
        return mInstance.getBoolean(bindUserOperationTransferred(DEAL_ASSOC_OPERATION_TRANSFERRED), false);
    }

    public static void setDealAssocOperationTransferred(final boolean transferred) {
        mInstance.edit().putBoolean(bindUserOperationTransferred(DEAL_ASSOC_OPERATION_TRANSFERRED), transferred).commit();
    }
    
    public static boolean isDealAdvanceOperationTransferred() {
        return mInstance.getBoolean(bindUserOperationTransferred(DEAL_ADVANCE_OPERATION_TRANSFERRED), false);
    }
    
    public static void setDealAdvanceOperationTransferred(final boolean transferred) {
        mInstance.edit().putBoolean(bindUserOperationTransferred(DEAL_ADVANCE_OPERATION_TRANSFERRED), transferred).commit();

    }
    
    public static boolean isTaskOperationTransferred() {
        return mInstance.getBoolean(bindUserOperationTransferred(TASK_OPERATION_TRANSFERRED), false);
    }

    public static void setTaskOperationTransferred(final boolean transferred) {
        mInstance.edit().putBoolean(bindUserOperationTransferred(TASK_OPERATION_TRANSFERRED), transferred).commit();
    }

    
    public static boolean isNoteOperationTransferred() {
        return mInstance.getBoolean(bindUserOperationTransferred(NOTE_OPERATION_TRANSFERRED), false);
    }

    public static void setNoteOperationTransferred(final boolean transferred) {
        mInstance.edit().putBoolean(bindUserOperationTransferred(NOTE_OPERATION_TRANSFERRED), transferred).commit();
    }
    
    public static boolean isAgendaOperationTransferred() {
        return mInstance.getBoolean(bindUserOperationTransferred(AGENDA_OPERATION_TRANSFERRED), false);
    }

    public static void setAgendaOperationTransferred(final boolean transferred) {
        mInstance.edit().putBoolean(bindUserOperationTransferred(AGENDA_OPERATION_TRANSFERRED), transferred).commit();
    }
    
    public static boolean isCallOperationTransferred() {
        return mInstance.getBoolean(bindUserOperationTransferred(CALL_OPERATION_TRANSFERRED), false);
    }

    public static void setCallOperationTransferred(final boolean transferred) {
        mInstance.edit().putBoolean(bindUserOperationTransferred(CALL_OPERATION_TRANSFERRED), transferred).commit();
    }
    
    public static boolean isMessageOperationTransferred() {
        return mInstance.getBoolean(bindUserOperationTransferred(MESSAGE_OPERATION_TRANSFERRED), false);
    }

    public static void setMessageOperationTransferred(final boolean transferred) {
        mInstance.edit().putBoolean(bindUserOperationTransferred(MESSAGE_OPERATION_TRANSFERRED), transferred).commit();
    }

    public static boolean isCancalServiceRemindOperationTransferred() {
        return mInstance.getBoolean(bindUserOperationTransferred(CANCEL_SERVICE_REMIND_OPERATION_TRANSFERRED), false);
    }

    public static void setCancalServiceRemindOperationTransferred(final boolean transferred) {
        mInstance.edit().putBoolean(bindUserOperationTransferred(CANCEL_SERVICE_REMIND_OPERATION_TRANSFERRED), transferred).commit();
    }

    public static boolean isUpgrade30000Transferred() {
        return mInstance.getBoolean(bindUserOperationTransferred(UPGRADE_30000_TRANSFERRED), false);
    }

    public static void setUpgrade30000Transferred(final boolean transferred) {
        mInstance.edit().putBoolean(bindUserOperationTransferred(UPGRADE_30000_TRANSFERRED), transferred).commit();
    }
    
    public static void setLastCallCreateTime(Context context, long time) {
        // Goes through getInstance(context), so it works before create(). The key is shared by all
        // accounts.
        getInstance(context).edit().putLong(LAST_CALL_CREATE_TIME, time).commit();
    }
    
    public static long getLastCallCreateTime(Context context) {
        // 0 means no time has been recorded yet.
        return getInstance(context).getLong(LAST_CALL_CREATE_TIME, 0);
    }
    
    public static void setLastMessageCreateTime(Context context, long time) {
        // Same pattern as the call time, under its own shared key.
        getInstance(context).edit().putLong(LAST_MESSAGE_CREATE_TIME, time).commit();
    }
    
    public static long getLastMessageCreateTime(Context context) {
        return getInstance(context).getLong(LAST_MESSAGE_CREATE_TIME, 0);
    }
    
    public static void setShowCloudStorageCheck(boolean showCheck) {
        // Not user-scoped: one value for every account on the device.
        mInstance.edit().putBoolean(SHOW_CLOUD_STORAGE_CHECK, showCheck).commit();
    }

    public static boolean isShowCloudStorageCheck() {
        return mInstance.getBoolean(SHOW_CLOUD_STORAGE_CHECK, false);
    }

    public static void setIsRequestSendHelp(boolean isRequestSendHelp) {
        mInstance.edit().putBoolean(IS_REQUEST_SEND_HELP, isRequestSendHelp).commit();
    }

    public static boolean isRequestSendHelp() {
        return mInstance.getBoolean(IS_REQUEST_SEND_HELP, false);
    }

    public static void setLoginDayTimes(int timestamp) {
        // Stores the int as given. getLoginDayTimes returns 0 until it is first set.
        mInstance.edit().putInt(LOGIN_DAY_TIMES, timestamp).commit();
    }

    public static int getLoginDayTimes() {
        return mInstance.getInt(LOGIN_DAY_TIMES, 0);
    }



}
