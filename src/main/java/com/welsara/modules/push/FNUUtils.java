/*
 * Builds and schedules local push reminders. PushBean builders fill in a title, content, target
 * intent, a delay until a computed wall-clock time, and a number kept in flags. The setAlarm
 * overloads turn a bean or its fields into a broadcast PendingIntent and hand it to AlarmManager.
 * The feature-not-used path starts at onFunUseEnd, which stores the use time in SysConfig under
 * the intent action and schedules three alarms whose request codes are 10, 16 and 20. cancelAlarm
 * rebuilds those three PendingIntents to cancel them. A delay below zero means the target time has
 * passed, so nothing is scheduled.
 */
package com.welsara.modules.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.welsara.baixiaobang.home.HomeActivity;
import com.welsara.common.util.MyLog;
import com.welsara.common.util.TimeUtil;
import com.welsara.config.SysConfig;
import com.welsara.config.UConfig;
import com.welsara.modules.calendar.ui.CalendarItemCreateActivity;
import com.welsara.modules.note.ui.RecordActivity;

/**
 * Holds only static helpers and has no state of its own; timing state lives in SysConfig and
 * UConfig.
 */
public class FNUUtils {

    //设置定时任务
    public static void setAlarm(Context context, String intentKey, PushBean bean) {
        // The bean's flags value is passed on as the PendingIntent flags argument; its target
        // intent is not used here.
        setAlarm(context, intentKey, bean.title, bean.content, bean.timeDelay, bean.flags);
    }

    //设置定时任务
    public static void setAlarm(Context context, String intentKey, String title, String content, long timeDelay, int flags) {
        // The action alone identifies the broadcast; the receiver reads the two extras to build
        // its notification.
        Intent intent = new Intent(intentKey);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        // PendingIntent matching ignores extras, and the request code here is always 0, so all
        // alarms for one intentKey share one PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, flags);
        setAlarm(context, pendingIntent, timeDelay);
    }

    //设置定时任务
    public static void setAlarm(Context context, String intentKey, String title, String content, long timeDelay) {
        Intent intent = new Intent(intentKey);
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        // FLAG_UPDATE_CURRENT makes a later call for the same action replace the extras of the
        // existing PendingIntent, so the most recent title and content win.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        setAlarm(context, pendingIntent, timeDelay);
    }

    public static void onFunUseEnd(Context context, String intentKey) {
        // Storing now under the action key makes getFNUBean measure the next reminders from this
        // use instead of from the not-used start time.
        SysConfig.setLong(intentKey, System.currentTimeMillis());
        // Reusing the same action and request codes gives the same PendingIntents, and
        // AlarmManager replaces an alarm already set for an equal PendingIntent, so each use
        // pushes the three reminders forward rather than adding more.
        setFunNoUseAlarm(context, intentKey);
    }

    //设置定时任务
    public static void setFunNoUseAlarm(Context context, String intentKey) {
        // Each bean carries its number (10, 16 or 20) in flags, which the overload below uses as
        // the request code.
        setFunNoUseAlarm(context, intentKey, getFNUBean(context, intentKey, 10));
        setFunNoUseAlarm(context, intentKey, getFNUBean(context, intentKey, 16));
        setFunNoUseAlarm(context, intentKey, getFNUBean(context, intentKey, 20));
    }

    //设置定时任务
    public static void setFunNoUseAlarm(Context context, String intentKey, PushBean bean) {
        Intent intent = new Intent(intentKey);
        // This intent carries no title or content. The receiver of intentKey gets only the action.
        // The hour is the request code, so the 10, 16 and 20 o'clock alarms of one key stay apart.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, bean.flags, intent, 0);
        // A bean whose target time has passed has a negative delay, and setAlarm drops it without
        // scheduling.
        setAlarm(context, pendingIntent, bean.timeDelay);
    }

    /**
     * timeDelay is added to elapsedRealtime, so the alarm counts down from now on the boot clock;
     * a wall-clock change after scheduling does not move it. For example, a delay of 3,600,000
     * fires one hour after this call.
     */
    public static void setAlarm(Context context, PendingIntent pendingIntent, long timeDelay) {
        // A delay of zero still schedules an alarm that fires at once.
        if (timeDelay < 0) return;
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setExactAndAllowWhileIdle lets the alarm fire while the device is in Doze, which
            // setExact alone does not.
            mAlarmManager.setExactAndAllowWhileIdle(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timeDelay, pendingIntent);
        } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mAlarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timeDelay, pendingIntent);
        } else {
            // Below KitKat plain set() is exact and fires once at the computed time.
            mAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timeDelay, pendingIntent);
        }
    }

    //取消定时任务
    public static void cancelAlarm(Context context, String intentKey) {
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // This intent has the same action and no extras, like the one in setFunNoUseAlarm.
        // PendingIntent matching ignores extras, so with matching request codes the lookups below
        // find the scheduled PendingIntents.
        Intent intent = new Intent();
        intent.setAction(intentKey);
        for (int hour : new int[]{10, 16, 20}) {
            // The request codes must match the 10, 16 and 20 passed by setFunNoUseAlarm, or cancel
            // finds nothing.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, hour, intent, 0);
            mAlarmManager.cancel(pendingIntent);
        }
    }

    /**
     * Despite its name, days lands in flags and is passed to TimeUtil.getTimeAdd in the same
     * position where the other builders pass an hour. timeAdd - 1 sits where they pass a day
     * offset.
     */
    public static PushBean getFNUBean(Context context, String intentKey, int days) {
        PushBean bean = new PushBean();
        String title = "";
        String content = "";
        // The home tab is the fallback target for any action not listed below.
        Intent intent = HomeActivity.getIntent(context, 0);
        int timeAdd = 0;
        switch (intentKey) {
            case "com.cyrofen.baoyiac_voice":
                timeAdd = 10;
                title = "保易-让保险销售更容易";
                content = "语音速记功能，助力您保险经营之旅，赶快去体验吧\n 一键语音速记快速记录备忘信息，一键转成文本信息";
                intent = RecordActivity.getIntent(context);
                break;
            case "com.cyrofen.baoyiac_remind":
                timeAdd = 12;
                title = "保易-让保险销售更容易";
                content = "强大的提醒设置功能，助力您保险经营之旅，赶快去体验吧\n 笔记、工作、任务、图片、短信、通话记录都能一键设置提醒，方便工作安排";
                intent = CalendarItemCreateActivity.getIntent(context, 1, true);
                break;
            case "com.cyrofen.baoyiac_order_manage":
                timeAdd = 15;
                title = "保易-让保险销售更容易";
                content = "无分类不经营，快去体验理单服务吧\n自动日报、周报、月报准确分析活动量与业绩之间关系，让活动管理更有效";
                intent = HomeActivity.getIntent(context, 2);
                break;
            case "com.cyrofen.baoyiac_customer_manage":
                timeAdd = 18;
                title = "保易-让保险销售更容易";
                content = "客户资料整理，助力您保险经营之旅，赶快去体验吧\n融合麦凯66条客户资料表格，客户资料管理更系统";
                intent = HomeActivity.getIntent(context, 2);
                break;
            case "com.cyrofen.baoyiac_intelligence":
                timeAdd = 21;
                title = "保易-让保险销售更容易";
                content = "展业场景智能每天节约85分钟\n通话笔记弹窗、附近客户、活动日志等丰富的AI技术融入工作场景，人性化提升工作效率";
                intent = HomeActivity.getIntent(context, 0);
                break;
            case "com.cyrofen.baoyiac_workbench":
                timeAdd = 25;
                title = "保易-让保险销售更容易";
                content = "智能工作中心，让工作安排井井有条\n工作周历、待办任务、跟进提醒三种工作管理模式让工作管理提醒方便高效";
                intent = HomeActivity.getIntent(context, 0);
                break;
            case "com.cyrofen.baoyiac_message_center":
                timeAdd = 30;
                title = "保易-让保险销售更容易";
                content = "收件箱快捷整理动态信息\n根据客户情况变化踩准销售节奏提前安排下一步客户互动";
                intent = HomeActivity.getIntent(context, 1);
                break;
            // An unknown action keeps an empty title and content, the home intent, and timeAdd 0,
            // giving an offset of -1.
            default:
                break;
        }
        // A stored value of 0 means no use has been recorded for this action yet.
        long lastUse = SysConfig.getLong(intentKey);
        // Without a recorded use, timing falls back to the shared start time from SysConfig, so
        // every never-used feature counts from the same moment.
        long timeStart = lastUse == 0 ? SysConfig.getFunNotusedStart() : lastUse;
        long timeSet = TimeUtil.getTimeAdd(timeStart, timeAdd - 1, days);
        // Past target times give a negative delay, which setAlarm ignores.
        long timeDelay = getTimeDelay(timeSet);
        bean.title = title;
        bean.content = content;
        bean.timeDelay = timeDelay;
        bean.intent = intent;
        bean.flags = days;
        return bean;
    }

    public static PushBean getFNUBeanNewUser7Days(Context context, int day) {
        PushBean bean = new PushBean();
        String title = "";
        String content = "";
        // The join date comes from UConfig. Day 1 passes offset 0, and each bean uses 10 as the
        // other argument.
        long timeSet = TimeUtil.getTimeAdd(UConfig.getDateJoined(), day - 1, 10);
        long timeDelay = getTimeDelay(timeSet);
        // Logs the computed delay.
        MyLog.d("timeDelay:" + timeDelay);
        Intent intent = HomeActivity.getIntent(context, 0);
        // A day outside 1 to 7 keeps an empty title and content.
        switch (day) {
            case 1:
                title = "理单神器，强大客户分类管理功能";
                content = "评估客户价值、客户关系、客户状态实现精准营销个性化营销";
                break;
            case 2:
                title = "强大高效的客户资料整理功能";
                content = "九大模块164个资料条目标签式快捷整理";
                break;
            case 3:
                title = "高效快捷的信息记录功能";
                content = "语音速记、拍照记录、自动通信短信记录，随时随地记录备忘信息";
                break;
            case 4:
                title = "展业场景智能每天节约85分钟";
                content = "通话笔记弹窗、附近客户、活动日志等丰富的AI技术融入工作场景，人性化提升工作效率";
                break;
            case 5:
                title = "客户旅程管理，踩准销售节奏";
                content = "客户旅程跟踪客户互动情况，帮助踩准销售节奏，准确安排下一步客户互动";
                break;
            case 6:
                title = "智能工作中心，让工作安排井井有条";
                content = "工作周历、待办任务、跟进提醒三种工作管理模式让工作管理提醒方便高效";
                break;
            case 7:
                title = "收件箱快捷整理动态信息";
                content = "根据客户情况变化踩准销售节奏提前安排下一步客户互动";
                break;
        }
        bean.title = title;
        bean.content = content;
        bean.timeDelay = timeDelay;
        bean.intent = intent;
        // Day 1 gives 2 and day 7 gives 8.
        bean.flags = 1 + day;
        return bean;
    }

    /**
     * 续费周期提醒
     *
     * @param context
     * @return
     */
    public static PushBean getFNUBeanRenew(Context context, long startTime, int offsetDay) {
        PushBean bean = new PushBean();
        // offsetDay is passed without the - 1 used by the new-user builders.
        long timeSet = TimeUtil.getTimeAdd(startTime, offsetDay, 10);
        long timeDelay = getTimeDelay(timeSet);
        Intent intent = HomeActivity.getIntent(context, 0);
        bean.title = "续费提示";
        bean.content = "小易看您会员权益即将到期，为了不影响使用赶紧去付费吧";
        bean.timeDelay = timeDelay;
        bean.intent = intent;
        // For example, offsetDay 3 gives 17 + 30 = 47.
        bean.flags = 17 + offsetDay * 10;
        return bean;
    }

    /**
     * 2.付费提醒
     *
     * @param context
     * @param startTime
     * @param offsetDay
     * @return
     */
    public static PushBean getFNUBeanPay(Context context, long startTime, int offsetDay) {
        PushBean bean = new PushBean();
        long timeSet = TimeUtil.getTimeAdd(startTime, offsetDay, 10);
        long timeDelay = getTimeDelay(timeSet);
        Intent intent = HomeActivity.getIntent(context, 0);
        bean.title = "付费提示";
        bean.content = "小易看您还没有付费，赶紧去付费吧。保颐保易，让保险销售更容易。";
        bean.timeDelay = timeDelay;
        bean.intent = intent;
        // For example, offsetDay 3 gives 273 + 30 = 303.
        bean.flags = 273 + offsetDay * 10;
        return bean;
    }

    /**
     * 新用户14天功能引导
     *
     * @param context
     * @param day   第几天
     * @param hour  几点
     * @return
     */
    public static PushBean getFNUBeanNewUser14Days(Context context, int day, int hour) {
        PushBean bean = new PushBean();
        String title = "";
        String content = "";
        Intent intent = HomeActivity.getIntent(context, 0);
        // The schedule counts from the first payment time in UConfig.
        long firstPayTime = UConfig.getFirstPaytime();
        long timeSet = TimeUtil.getTimeAdd(firstPayTime, day - 1, hour);
        long timeDelay = getTimeDelay(timeSet);
        // Only 10, 16 and 20 have texts; any other hour keeps an empty title and content but still
        // gets a delay and flags.
        switch (hour) {
            case 10:
                title = "一日之计在于晨";
                content = "早上查看智能工作中心，三种模式灵活方便管理日常工作";
                intent = HomeActivity.getIntent(context, 0);
                break;
            case 16:
                title = "随时随地记录客户信息";
                content = "清空大脑，减轻大脑记忆负担，让工作变轻松";
                intent = HomeActivity.getIntent(context, 2);
                break;
            case 20:
                title = "每日回顾整理，日事日毕日清日高";
                content = "下班前进入收件箱，回顾总结组织整理提前安排下一步客户互动";
                intent = HomeActivity.getIntent(context, 1);
                break;
        }
        bean.title = title;
        bean.content = content;
        bean.timeDelay = timeDelay;
        bean.intent = intent;
        // For example, day 2 at hour 16 gives 1 + 20 + 16 = 37.
        bean.flags = 1 + day * 10 + hour;
        return bean;
    }

    /**
     * 7日功能教育提醒
     *
     * @param context
     * @param day
     * @param hour
     * @return
     */
    public static PushBean getFNUBeanNewUser7Days2(Context context, int day, int hour) {
        PushBean bean = new PushBean();
        String title = "";
        String content = "";
        // This builder counts from the join date like getFNUBeanNewUser7Days, but it takes the
        // hour from the caller.
        long timeSet = TimeUtil.getTimeAdd(UConfig.getDateJoined(), day - 1, hour);
        long timeDelay = getTimeDelay(timeSet);
        Intent intent = HomeActivity.getIntent(context, 0);
        // Hours 14, 15 and 20 have texts; any other hour keeps empty strings.
        switch (hour) {
            case 14:
                title = "添加提醒";
                content = "+快捷添加日程、任务、服务提醒，再也不担心忘事了";
                intent = HomeActivity.getIntent(context, 0);
                break;
            case 15:
                title = "随时随地记录客户信息";
                content = "清空大脑，减轻大脑记忆负担，让工作变轻松";
                intent = HomeActivity.getIntent(context, 2);
                break;
            case 20:
                title = "每日回顾整理，日事日毕日清日高";
                content = "下班前进入收件箱，回顾总结组织整理提前安排下一步客户互动";
                intent = HomeActivity.getIntent(context, 1);
                break;
        }
        bean.title = title;
        bean.content = content;
        bean.timeDelay = timeDelay;
        bean.intent = intent;
        // For example, day 3 at hour 14 gives 1 + 30 + 14 = 45.
        bean.flags = 1 + day * 10 + hour;
        return bean;
    }

    /**
     * 每日提醒内容
     *
     * @param context
     * @param intentKey
     */
    public static PushBean getDaily(Context context, String intentKey) {
        PushBean bean = new PushBean();
        String title = "";
        String content = "";
        Intent intent = HomeActivity.getIntent(context, 0);
        // Any other action keeps an empty title and content.
        switch (intentKey) {
            case "com.cyrofen.baoyiac_daily_remind":
                title = "保易-让保险销售更容易";
                content = "+快捷添加日程、任务、服务提醒，再也不担心忘事了";
                break;
            case "com.cyrofen.baoyiac_daily_notes":
                title = "保易-让保险销售更容易";
                content = "消灭压力GTD高效工作法。语音速记、拍照等等随时随地记录备忘信息，清空大脑，减轻大脑记忆负担";
                break;
            case "com.cyrofen.baoyiac_daily_review":
                title = "保易-让保险销售更容易";
                content = "日事日毕，日清日高。每天到收件箱回顾一天工作，整理一天未处理的信息，根据客户旅程安排下一步客户互动";
                break;
        }
        bean.title = title;
        bean.content = content;
        // No timeDelay or flags are set here, so both keep PushBean's defaults.
        bean.intent = intent;
        return bean;
    }


    /**
     * Returns the milliseconds from now until timeSet, using the wall clock. For example, a target
     * 90,000 ms ahead returns 90000, and a target 5,000 ms in the past returns -5000.
     */
    private static long getTimeDelay(long timeSet) {
        long timeNow = System.currentTimeMillis();
        return timeSet - timeNow;
    }

    public static void setNotify(Context context, PushBean bean) {
        // Posts the bean at once through MyNotify and ignores its timeDelay.
        new MyNotify(context).setNotification(bean);
    }
}
