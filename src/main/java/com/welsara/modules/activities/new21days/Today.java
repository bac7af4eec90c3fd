/*
 * Per-date tap counters for the 21-day tasks, split into morning m1-m4, afternoon a1-a5 and
 * evening e1-e9. Each object is stamped with its creation date as a formatted string, and isToday
 * compares that stamp with the current date.
 */
package com.welsara.modules.activities.new21days;

import com.welsara.common.util.TimeUtil;

public class Today {

	public String day;//日期

	public int m1;
	public int m2;
	public int m3;
	public int m4;

	public int a1;
	public int a2;
	public int a3;
	public int a4;
	public int a5;

	public int e1;
	public int e2;
	public int e3;
	public int e4;
	public int e5;
	public int e6;
	public int e7;
	public int e8;
	public int e9;

	public Today() {
		long now = System.currentTimeMillis();
		String day = TimeUtil.formatYMD(now);
		this.day = day;
	}

	public boolean isToday() {
		long now = System.currentTimeMillis();
		String day = TimeUtil.formatYMD(now);
		// Comparing formatted date strings means a null day, or one from any earlier date, counts
		// as not today.
		if (day.equals(this.day)) {
			return true;
		}
		return false;
	}
}
