/*
 * Decides whether a yearly repeating agenda falls on a given day, builds its search flags and
 * computes its next reminder date. isAgendaInDate adds a same-month, same-day test to the base
 * class check. buildRemindTime walks a calendar forward using that test and moveToNextValidDate.
 * If the walk passes the repeat end date, it steps back year by year to a matching date.
 */
package com.welsara.modules.agenda.service.repeat;

import com.welsara.base.util.Logger;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.agenda.service.AgendaSearchFlagsBuilder;

import java.util.Calendar;
import java.util.Locale;

/**
 * 每年重复处理逻辑;
 *
 */
public class YearlyRepeatHelper extends RepeatHelper {

	@Override
	public boolean isAgendaInDate(Agenda agenda, Calendar cal) {
		// The base check must pass first; the yearly rule then keeps only days whose month and day
		// of month equal the agenda date's, so a March 15 agenda matches March 15 of any accepted
		// year.
		boolean flag = super.isAgendaInDate(agenda, cal);

		if (flag) {
			Calendar c = Calendar.getInstance(Locale.getDefault());
			c.setTimeInMillis(agenda.getAgendaDate());
			return c.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
					&& c.get(Calendar.DAY_OF_MONTH) == cal.get(Calendar.DAY_OF_MONTH);
		}
		return false;
	}
	
	@Override
	public long buildSearchFlags(Agenda agenda){
		
		Calendar cal = Calendar.getInstance(Locale.getDefault());
		cal.setTimeInMillis(agenda.getAgendaDate());
		
		// Calendar.MONTH is zero-based, so a March agenda passes 2 as its month.
		long searchFlags = AgendaSearchFlagsBuilder.appendDays(0L, cal.get(Calendar.DAY_OF_MONTH));
		searchFlags = AgendaSearchFlagsBuilder.appendMonths(searchFlags, cal.get(Calendar.MONTH));
		searchFlags = AgendaSearchFlagsBuilder.appendWeeks(searchFlags);
		searchFlags = AgendaSearchFlagsBuilder.appendWeekdays(searchFlags);
		
		return searchFlags;
	}

	@Override
	public boolean buildRemindTime(Agenda agenda) {
		int span = getTimeSpan(agenda);
		// remind_time
		Calendar cal = getPossibleRemindDate(agenda, span);

		Calendar agendaCal = Calendar.getInstance(Locale.getDefault());
		agendaCal.setTimeInMillis(agenda.getAgendaDate());
		
		// A candidate day earlier in the month than the agenda's day is moved forward to the
		// agenda's day in the same month; for example, the 3rd becomes the 15th for a 15th agenda.
		if ((cal.get(Calendar.DAY_OF_MONTH) < agendaCal.get(Calendar.DAY_OF_MONTH))) {
			cal.set(Calendar.DAY_OF_MONTH, agendaCal.get(Calendar.DAY_OF_MONTH));
			Logger.v(tag, "remindTime#correntDate = " + cal.getTimeInMillis());
			cal.set(Calendar.DATE, agendaCal.get(Calendar.DAY_OF_MONTH));
			Logger.v(tag, "remindTime#correntDate = " + cal.getTimeInMillis());
		}
		moveToNextValidDate(cal, agendaCal);
		// A repeat end date of 0 means no end, so in that case this loop is left only through the
		// return.
		while (agenda.getRepeatEndDate() == 0 || cal.getTimeInMillis() <= agenda.getRepeatEndDate()) {
			if (isAgendaInDate(agenda, cal)) {
				return applyRemindTime(agenda, cal, span);
			} else {
				cal.add(Calendar.DAY_OF_MONTH, 1);
				Logger.v(tag, "remindTime#byDay = " + cal.getTimeInMillis());
				
				moveToNextValidDate(cal, agendaCal);
			}
		}
		
		//超过重复提醒截止时间
		//需要处理到下一年
		cal.add(Calendar.YEAR, 1);
		// Steps back a year at a time while the date is past the repeat end, or is on or after the
		// agenda date without matching. The day is reset to 1 before the month is set, and the
		// inner loop skips years whose day rolled into another month.
		while ((agenda.getRepeatEndDate()>0 && cal.getTimeInMillis() > agenda.getRepeatEndDate()) 
				|| (cal.getTimeInMillis()>=agenda.getAgendaDate() 
						&& !isAgendaInDate(agenda, cal))){
			cal.add(Calendar.YEAR, -1);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.set(Calendar.MONTH, agendaCal.get(Calendar.MONTH));
			cal.set(Calendar.DAY_OF_MONTH, agendaCal.get(Calendar.DAY_OF_MONTH));
			
			while (cal.get(Calendar.DATE) != agendaCal
					.get(Calendar.DATE)) {
				cal.add(Calendar.YEAR, -1);
				cal.set(Calendar.DAY_OF_MONTH, 1);
				cal.set(Calendar.MONTH, agendaCal.get(Calendar.MONTH));
				cal.set(Calendar.DAY_OF_MONTH, agendaCal.get(Calendar.DAY_OF_MONTH));
			}
		}

		return applyRemindTime(agenda, cal, span);
	}
	
	/**
	 * Moves ahead month by month until both day and month equal the agenda's: each pass resets the
	 * day to 1, adds a month and sets the agenda's day. For example, Jan 20 with a March 15 agenda
	 * becomes Feb 15, then Mar 15.
	 */
	private void moveToNextValidDate(Calendar c, Calendar agendaCal){
		while (c.get(Calendar.DATE) != agendaCal
				.get(Calendar.DATE)
				|| c.get(Calendar.MONTH) != agendaCal
						.get(Calendar.MONTH)) {
			c.set(Calendar.DAY_OF_MONTH, 1);
			Logger.v(tag, "remindTime#moveToNextValidDate1 = " + c.getTimeInMillis());
			c.add(Calendar.MONTH, 1);
			Logger.v(tag, "remindTime#moveToNextValidDate2 = " + c.getTimeInMillis());
			c.set(Calendar.DATE, agendaCal.get(Calendar.DATE));
			Logger.v(tag, "remindTime#moveToNextValidDate3 = " + c.getTimeInMillis());
			c.set(Calendar.DATE, agendaCal.get(Calendar.DATE));
			Logger.v(tag, "remindTime#moveToNextValidDate4 = " + c.getTimeInMillis());
		}
	}

}
