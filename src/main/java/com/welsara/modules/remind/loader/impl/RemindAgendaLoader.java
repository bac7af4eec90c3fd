/*
 * Turns agendas that have a pending reminder into reminder items. loadRemindDatas and the static
 * loadRemindAgendas build an SQL where clause over the remind columns for a clamped time window
 * and query agendas, with or without their associations. createRemindData wraps a single entity
 * handed in by the base class, but only when the user has direct permission on that agenda.
 * loadRemindData rebuilds one item from a local table id. Once a reminder fires, onRemindAlarmed
 * recomputes the agenda's reminder info on a background task.
 */
package com.welsara.modules.remind.loader.impl;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.control.GenericTask;
import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.base.provider.interceptor.ContentProviderUtilPostUpdateInterceptor;
import com.welsara.common.Type;
import com.welsara.modules.agenda.data.columns.AgendaColumns;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.agenda.provider.AgendaWithAssocQuery;
import com.welsara.modules.agenda.provider.AgendaWithRemindAssocQuery;
import com.welsara.modules.agenda.provider.AgendaWithRemindQuery;
import com.welsara.modules.agenda.service.AgendaProviderHelper;
import com.welsara.modules.calendar.loader.CalendarDataLoaderHelper;
import com.welsara.modules.collaboration.service.TeamPermissionVerification;
import com.welsara.modules.remind.RemindConfig;
import com.welsara.modules.remind.data.model.RemindData;
import com.welsara.modules.remind.data.model.impl.RemindAgendaData;
import com.welsara.modules.remind.loader.IRemindAlarmedListener;
import com.welsara.modules.remind.loader.RemindDataLoaderBase;
import com.welsara.modules.remind.provider.RemindQueryExtension;
import com.welsara.modules.remind.service.RemindProviderHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RemindAgendaLoader extends RemindDataLoaderBase implements
		ContentProviderUtilPostUpdateInterceptor, IRemindAlarmedListener {
	
	public RemindAgendaLoader() {
	}

	@Override
	public boolean isRemindDataLoadEnabled() {
		return RemindConfig.RemindFilterConfig.AGENDA;
	}

	@Override
	public List<RemindData> loadRemindDatas(Date currentDate, Date nextAlarmTime) {
		List<Agenda> remindAgendas = loadRemindAgendas(currentDate,
				nextAlarmTime, true);
		
		List<RemindData> result = new ArrayList<RemindData>();
		for (Agenda agenda : remindAgendas) {
			result.add(new RemindAgendaData(agenda));
		}
		
		return result;
	}
	
	@Override
	protected ColumnsType<? extends SyncableEntity> getColumnsType() {
		return AgendaColumns.INSTANCE;
	}
	
	@Override
	protected RemindData createRemindData(SyncableEntity entity) {
		// Anything short of direct permission yields null, so agendas reachable only through an
		// indirect role get no reminder. The other loaders reject only NoPermission.
		if (!TeamPermissionVerification.loadRole(Type.AGENDA, entity
				.getId()).isDirectPermission) {
			return null;
		}
		
		return new RemindAgendaData((Agenda) entity);
	}
	
	public static List<Agenda> loadRemindAgendas(Date begin, Date end,
			boolean withAssoc) {
		// The returned date becomes the lower bound of the window; a null result means there is no
		// usable range, and an empty list is returned without querying.
		Date date = CalendarDataLoaderHelper.fixDateRangeByCurrentDate(begin,
				end);
		if (date == null) {
			return new ArrayList<Agenda>();
		}

		// Selects agendas with a positive advance setting whose remind_time lies in the window,
		// both ends inclusive under SQL BETWEEN. For example, start 1000 and end 5000 give
		// "remind_time between 1000 and 5000". The upper bound is the caller's unadjusted end.
		String where = String.format("%s > 0 and %s between %s and %s",
				RemindQueryExtension.getRemindColumn("remind_inadvance"),
				RemindQueryExtension.getRemindColumn("remind_time"), date.getTime(),
				end.getTime());
		
		// The flag only picks which query class runs; loadRemindDatas always passes true.
		if (withAssoc) {
			return AgendaWithRemindAssocQuery.queryRemindAgendas(
					BaseApplication.getInstance(), where, null, null);
		} else {
			return AgendaWithRemindQuery.queryRemindAgendas(
					BaseApplication.getInstance(), where, null, null);
		}
	}

	@Override
	public void onRemindAlarmed(RemindData data) {
		// The rebuild runs through GenericTask instead of inline. The cast in doTask expects data
		// produced by this loader.
		new GenericTask<RemindData, Void>() {

			@Override
			protected Void doTask(RemindData... params) throws Exception {
				RemindAgendaData agendaData = (RemindAgendaData) params[0];
				AgendaProviderHelper.rebuildRemindInfo(agendaData.getAgenda());
				return null;
			}
			
		}.execute(data);
	}

	@Override
	public int getRemindType() {
		return Type.AGENDA;
	}

	@Override
	public RemindData loadRemindData(int tableId, long remindTime) {
		Agenda agenda = AgendaWithAssocQuery.queryAgendaByTableId(
				BaseApplication.getInstance(), tableId);
		if (agenda != null) {
			// The remind record is looked up by the agenda's UUID and the agenda type, then
			// attached before wrapping. A table id with no agenda returns null.
			agenda.setRemind(RemindProviderHelper.getRemind(agenda.getUUID(),
					Type.AGENDA));
			return new RemindAgendaData(agenda);
		}
		return null;
	}

}
