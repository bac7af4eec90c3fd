/*
 * Derives the 21-day window from the first-payment time and records task progress for it. The
 * window starts at midnight of the payment day, and the start and end give 1-based day indices
 * relative to now. step() marks a morning, afternoon or evening task on today's entry in the
 * stored New21DaysBean and bumps a per-date Today counter. It saves both through UConfig, then
 * uploads the whole bean as JSON with activity_id 2.
 */
package com.welsara.modules.activities.new21days;

import com.welsara.common.util.GsonUtil;
import com.welsara.common.util.TimeUtil;
import com.welsara.config.UConfig;
import com.welsara.net.APIService;
import com.welsara.net.NetUtils;
import com.welsara.net.api.CommonApi;

import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class New21DaysUtil {

	/**
	 * Truncates the first-payment time to 00:00:00 of that day in the default time zone.
	 * MILLISECOND is not reset, so the result keeps the millisecond part of the stored timestamp.
	 */
	public static long get21Start() {
		long c = UConfig.getFirstPaytime();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(c);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		long t1 = calendar.getTimeInMillis();
		return t1;
	}

	/**
	 * Uses the same truncated start as get21Start, offset by TimeUtil.getTimeAdd with 21.
	 */
	public static long get21End() {
		long c = UConfig.getFirstPaytime();
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(c);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		long t1 = calendar.getTimeInMillis();
		return TimeUtil.getTimeAdd(t1, 21);
	}

	public static int getEndIndex() {
		long c = New21DaysUtil.get21End();
		long r = System.currentTimeMillis();
		// Days left counting today: the division truncates toward zero, then adds 1. E.g. 2.5 days
		// left gives 2 + 1 = 3, and up to one day past the end, (c - r) truncates to 0, so the
		// result is still 1.
		return (int) ((c - r) / (24 * 60 * 60 * 1000)) + 1;
	}

	public static int getTodayIndex() {
		long start = New21DaysUtil.get21Start();
		long now = System.currentTimeMillis();
		// 1-based day number. Anywhere in the first 24 hours after the start the quotient is 0,
		// giving 1, and 25 hours after the start gives 2.
		return (int) ((now - start) / (24 * 60 * 60 * 1000)) + 1;
	}

	/**
	 * index picks the period (1 morning, 2 afternoon, 3 evening) and count picks that period's
	 * counter (1-4, 1-5 or 1-9). An unmatched index changes nothing, yet the bean is still saved
	 * and uploaded.
	 */
	public static void step(int index, int count) {
		New21DaysBean bean = UConfig.getNew21Days();
		int index2 = New21DaysUtil.getTodayIndex();
		Days days = bean.getDays(index2);

		Today t = UConfig.getNew21Today();
		// A stored Today from another date is replaced with a fresh one, so the counters only ever
		// accumulate taps made on the current date.
		if (!t.isToday()) {
			t = new Today();
		}

		switch (index) {
			case 1:
				days.morning = 1;
				switch (count) {
					case 1:
						t.m1++;
						break;
					case 2:
						t.m2++;
						break;
					case 3:
						t.m3++;
						break;
					case 4:
						t.m4++;
						break;
				}
				break;
			case 2:
				days.afternoon = 1;
				switch (count) {
					case 1:
						t.a1++;
						break;
					case 2:
						t.a2++;
						break;
					case 3:
						t.a3++;
						break;
					case 4:
						t.a4++;
						break;
					case 5:
						t.a5++;
						break;
				}
				break;
			case 3:
				days.evening = 1;
				switch (count) {
					case 1:
						t.e1++;
						break;
					case 2:
						t.e2++;
						break;
					case 3:
						t.e3++;
						break;
					case 4:
						t.e4++;
						break;
					case 5:
						t.e5++;
						break;
					case 6:
						t.e6++;
						break;
					case 7:
						t.e7++;
						break;
					case 8:
						t.e8++;
						break;
					case 9:
						t.e9++;
						break;
				}
				break;
		}

		// Both objects are persisted before the request is sent, so local progress does not depend
		// on the upload succeeding.
		UConfig.setNew21Days(bean);
		UConfig.setNew21Today(t);

		New21DaysBeanUp up = new New21DaysBeanUp();
		up.process = bean;
		up.activity_id = 2;
		String s = GsonUtil.bean2json(up);
		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), s);

		// The success callback is empty, and failures are passed to NetUtils.onThrowableMsg.
		new NetUtils<>(APIService.create(CommonApi.class).save_21activity(requestBody))
				.subscribe(o -> {
				}, NetUtils.onThrowableMsg);
	}

}
