/*
 * Produces reminder items for messages. Window loading queries messages whose remind_time falls
 * inside the clamped range and wraps each one. createRemindData wraps a single entity unless the
 * user's role on the message's contact, checked as a customer, is NoPermission. loadRemindData
 * reloads one message by local id and attaches its remind record and associated customer.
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
import com.welsara.modules.contacts.data.columns.MessageColumns;
import com.welsara.modules.contacts.data.entity.Message;
import com.welsara.modules.contacts.provider.MessageQuery;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.remind.RemindConfig;
import com.welsara.modules.remind.data.model.RemindData;
import com.welsara.modules.remind.data.model.impl.RemindMessageData;
import com.welsara.modules.remind.loader.RemindDataLoaderBase;
import com.welsara.modules.remind.provider.RemindQueryExtension;
import com.welsara.modules.remind.service.RemindProviderHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RemindMessageLoader extends RemindDataLoaderBase {
	
	public RemindMessageLoader() {
	}

	@Override
	public boolean isRemindDataLoadEnabled() {
		return RemindConfig.RemindFilterConfig.MESSAGE;
	}

	@Override
	public List<RemindData> loadRemindDatas(Date currentDate, Date nextAlarmTime) {
		List<Message> messages = loadRemindMessages(currentDate, nextAlarmTime);
		
		List<RemindData> result = new ArrayList<RemindData>();
		for (Message message : messages) {
			result.add(new RemindMessageData(message));
		}
		
		return result;
	}

	@Override
	protected ColumnsType<? extends SyncableEntity> getColumnsType() {
		return MessageColumns.INSTANCE;
	}

	@Override
	protected RemindData createRemindData(SyncableEntity entity) {
		Message message = (Message) entity;
		// The contact id is checked under the customer type. Only NoPermission blocks the
		// reminder.
		if (TeamPermissionVerification.loadRole(Type.CUSTOMER, message.getContactId())
				== TeamMemberRole.NoPermission) {
			return null;
		}
		return new RemindMessageData(message);
	}

	@Override
	public int getRemindType() {
		return Type.MESSAGE;
	}

	@Override
	public RemindData loadRemindData(int tableId, long remindTime) {
		// If no available message has this local id, the method returns null.
		Message message = ProviderFactory.getProvider(MessageColumns.INSTANCE).getAvailableByLocalId(tableId);
		if (message != null) {
			message.setRemind(RemindProviderHelper.getRemind(message.getUUID(), 
					Type.MESSAGE));
			
			RemindMessageData data = new RemindMessageData(message);
			// The associated customer is looked up by contact id and set only on this path, not on
			// items from loadRemindDatas or createRemindData.
			data.setAssocCustomer(ProviderFactory.getProvider(CustomerColumns.INSTANCE).getById(message.getContactId()));
			
			return data;
		}
		return null;
	}
	
	public static List<Message> loadRemindMessages(Date begin, Date end) {
		Date date = CalendarDataLoaderHelper.fixDateRangeByCurrentDate(begin,
				end);
		if (date == null) {
			return new ArrayList<Message>();
		}

		// Only the remind time is filtered, with no extra conditions such as the summary check on
		// calls or the advance check on agendas. A window of 1000 to 5000 gives "remind_time
		// between 1000 and 5000".
		String where = String.format("%s between %s and %s", 
				RemindQueryExtension.getRemindColumn("remind_time"),
				date.getTime(),
				end.getTime());
		
		return MessageQuery.queryMessages(BaseApplication.getInstance(), where, null, null);
	}

}
