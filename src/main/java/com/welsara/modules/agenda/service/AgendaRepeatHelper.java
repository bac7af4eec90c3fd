/*
 * Per-repeat-type strategy computing an agenda's reminder time, search flags and search year, and
 * whether it falls on a day.
 */
package com.welsara.modules.agenda.service;

import com.welsara.modules.agenda.data.entity.Agenda;

import java.util.Calendar;

public interface AgendaRepeatHelper {

	public boolean buildRemindTime(Agenda agenda);
	
	public long buildSearchFlags(Agenda agenda);
	
	public int buildSearchYear(Agenda agenda);
	
	public boolean isAgendaInDate(Agenda agenda, Calendar date);
	
}
