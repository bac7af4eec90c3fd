/*
 * Lists how far ahead of its time a reminder can fire, each choice with a stored code, a length in
 * minutes and a display label. The table and the JSON store codes, which fromCode maps back to
 * constants. Preset arrays list the choices offered for each kind of record. The two builders turn
 * a code column into SQL values in milliseconds or whole days.
 */
package com.welsara.modules.remind.data.model;

/**
 * 提醒类型，事先提醒多长时间
 * - 支持固定的时间，比如提前10分钟、1天、3天、30天
 * - 支持特殊类型，表示永不提醒
 */
public enum RemindInadvance {
	
	/**
	 * Never and OnTime both have 0 minutes; only the code tells them apart.
	 */
	Never(0, 0, "\u4e0d\u63d0\u9192"),
	OnTime(1, 0, "\u6309\u65f6\u63d0\u9192"),
	FiveMinutes(2, 5, "\u63d0\u524d5\u5206\u949f"),
	TenMinutes(3, 10, "\u63d0\u524d10\u5206\u949f"),
	ThirtyMinutes(4, 30, "\u63d0\u524d\u534a\u5c0f\u65f6"),
	OneHour(5, 60, "\u63d0\u524d\u4e00\u5c0f\u65f6"),
	OneDay(6, 24 * 60, "\u63d0\u524d\u4e00\u5929"),
	ThreeDays(7, 3 * 24 * 60, "\u63d0\u524d\u4e09\u5929"),
	Week(8, 7 * 24 * 60, "\u63d0\u524d\u4e00\u5468"),
	HalfMonth(9, 15 * 24 * 60, "\u63d0\u524d15\u5929"),
	Month(10, 30 * 24 * 60, "\u63d0\u524d30\u5929");
	
	public int code;
	/** 提前多少分钟，比如30分钟 */
	public int minutes;
	public String label;
	
	RemindInadvance(int code, int minutes, String label){
		this.code = code;
		this.minutes = minutes;
		this.label = label;
	}

	/**
	 * Scans values in turn and returns null, not Never, for an unknown code such as 11.
	 */
	public static RemindInadvance fromCode(int code){
		for (RemindInadvance i : values()) {
			if (i.code == code) {
				return i;
			}
		}
		
		return null;
	}

	public static final RemindInadvance[] AGENDA = new RemindInadvance[] {
		Never, OnTime, FiveMinutes, TenMinutes, ThirtyMinutes, OneHour, OneDay, ThreeDays
	};
	
	public static final RemindInadvance[] BIRTHDAY = new RemindInadvance[] {
		Never, OnTime, OneDay, ThreeDays, Week, HalfMonth, Month
	};
	
	/**
	 * The same array object as BIRTHDAY, so changing an element through one shows through the
	 * other.
	 */
	public static final RemindInadvance[] DEAL_EXPECTED_DATE = BIRTHDAY;
	
	public static final RemindInadvance[] TASK = new RemindInadvance[] {
		Never, OnTime, FiveMinutes, TenMinutes, ThirtyMinutes, OneHour, OneDay
	};
	
	/** 构建一个SQL表达式，将提前提醒的类型转换为对应的毫秒数 */
	public static String buildCodeToMillisSql(String columnReminderInadvance) {
		StringBuffer sb = new StringBuffer("(case ");
		
		for (RemindInadvance i : values()) {
			// 用long计算，避免30天的毫秒数超出int范围
			sb.append(String.format("when %s = %s then %s ", columnReminderInadvance, i.code, (long) i.minutes * 60 * 1000));
		}
		
		// Codes outside the enum map to 0.
		sb.append("else 0 end)");
		
		return sb.toString();
	}
	
	/** 构建一个SQL表达式，获取提前提醒多少天，不足1天的不计算在内 */
	public static String buildCodeToDaysSql(String columnReminderInadvance) {
		StringBuffer sb = new StringBuffer("(case ");
		
		for (RemindInadvance i : values()) {
			// Integer division drops partial days: OneHour gives 0 and ThreeDays gives 3.
			sb.append(String.format("when %s = %s then %s ", columnReminderInadvance, i.code, i.minutes / (24 * 60)));
		}
		
		sb.append("else 0 end)");
		
		return sb.toString();
	}
	
	/** 提前的时间所对应的毫秒数 */
	public long getMillis() {
		return (long) minutes * 60 * 1000;
	}
}
