/*
 * Schedules a reminder at 9:00 and 14:00 and posts a notification with today's schedule.
 * setToDoTasksAlarm cancels any pending alarm under REQUEST_CODE_TODAY_TASK and books the next
 * slot. When the Scheduler fires, doScheduleAction books the following slot and posts the
 * notification, and on a weekday 9 o'clock run with a user token it also opens the to-do list.
 * showTodayWorkNotification counts today's agendas, tasks and events in a CommonTask and checks
 * whether the next two days hold any item. It then fills a RemoteViews layout whose tap areas open
 * calendar screens.
 */
package com.welsara.modules.task.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.baixiaobang.home.LoginTimePref;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.schedule.ScheduleAction;
import com.welsara.base.schedule.ScheduleParam;
import com.welsara.base.schedule.Scheduler;
import com.welsara.base.util.DateUtil;
import com.welsara.common.ConfigPreferences;
import com.welsara.common.service.AuthHelper;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.PreferenceUtil;
import com.welsara.common.util.TimeUtil;
import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.calendar.service.CalendarDataLoader;
import com.welsara.modules.calendar.ui.CalendarHomeActivity;
import com.welsara.modules.calendar.ui.CalendarItemCreateActivity;
import com.cyrofen.baoyi.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.joda.time.LocalDate;

public class TaskToDoRemind implements ScheduleAction {

	/**
	 * Every post uses this id, so each new notification replaces the previous one instead of
	 * stacking.
	 */
	private static final int CODE_NOTIFICATION = 200;

	/**
	 * 当前时间改变广播
	 */
	private static BroadcastReceiver mReceiver = new BroadcastReceiver() {
		// Re-arms the alarm because the pending time was computed from the clock as it was before
		// the change.
		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts without an action are ignored, which keeps the equals calls below from
			// failing on null.
			if (intent == null || intent.getAction() == null) {
				return;
			}
			if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED) || intent.getAction().equals("dateChange")) {
				setToDoTasksAlarm(context);
			}
		}
	};

	/**
	 * The four Help arrays are parallel, six entries each, so one index picks the title, content,
	 * link and image of one item; keep their lengths equal when editing.
	 */
	static String[] HelpTitles = {        "给自己一个最强大脑！客户经营加速，从保易开始！",
            "每天使用保易的正确姿势！",
            "如何做好目标客户资源管理？",
            "如何高效管理服务与客户接触？",
            "如何实现信息高效管理？",
            "客户经营三部曲"};


	static String[] HelpContents = {
			"想要快速成为客户经营的高手吗？聪明人总是懂得借力，懂得用好的工具让业绩增长事半功倍！保易是新一代智能客户经营加速工具，服务客户最强大脑！客户经营加速，从保易开始！",
			"每天节约85分钟,保易是如何帮你做到的？保易是基于手机通讯录的客户资源管家、客户经营加速工具，它融入您的日常销售工作的每一个场景中，是您的贴身“小蜜”。现在就让我们看看保易是如何帮助我们的......",
			"还在为缺乏客户资源销售没有突破而揪心吗？还在为不知道哪些客户值得投入更多资源而烦恼吗？保易目标客户资源管理（客户管家）功能帮助从客户价值、客户关系、客户状态对客户进行评估，并可以通过标签和客户状态对客户进行分类管理，让客户经营有的放矢。",        
			"还在为疲于应付各种客户的问题，陷入“救火式”的工作状态而焦虑吗？保易无压工作管理术，让你从焦虑和“救火式”的工作状态中解脱出来，让工作从此井井有条，客户满意度自然水涨船高，业绩当然再也不愁！",        
			"客户数量多，交往时间长、跨度大，如何准确高效地记住客户信息，保易高效信息管理法，结合无压工作术，让您随时随地智能记录、快速整理、智能应用各类客户信息，给自己一个最强大脑，客户经营加速，从保易开始！",   
			"销售新手常见的问题：盲、茫、忙。保易总结客户经营的客观规律，提出销售的基础工作客户经营三部曲，希望帮助销售同行在销售过程中，做好基础的客户经营管理工作，帮助提升销售效率和签单成功率。",                 
           };

	static String[] HelpUrls = {"http://mp.weixin.qq.com/s/s_TnBgK2LPsxzGU2JKymdQ",
		"https://mp.weixin.qq.com/s/Vp6nGAhpwJrHKcwEj5F7iQ",
		"http://mp.weixin.qq.com/s/OazC3GEKBIlpb7luizg_Ug",
		"http://mp.weixin.qq.com/s/VpGlhLUDbcAe9H2yF01Kvg",
		"http://mp.weixin.qq.com/s/OazC3GEKBIlpb7luizg_Ug",
		"http://mp.weixin.qq.com/s/k0imdMdcjBTUj4OE2s3YXA"};
	
	static int[] HelpImgs = {R.drawable.pic_help_1,
		R.drawable.pic_help_2,
		R.drawable.pic_help_3,
		R.drawable.pic_help_4,
		R.drawable.pic_help_5,
		R.drawable.pic_help_6};

	/**
	 * 注册时间修改广播
	 * 
	 * @param context
	 */
	public static void registerBroadcast(Context context) {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_TIME_CHANGED);// 设置了系统时间的广播
		intentFilter.addAction("dateChange");
		// The receiver is a single static instance, so registering from several Contexts shares
		// the same object.
		context.registerReceiver(mReceiver, intentFilter);
	}

	/**
	 * 取消注册时间修改广播
	 * 
	 * @param context
	 */
	public static void unregisterBroadcast(Context context) {
		// Android throws IllegalArgumentException when unregistering a receiver that this Context
		// has not registered, so call this only after registerBroadcast.
		if (mReceiver != null) {
			context.unregisterReceiver(mReceiver);
		}
	}

	/**
	 * 上午9:00和下午2:00推送待办事项
	 */
	public static void setToDoTasksAlarm(Context context) {
		// Cancelling first means at most one alarm is pending under this request code, even if
		// this is called several times.
		Scheduler.cancel(context, new ScheduleParam(TaskToDoRemind.class), Scheduler.REQUEST_CODE_TODAY_TASK);
		toDoTasksAlarmInMorning(context);
	}
	
	/**
	 * On a background thread, at the first login of the day while help requests are enabled, this
	 * counts login days up to 6. Example: a count of 5 becomes 6, and the next first-of-day login
	 * that finds 6 turns the flag off, so the counting stops.
	 */
	public static void sendHelpNotification(){
 		new Thread(new Runnable() {
			@Override
			public void run() {
				if(LoginTimePref.isTodayFirstLogin() && PreferenceUtil.isRequestSendHelp()){
					int times = PreferenceUtil.getLoginDayTimes();
					if(times < 6) {
						times++;
						PreferenceUtil.setLoginDayTimes(times);
					}else {
						PreferenceUtil.setIsRequestSendHelp(false);
					}
					
				}
			}
		}).start();
	}
	
	
	public static void cancelToDoTasksAlarm(Context context) {
		// This overload has no request code and cancels schedules for this class, unlike the coded
		// cancel in setToDoTasksAlarm.
		Scheduler.cancel(context, new ScheduleParam(TaskToDoRemind.class));
	}

	private static void toDoTasksAlarmInMorning(Context context) {
		// When the setting is off, nothing is booked, and since setToDoTasksAlarm has already
		// cancelled the old alarm, reminders stop.
		if (!ConfigPreferences.getInstance(context).showToDoTaskRemind())
			return;
		Calendar cal = Calendar.getInstance();
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		// Picks the next slot. Example: at 15:20 the alarm goes to 9 o'clock tomorrow, at 10:30 to
		// 14 o'clock today, at 7:00 to 9 o'clock today. A run fired during the 9 o'clock hour
		// lands in the middle branch, so it does not book itself again.
		if (hour >= 14) {
			cal.add(Calendar.DATE, 1);
			TimeUtil.setMidnight(cal);
			cal.set(Calendar.HOUR_OF_DAY, 9);
		} else if (hour >= 9) {
			TimeUtil.setMidnight(cal);
			cal.set(Calendar.HOUR_OF_DAY, 14);
		} else {
			TimeUtil.setMidnight(cal);
			cal.set(Calendar.HOUR_OF_DAY, 9);
		}
		long timeinMillis = cal.getTimeInMillis();
		Scheduler.schedule(context, new ScheduleParam(TaskToDoRemind.class).at(timeinMillis), Scheduler.REQUEST_CODE_TODAY_TASK);
	}

	@Override
	public void doScheduleAction(final Context context, ScheduleParam param) {
		Calendar mCalendar = Calendar.getInstance(Locale.getDefault());
		// In Calendar, 7 is SATURDAY and 1 is SUNDAY, so the check below skips weekends.
		int day = mCalendar.get(Calendar.DAY_OF_WEEK);
		// This runs on every day, weekends included, so the chain of alarms and the notification
		// continue.
		loadToDayRemind(context);  
		if (day != 7 && day != 1 && !TextUtils.isEmpty(AuthHelper.getUserToken())) {
			// Only the 9 o'clock firing opens the to-do list. The 14:00 one only refreshes the
			// notification.
			if(mCalendar.get(Calendar.HOUR_OF_DAY) == 9)//判断当前时间为上午九点，自动弹出待办列表
				TaskToDoActivity.reidrectTo(context);
		}
	}

	/**
	 * 调用待办，今日安排
	 * 
	 * @param context
	 */
	public static void loadToDayRemind(Context context) {
		setToDoTasksAlarm(context);
		 showTodayWorkNotification(BaseApplication.getInstance());
	}

	public static void showTodayWorkNotification(final Context context) {
		// doTask does the loading and onTaskResult builds the notification. The counts and flags
		// are passed between them through the fields of this callback object.
		new CommonTask<Void, Void>(context, false).setTaskCallback(new LoadingTask.LoadingTaskCallback<Void, Void>() {
			private int agendaCount;
			private int taskCount;
			private int eventCount;
			protected boolean nextOneHas;
			protected boolean nextTwoHas;

			@Override
			public Void doTask(LoadingTask<Void, Void> task, Void... params) throws Exception {
				Date date = LocalDate.now().toDate();
				HashMap<String, List<CalendarData>> agendaMap = CalendarDataLoader.loadAgendas(date);
				// This expects loadAgendas to return a list under the Agenda key; the map's Event
				// list is used below as input for loading events.
				agendaCount = agendaMap.get(CalendarData.DataType.Agenda.toString()).size();
				taskCount = CalendarDataLoader.loadTasks(date).size();
				List<CalendarData> events = CalendarDataLoader.loadEvents(date, agendaMap.get(CalendarData.DataType.Event.toString()));
				// eventCount stays 0 when the loader returns null or an empty list.
				if (events != null && !events.isEmpty())
					eventCount = events.size();
				Date nextOne = LocalDate.now().plusDays(1).toDate();
				HashMap<String, List<CalendarData>> nextOneAgendas = CalendarDataLoader.loadAgendas(nextOne);
				// The checks stop at the first kind that has an item (agendas, then tasks, then
				// events), so later loads are skipped once the day is known to be busy.
				if (nextOneAgendas.get(CalendarData.DataType.Agenda.toString()).size() > 0) {
					nextOneHas = true;
				} else if (CalendarDataLoader.loadTasks(nextOne).size() > 0) {
					nextOneHas = true;
				} else {
					List<CalendarData> events1 = CalendarDataLoader.loadEvents(nextOne, nextOneAgendas.get(CalendarData.DataType.Event.toString()));
					if (events1 != null && !events1.isEmpty()) {
						nextOneHas = true;
					}
				}
				// Same test for the day after tomorrow, feeding the second date flag.
				Date nextTwo = LocalDate.now().plusDays(2).toDate();
				HashMap<String, List<CalendarData>> nextTwoAgendas = CalendarDataLoader.loadAgendas(nextTwo);
				if (nextTwoAgendas.get(CalendarData.DataType.Agenda.toString()).size() > 0) {
					nextTwoHas = true;
				} else if (CalendarDataLoader.loadTasks(nextTwo).size() > 0) {
					nextTwoHas = true;
				} else {
					List<CalendarData> events2 = CalendarDataLoader.loadEvents(nextTwo, nextTwoAgendas.get(CalendarData.DataType.Event.toString()));
					if (events2 != null && !events2.isEmpty()) {
						nextTwoHas = true;
					}
				}
				// The return value is unused because the results travel through the fields.
				return null;
			}

			@Override
			public void onTaskResult(NormalTask.TaskResult<Void> result) {
				// With 2 agendas, no tasks and 1 event this reads 日程(2)待办(0)服务(1). The same text
				// is used as the notification text and inside the custom view.
				String content = "日程(" + agendaCount + ")待办(" + taskCount + ")服务(" + eventCount + ")";
				RemoteViews remoteView = TaskToDoRemind.getRemoteView(context, content, nextOneHas, nextTwoHas);
				createCustomNotification(context, content, remoteView);
			}
		}).execute();
	}

	/**
	 * 创建 自定义Notification
	 * @param context
	 * @param content
	 * @param remoteView
	 */
	protected static void createCustomNotification(Context context, String content, RemoteViews remoteView) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(context, CalendarHomeActivity.class);
		intent.putExtra("selectedDate", LocalDate.now().toDate());
		// Request code 101 differs from the codes 100 to 400 in getRemoteView. With
		// FLAG_UPDATE_CURRENT, a shared code for the same activity would overwrite the other
		// intent's selectedDate.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 101, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher).setWhen(System.currentTimeMillis()).setContentTitle("今日安排").setContentText(content).setContentIntent(pendingIntent);
		// The custom layout is set alongside the title and text, which stay as the standard
		// content.
		builder.setContent(remoteView);
		Notification notification = builder.build();
		mNotificationManager.notify(CODE_NOTIFICATION, notification);
	}

	/**
	 * 获取视图View
	 * @param context
	 * @param title 
	 * @param nextOneHas 
	 * @param nextTwoHas 
	 * @return
	 */
	public static RemoteViews getRemoteView(Context context, String title, boolean nextOneHas, boolean nextTwoHas) {
		RemoteViews view = new RemoteViews(context.getPackageName(), R.layout.view_custom_notification);
		view.setTextViewText(R.id.tv_content_title, "今日安排");
		view.setTextViewText(R.id.tv_content_text, title);
		view.setTextViewText(R.id.tv_next_one_date, DateUtil.getWeekNextOne() + "\n" + DateUtil.getDayNextOne() + "\n" + DateUtil.getLunarNextOneDay());
		// INVISIBLE rather than GONE keeps the flag's space, so the date column does not shift
		// when a day is empty.
		view.setViewVisibility(R.id.tv_next_one_flag, nextOneHas ? View.VISIBLE : View.INVISIBLE);
		view.setTextViewText(R.id.tv_next_two_date, DateUtil.getWeekNextTwo() + "\n" + DateUtil.getDayNextTwo() + "\n" + DateUtil.getLunarNextTwoDay());
		view.setViewVisibility(R.id.tv_next_two_flag, nextTwoHas ? View.VISIBLE : View.INVISIBLE);
        // Each tap area gets its own request code. PendingIntents that differ only in extras would
        // otherwise collapse into one, and all areas would open the same date.
        view.setOnClickPendingIntent(R.id.tv_content_text, getClickPendingIntent(context, CalendarHomeActivity.class, LocalDate.now().toDate(), 100));
        view.setOnClickPendingIntent(R.id.tv_next_one_date, getClickPendingIntent(context, CalendarHomeActivity.class, LocalDate.now().plusDays(1).toDate(), 200));
        view.setOnClickPendingIntent(R.id.tv_next_two_date, getClickPendingIntent(context, CalendarHomeActivity.class, LocalDate.now().plusDays(2).toDate(), 300));
        // A null date is passed on, so the create screen gets no preset day.
        view.setOnClickPendingIntent(R.id.btn_add, getClickPendingIntent(context, CalendarItemCreateActivity.class, null, 400));
		return view;
	}

	public static PendingIntent getClickPendingIntent(Context context, Class clazz, Date date, int code) {
		Intent intent = new Intent(context, clazz);
		// Every tap intent carries tab 1, including the one for the create screen.
		intent.putExtra("tab", 1);
		intent.putExtra("selectedDate", date);
		return PendingIntent.getActivity(context, code, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
