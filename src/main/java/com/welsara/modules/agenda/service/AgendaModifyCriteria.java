/*
 * Describes which occurrences of an agenda a save or delete affects: every occurrence, or those
 * from a given day on. The day given to currentAndLater is cut to local midnight, and all() leaves
 * the date null.
 */
package com.welsara.modules.agenda.service;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日程变更规则
 *
 */
public class AgendaModifyCriteria {
	
	public enum ModifyMode {
		All,
		CurrentAndLater
	}
	
	private ModifyMode mMode = ModifyMode.All;
	private Date mDate;
	
	private AgendaModifyCriteria() {
		
	}
	
	/**
	 * Clearing the hour through millisecond fields turns, for example, 15:40 on some day into
	 * 00:00 that day, so later comparisons measure from the start of that day.
	 */
	private AgendaModifyCriteria(Date date, ModifyMode mode) {
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		cal.setTime(date);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		mDate = cal.getTime();
		
		mMode = mode;
	}
	
	public static final AgendaModifyCriteria all() {
		return new AgendaModifyCriteria();
	}
	
	public static final AgendaModifyCriteria currentAndLater(Date date) {
		return new AgendaModifyCriteria(date, ModifyMode.CurrentAndLater);
	}

	public Date getDate() {
		return mDate;
	}

	public ModifyMode getMode() {
		return mMode;
	}

}
