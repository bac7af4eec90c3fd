/*
 * Produces reminder items for call log entries. Window loading runs a where clause that requires a
 * non-null summary and a remind_time inside the clamped range, then wraps each call log.
 * createRemindData wraps a single entity unless the user's role on the called customer is
 * NoPermission. loadRemindData reloads one call log by local id and attaches both its remind
 * record and the customer it was made to.
 */
package com.welsara.modules.remind.loader.impl;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.common.Type;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.calendar.loader.CalendarDataLoaderHelper;
import com.welsara.modules.collaboration.data.entity.TeamMemberRole;
import com.welsara.modules.collaboration.service.TeamPermissionVerification;
import com.welsara.modules.contacts.data.columns.CallLogColumns;
import com.welsara.modules.contacts.data.entity.CallLog;
import com.welsara.modules.contacts.provider.CallQuery;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.remind.RemindConfig;
import com.welsara.modules.remind.data.model.RemindData;
import com.welsara.modules.remind.data.model.impl.RemindCallData;
import com.welsara.modules.remind.loader.RemindDataLoaderBase;
import com.welsara.modules.remind.provider.RemindQueryExtension;
import com.welsara.modules.remind.service.RemindProviderHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RemindCallLoader extends RemindDataLoaderBase {
	
	public RemindCallLoader() {
	}
	
	@Override
	public boolean isRemindDataLoadEnabled() {
		return RemindConfig.RemindFilterConfig.CALL;
	}

	@Override
	public List<RemindData> loadRemindDatas(Date currentDate, Date nextAlarmTime) {
		List<CallLog> callLogs = loadRemindCalls(currentDate, nextAlarmTime);
		
		List<RemindData> result = new ArrayList<RemindData>();
		for (CallLog callLog : callLogs) {
			result.add(new RemindCallData(callLog));
		}
		
		return result;
	}

	@Override
	protected ColumnsType<? extends SyncableEntity> getColumnsType() {
		return CallLogColumns.INSTANCE;
	}

	@Override
	protected RemindData createRemindData(SyncableEntity entity) {
		CallLog callLog = (CallLog) entity;
		// Permission is checked against the customer type using the called id. Any role other than
		// NoPermission lets the reminder through.
		if (TeamPermissionVerification.loadRole(Type.CUSTOMER, callLog.getCalledId())
				== TeamMemberRole.NoPermission) {
			return null;
		}
		return new RemindCallData(callLog);
	}

	@Override
	public int getRemindType() {
		return Type.CALL;
	}

	@Override
	public RemindData loadRemindData(int tableId, long remindTime) {
		// If no available call log exists for this local id, the method falls through and returns
		// null.
		CallLog callLog = ProviderFactory.getProvider(CallLogColumns.INSTANCE).getAvailableByLocalId(tableId);
		if (callLog != null) {
			callLog.setRemind(RemindProviderHelper.getRemind(callLog.getUUID(), 
					Type.CALL));
			
			RemindCallData data = new RemindCallData(callLog);
			// The associated customer is set only on this path; items built by loadRemindDatas or
			// createRemindData do not get it here.
			data.setAssocCustomer(ProviderFactory.getProvider(CustomerColumns.INSTANCE).getById(callLog.getCalledId()));
			
			return data;
		}
		return null;
	}
	
	public static List<CallLog> loadRemindCalls(Date begin, Date end) {
		Date date = CalendarDataLoaderHelper.fixDateRangeByCurrentDate(begin,
				end);
		if (date == null) {
			return new ArrayList<CallLog>();
		}

		// "summary" is passed as a plain column name, not through getRemindColumn, so calls
		// without a summary never produce reminders. A window of 1000 to 5000 gives "summary is
		// not null and remind_time between 1000 and 5000".
		String where = String.format("%s is not null and %s between %s and %s", 
				"summary",
				RemindQueryExtension.getRemindColumn("remind_time"), date.getTime(),
				end.getTime());
		
		return CallQuery.queryCalls(BaseApplication.getInstance(), where, null, null);
	}
}
