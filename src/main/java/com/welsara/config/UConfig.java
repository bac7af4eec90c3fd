/*
 * A per-user settings store: every key lives in a SharedPreferences file named after the current
 * user id, so the same key names hold separate values for each account. The private set/get
 * helpers work out that file name on every call, so once the current user changes, reads and
 * writes go to the new user's file. Strings, longs and booleans are stored directly, and the 7-day
 * and 21-day activity beans are stored as JSON. Expiry checks compare stored end times with the
 * clock. The isNew methods compare the join or first-pay time, shifted by TimeUtil.getTimeAdd,
 * with the current time.
 */
package com.welsara.config;

import android.text.TextUtils;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.common.util.GsonUtil;
import com.welsara.common.util.TimeUtil;
import com.welsara.modules.activities.new21days.New21DaysBean;
import com.welsara.modules.activities.new21days.Today;
import com.welsara.modules.activities.new7days.New7DaysBean;
import com.welsara.modules.activities.new7days.New7DaysStep3Bean;
import com.welsara.modules.activities.new7days.New7DaysStep4Bean;
import com.welsara.modules.activities.new7days.New7DaysStep5Bean;
import com.welsara.modules.activities.new7days.New7DaysStep6Bean;
import com.welsara.modules.activities.new7days.New7DaysStep7Bean;
import com.welsara.modules.user.service.UserExtensionHelper;

public class UConfig {
    /**
     * The offline and multi-device end times are stored as strings and are only parsed, by
     * UserExtensionHelper.parseExptime, when they are checked.
     */
    private static final String OFFLINE_TIME = "offline_time";//离线时间
    private static final String CLOUDSTORAGE_TIME = "cloudstorage_time";//多设备同步过期时间
    private static final String SURPLUS_AMOUNT = "surplus_amount";//余额
    /**
     * The join and first-pay times are stored as longs; an unset one reads as 0.
     */
    private static final String DATE_JOINED = "dateJoined";// 创建时间
    private static final String FIRST_PAYTIME = "firstPaytime";// 首次付费时间
    private static final String NEW_7DAYS_OPEN = "new_7days_open";// 7日通关领奖
    /**
     * These bean keys hold JSON text written through SPUtil's Object overload.
     */
    private static final String NEW_7DAYS_BEAN = "new_7days_bean";
    private static final String NEW_7DAYS_STEP3_BEAN = "new_7days_step3_bean";
    private static final String NEW_7DAYS_STEP4_BEAN = "new_7days_step4_bean";
    private static final String NEW_7DAYS_STEP5_BEAN = "new_7days_step5_bean";
    private static final String NEW_7DAYS_STEP6_BEAN = "new_7days_step6_bean";
    private static final String NEW_7DAYS_STEP7_BEAN = "new_7days_step7_bean";
    private static final String NEW_21DAYS_BEAN = "new_21days_bean";
    private static final String NEW_21DAYS_TODAY = "new_21days_today";
    private static final String NEW_21DAYS_USERNAME = "new_21days_username";
    private static final String NEW_21DAYS_TIME = "new_21days_time";
    private static final String NEW_21DAYS_START = "new_21days_start";// 21天通关开始计时中
    private static final String NEW_21DAYS_PAY_SUCCESS_SHOW = "new_21days_pay_success_show";


    /**
     * The balance is stored as text, exactly as it is passed in.
     */
    public static void setSurplusAmount(String value) {
        set(SURPLUS_AMOUNT, value);
    }

    public static String getSurplusAmount() {
        return get(SURPLUS_AMOUNT);
    }

    /**
     * String values take SPUtil's String overload, so they are stored as plain text, not JSON.
     */
    private static void set(String key, String value) {
        SPUtil.set(getUserId(), key, value);
    }

    /**
     * Defaults for missing keys are "" here, 0 in getLong and false in getBoolean.
     */
    private static String get(String key) {
        return SPUtil.get(getUserId(), key, "");
    }

    private static void set(String key, Object obj) {
        SPUtil.set(getUserId(), key, obj);
    }

    /**
     * def is turned into JSON and used as the default text, so a missing key gives an object
     * parsed from that JSON instead of a stored one.
     */
    private static <T> T get(String key, Object def, Class<T> cls) {
        return SPUtil.get(getUserId(), key, GsonUtil.bean2json(def), cls);
    }

    private static void setLong(String key, long value) {
        SPUtil.set(getUserId(), key, value);
    }

    private static long getLong(String key) {
        return SPUtil.get(getUserId(), key, 0L);
    }

    private static void setBoolean(String key, boolean value) {
        SPUtil.set(getUserId(), key, value);
    }

    private static boolean getBoolean(String key) {
        return SPUtil.get(getUserId(), key, false);
    }

    /**
     * sharedpreference存储的xml文件名
     */
    public static String getUserId() {
        // Joining with "" turns the numeric id into its decimal string, e.g. 1024 becomes "1024",
        // and that string is the file name. It is worked out again on every access.
        return "" + BaseApplication.getInstance().getCurrentUserId();
    }


    // 设置及读取离线结束时间
    public static void setOfflineTime(String value) {
        set(OFFLINE_TIME, value);
    }

    public static String getOfflineTime() {
        return get(OFFLINE_TIME);
    }

    // 离线使用是否已过期
    public static boolean isOfflineOutOfTime() {
        // An empty or unset end time means no limit is recorded, so it is reported as not expired.
        if (TextUtils.isEmpty(getOfflineTime())) {
            return false;
        }

        // Expired once the current epoch milliseconds reach the parsed end time; being exactly
        // equal already counts as expired.
        return System.currentTimeMillis() >= UserExtensionHelper.parseExptime(getOfflineTime());
    }

    // 设置及读取多设备同步结束时间
    public static void setCloudstorageTime(String value) {
        set(CLOUDSTORAGE_TIME, value);
    }

    public static String getCloudstorageTime() {
        return get(CLOUDSTORAGE_TIME);
    }

    // 多设备同步是否已过期
    public static boolean isCloudstorageOutOfTime() {
        // Same rule as isOfflineOutOfTime: an empty value means not expired.
        if (TextUtils.isEmpty(getCloudstorageTime())) {
            return false;
        }

        return System.currentTimeMillis() >= UserExtensionHelper.parseExptime(getCloudstorageTime());
    }

    public static void setDateJoined(long time) {
        setLong(DATE_JOINED, time);
    }

    public static long getDateJoined() {
        return getLong(DATE_JOINED);
    }

    public static void setFirstPaytime(long time) {
        setLong(FIRST_PAYTIME, time);
    }

    public static long getFirstPaytime() {
        return getLong(FIRST_PAYTIME);
    }

    public static void setNew7daysOpen(boolean isOpen) {
        setBoolean(NEW_7DAYS_OPEN, isOpen);
    }

    public static boolean getNew7daysOpen() {
        return getBoolean(NEW_7DAYS_OPEN);
    }

    public static boolean isNew7() {
        // True while the current time is still before the time TimeUtil.getTimeAdd derives from
        // the join time and 7. Until then the difference is negative; from that moment on it is
        // zero or more, and the result is false.
        return (System.currentTimeMillis() - TimeUtil.getTimeAdd(UConfig.getDateJoined(), 7)) < 0;
    }

    public static boolean isNew21() {
        // Same test, using the first-pay time and 21. An unset first-pay time reads as 0 and is
        // passed on as it is.
        return (System.currentTimeMillis() - TimeUtil.getTimeAdd(UConfig.getFirstPaytime(), 21)) < 0;
    }

    public static boolean isNew7(int curDays) {
        // The general form of isNew7 with a count chosen by the caller, so isNew7() gives the same
        // result as isNew7(7).
        return (System.currentTimeMillis() - TimeUtil.getTimeAdd(UConfig.getDateJoined(), curDays)) < 0;
    }

    public static void setNew7Days(New7DaysBean bean) {
        set(NEW_7DAYS_BEAN, bean);
    }

    public static New7DaysBean getNew7Days() {
        return get(NEW_7DAYS_BEAN, new New7DaysBean(), New7DaysBean.class);
    }

    public static void setNew7DaysStep3(New7DaysStep3Bean bean) {
        set(NEW_7DAYS_STEP3_BEAN, bean);
    }

    public static New7DaysStep3Bean getNew7DaysStep3() {
        return get(NEW_7DAYS_STEP3_BEAN, new New7DaysStep3Bean(), New7DaysStep3Bean.class);
    }

    public static void setNew7DaysStep4(New7DaysStep4Bean bean) {
        set(NEW_7DAYS_STEP4_BEAN, bean);
    }

    public static New7DaysStep4Bean getNew7DaysStep4() {
        return get(NEW_7DAYS_STEP4_BEAN, new New7DaysStep4Bean(), New7DaysStep4Bean.class);
    }

    public static void setNew7DaysStep5(New7DaysStep5Bean bean) {
        set(NEW_7DAYS_STEP5_BEAN, bean);
    }

    public static New7DaysStep5Bean getNew7DaysStep5() {
        return get(NEW_7DAYS_STEP5_BEAN, new New7DaysStep5Bean(), New7DaysStep5Bean.class);
    }

    public static void setNew7DaysStep6(New7DaysStep6Bean bean) {
        set(NEW_7DAYS_STEP6_BEAN, bean);
    }

    public static New7DaysStep6Bean getNew7DaysStep6() {
        return get(NEW_7DAYS_STEP6_BEAN, new New7DaysStep6Bean(), New7DaysStep6Bean.class);
    }

    public static void setNew7DaysStep7(New7DaysStep7Bean bean) {
        set(NEW_7DAYS_STEP7_BEAN, bean);
    }

    public static New7DaysStep7Bean getNew7DaysStep7() {
        return get(NEW_7DAYS_STEP7_BEAN, new New7DaysStep7Bean(), New7DaysStep7Bean.class);
    }

    public static void setNew21Days(New21DaysBean bean) {
        set(NEW_21DAYS_BEAN, bean);
    }

    public static New21DaysBean getNew21Days() {
        return get(NEW_21DAYS_BEAN, new New21DaysBean(), New21DaysBean.class);
    }

    public static void setNew21Today(Today bean) {
        set(NEW_21DAYS_TODAY, bean);
    }

    public static Today getNew21Today() {
        // A missing entry gives a Today parsed from the JSON of new Today(), not a stored value.
        return get(NEW_21DAYS_TODAY, new Today(), Today.class);
    }

    public static void setNew21daysUsername(String value) {
        set(NEW_21DAYS_USERNAME, value);
    }

    public static String getNew21daysUsername() {
        return get(NEW_21DAYS_USERNAME);
    }

    public static void setNew21daysTime(String value) {
        set(NEW_21DAYS_TIME, value);
    }

    public static String getNew21daysTime() {
        return get(NEW_21DAYS_TIME);
    }

    /**
     * Paired with getNew21Beain; both use the NEW_21DAYS_START key.
     */
    public static void setNew21Begin(boolean isOpen) {
        setBoolean(NEW_21DAYS_START, isOpen);
    }

    public static boolean getNew21Beain() {
        return getBoolean(NEW_21DAYS_START);
    }

    public static void setNew21daysPaySuccessShow(boolean value) {
        setBoolean(NEW_21DAYS_PAY_SUCCESS_SHOW, value);
    }

    public static boolean getNew21daysPaySuccessShow() {
        return getBoolean(NEW_21DAYS_PAY_SUCCESS_SHOW);
    }
}
