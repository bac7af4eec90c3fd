/*
 * Service that, when created, schedules several series of push reminders and listens for the
 * minute tick. Each series registers a receiver for its own action through myRegisterReceiver,
 * then hands its entries to FNUUtils. The renewal, payment and new-user series are only set up
 * while their time window is still open. Receivers are kept in receiverList so onDestroy can
 * unregister all of them along with the tick receiver. Because these receivers are registered at
 * run time, they handle broadcasts only while the service is alive.
 */
package com.welsara.modules.push;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.welsara.common.util.TimeUtil;
import com.welsara.config.SysConfig;
import com.welsara.config.UConfig;
import com.welsara.modules.user.service.UserExtensionHelper;

import java.util.ArrayList;
import java.util.List;

public class MyService extends Service {

    List<BroadcastReceiver> receiverList = new ArrayList<>();
    TimeTickReceiver timeTickReceiver = new TimeTickReceiver();

    @Override
    public void onCreate() {
        super.onCreate();
        initRenewPush();
        initPayPush();
        // 新手7天推送
        init7DaysPush();
        init7DaysPush2();
        // 新手14天推送
        init14DaysPush();
        // 功能未使用提示
        initFunNoUsedPush();

        // ACTION_TIME_TICK arrives once a minute and can only be received by receivers registered
        // at run time, as here.
        registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    /**
     * Skipped once the current time is past the expiry from UserExtensionHelper. Otherwise seven
     * entries, at offsets 8, 10, 12, 15, 20, 30 and 40 from that expiry, go out under one shared
     * action.
     */
    private void initPayPush() {
        long exptime = UserExtensionHelper.getExptime();
        if (System.currentTimeMillis() > exptime) {
            return;
        }
        myRegisterReceiver(new NewUserReceiver(), "com.cyrofen.baoyiac_pay");
        FNUUtils.setAlarm(this, "com.cyrofen.baoyiac_pay", FNUUtils.getFNUBeanPay(this, exptime, 8));
        FNUUtils.setAlarm(this, "com.cyrofen.baoyiac_pay", FNUUtils.getFNUBeanPay(this, exptime, 10));
        FNUUtils.setAlarm(this, "com.cyrofen.baoyiac_pay", FNUUtils.getFNUBeanPay(this, exptime, 12));
        FNUUtils.setAlarm(this, "com.cyrofen.baoyiac_pay", FNUUtils.getFNUBeanPay(this, exptime, 15));
        FNUUtils.setAlarm(this, "com.cyrofen.baoyiac_pay", FNUUtils.getFNUBeanPay(this, exptime, 20));
        FNUUtils.setAlarm(this, "com.cyrofen.baoyiac_pay", FNUUtils.getFNUBeanPay(this, exptime, 30));
        FNUUtils.setAlarm(this, "com.cyrofen.baoyiac_pay", FNUUtils.getFNUBeanPay(this, exptime, 40));
    }

    /**
     * Same expiry gate as initPayPush, but the three offsets from the expiry are negative: -15, -7
     * and -1.
     */
    private void initRenewPush() {
        long exptime = UserExtensionHelper.getExptime();
        if (System.currentTimeMillis() > exptime) {
            return;
        }
        myRegisterReceiver(new NewUserReceiver(), "com.cyrofen.baoyiac_renew");
        FNUUtils.setAlarm(this, "com.cyrofen.baoyiac_renew", FNUUtils.getFNUBeanRenew(this, exptime, -15));
        FNUUtils.setAlarm(this, "com.cyrofen.baoyiac_renew", FNUUtils.getFNUBeanRenew(this, exptime, -7));
        FNUUtils.setAlarm(this, "com.cyrofen.baoyiac_renew", FNUUtils.getFNUBeanRenew(this, exptime, -1));
    }

    /**
     * Runs only when the first payment time is not after the join date, and only until
     * TimeUtil.getTimeAdd(dateJoined, 7, 10) has passed. The loop runs i = 1 to 7, so it queues
     * seven entries.
     */
    private void init7DaysPush() {
        if (UConfig.getFirstPaytime() > UConfig.getDateJoined()) {
            return;
        }
        if (System.currentTimeMillis() > TimeUtil.getTimeAdd(UConfig.getDateJoined(), 7, 10)) {
            return;
        }
        myRegisterReceiver(new NewUserReceiver(), "com.cyrofen.baoyiac_new_7");
        for (int i = 1; i < 8; i++) {
            // 注册后第1~7日
            FNUUtils.setAlarm(this, "com.cyrofen.baoyiac_new_7", FNUUtils.getFNUBeanNewUser7Days(this, i));
        }
    }

    private void init7DaysPush2() {
        if (UConfig.getFirstPaytime() > UConfig.getDateJoined()) {
            return;
        }
        if (System.currentTimeMillis() > TimeUtil.getTimeAdd(UConfig.getDateJoined(), 7, 10)) {
            return;
        }
        // Action matching is case-sensitive, so this upper-case name must stay exactly as the
        // scheduled entries use it.
        myRegisterReceiver(new NewUserReceiver(), "com.cyrofen.baoyiAC_NEW_7_2");
        // The loop adds three entries per day, at hours 14, 15 and 20, giving 7 × 3 = 21 entries.
        for (int i = 1; i < 8; i++) {
            // 注册后第1、2、3、4、5、6、7日下午14:00、15:00、20:00
            FNUUtils.setAlarm(this, "com.cyrofen.baoyiAC_NEW_7_2", FNUUtils.getFNUBeanNewUser7Days2(this, i, 14));
            FNUUtils.setAlarm(this, "com.cyrofen.baoyiAC_NEW_7_2", FNUUtils.getFNUBeanNewUser7Days2(this, i, 15));
            FNUUtils.setAlarm(this, "com.cyrofen.baoyiAC_NEW_7_2", FNUUtils.getFNUBeanNewUser7Days2(this, i, 20));
        }
    }

    /**
     * This is the opposite gate to the seven-day series: it runs only when the join date is not
     * after the first payment time, and only until getTimeAdd(firstPaytime, 14, 21). If the two
     * timestamps are equal, neither gate returns, so both the seven-day and the fourteen-day
     * series are set up.
     */
    private void init14DaysPush() {
        if (UConfig.getDateJoined() > UConfig.getFirstPaytime()) {
            return;
        }
        if (System.currentTimeMillis() > TimeUtil.getTimeAdd(UConfig.getFirstPaytime(), 14, 21)) {
            return;
        }
        myRegisterReceiver(new NewUserReceiver(), "com.cyrofen.baoyiac_new_14");

        // 第1、3、7、10、12日的10点、16点、20点

        FNUUtils.setAlarm(this, "com.cyrofen.baoyiac_new_14", FNUUtils.getFNUBeanNewUser14Days(this, 1, 10));
        FNUUtils.setAlarm(this, "com.cyrofen.baoyiac_new_14", FNUUtils.getFNUBeanNewUser14Days(this, 3, 10));
        FNUUtils.setAlarm(this, "com.cyrofen.baoyiac_new_14", FNUUtils.getFNUBeanNewUser14Days(this, 7, 10));
        FNUUtils.setAlarm(this, "com.cyrofen.baoyiac_new_14", FNUUtils.getFNUBeanNewUser14Days(this, 10, 10));
        FNUUtils.setAlarm(this, "com.cyrofen.baoyiac_new_14", FNUUtils.getFNUBeanNewUser14Days(this, 12, 10));
        FNUUtils.setAlarm(this, "com.cyrofen.baoyiac_new_14", FNUUtils.getFNUBeanNewUser14Days(this, 1, 16));
        FNUUtils.setAlarm(this, "com.cyrofen.baoyiac_new_14", FNUUtils.getFNUBeanNewUser14Days(this, 3, 16));
        FNUUtils.setAlarm(this, "com.cyrofen.baoyiac_new_14", FNUUtils.getFNUBeanNewUser14Days(this, 7, 16));
        FNUUtils.setAlarm(this, "com.cyrofen.baoyiac_new_14", FNUUtils.getFNUBeanNewUser14Days(this, 10, 16));
        FNUUtils.setAlarm(this, "com.cyrofen.baoyiac_new_14", FNUUtils.getFNUBeanNewUser14Days(this, 12, 16));
        FNUUtils.setAlarm(this, "com.cyrofen.baoyiac_new_14", FNUUtils.getFNUBeanNewUser14Days(this, 1, 20));
        FNUUtils.setAlarm(this, "com.cyrofen.baoyiac_new_14", FNUUtils.getFNUBeanNewUser14Days(this, 3, 20));
        FNUUtils.setAlarm(this, "com.cyrofen.baoyiac_new_14", FNUUtils.getFNUBeanNewUser14Days(this, 7, 20));
        FNUUtils.setAlarm(this, "com.cyrofen.baoyiac_new_14", FNUUtils.getFNUBeanNewUser14Days(this, 10, 20));
        FNUUtils.setAlarm(this, "com.cyrofen.baoyiac_new_14", FNUUtils.getFNUBeanNewUser14Days(this, 12, 20));

    }

    /**
     * The start time is written only while it is not yet positive, so later service restarts keep
     * the first recorded value. Unlike the other series, these actions use FNUReceiver and have no
     * time gate.
     */
    private void initFunNoUsedPush() {
        if (SysConfig.getFunNotusedStart() <= 0) {
            SysConfig.setFunNotusedStart(System.currentTimeMillis());
        }
        myRegisterReceiver(new FNUReceiver(), "com.cyrofen.baoyiac_voice");
        myRegisterReceiver(new FNUReceiver(), "com.cyrofen.baoyiac_remind");
        myRegisterReceiver(new FNUReceiver(), "com.cyrofen.baoyiac_order_manage");
        myRegisterReceiver(new FNUReceiver(), "com.cyrofen.baoyiac_customer_manage");
        myRegisterReceiver(new FNUReceiver(), "com.cyrofen.baoyiac_intelligence");
        myRegisterReceiver(new FNUReceiver(), "com.cyrofen.baoyiac_workbench");
        myRegisterReceiver(new FNUReceiver(), "com.cyrofen.baoyiac_message_center");

        // Each of the seven actions goes through cancelAlarm before setFunNoUseAlarm schedules it
        // again, so every onCreate clears and then sets the same actions.
        FNUUtils.cancelAlarm(this, "com.cyrofen.baoyiac_voice");
        FNUUtils.cancelAlarm(this, "com.cyrofen.baoyiac_remind");
        FNUUtils.cancelAlarm(this, "com.cyrofen.baoyiac_order_manage");
        FNUUtils.cancelAlarm(this, "com.cyrofen.baoyiac_customer_manage");
        FNUUtils.cancelAlarm(this, "com.cyrofen.baoyiac_intelligence");
        FNUUtils.cancelAlarm(this, "com.cyrofen.baoyiac_workbench");
        FNUUtils.cancelAlarm(this, "com.cyrofen.baoyiac_message_center");

        FNUUtils.setFunNoUseAlarm(this, "com.cyrofen.baoyiac_voice");
        FNUUtils.setFunNoUseAlarm(this, "com.cyrofen.baoyiac_remind");
        FNUUtils.setFunNoUseAlarm(this, "com.cyrofen.baoyiac_order_manage");
        FNUUtils.setFunNoUseAlarm(this, "com.cyrofen.baoyiac_customer_manage");
        FNUUtils.setFunNoUseAlarm(this, "com.cyrofen.baoyiac_intelligence");
        FNUUtils.setFunNoUseAlarm(this, "com.cyrofen.baoyiac_workbench");
        FNUUtils.setFunNoUseAlarm(this, "com.cyrofen.baoyiac_message_center");

    }

    /**
     * Each receiver is added to the list before registration so onDestroy can unregister it. From
     * API 33, RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from this app.
     */
    public void myRegisterReceiver(BroadcastReceiver receiver, String action) {
        receiverList.add(receiver);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter(action));
        }
    }

    /**
     * Returning null means the service can be started but not bound.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The tick receiver and every receiver in receiverList are unregistered here. Any left
     * registered would leak this service's context.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(timeTickReceiver);

        for (BroadcastReceiver receiver : receiverList) {
            unregisterReceiver(receiver);
        }
    }
}
