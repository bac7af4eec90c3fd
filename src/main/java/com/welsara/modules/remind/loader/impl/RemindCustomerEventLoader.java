/*
 * Produces reminders for customer events. Events come from CustomerEventRemindingQuery for the
 * clamped window, and each is paired with the customer it belongs to. RemindCustomerEventData is
 * built with a reference date and computes its own remind time, so loadRemindDatas keeps only
 * items whose remind time falls inside the window. The loader applies to event columns and also to
 * generic customer data rows whose mime type is "event". Events whose customer is missing are
 * logged and produce no item.
 */
package com.welsara.modules.remind.loader.impl;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.data.entity.Entity;
import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.base.provider.ProviderContext;
import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.base.provider.interceptor.ContentProviderUtilPostUpdateInterceptor;
import com.welsara.common.Type;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.calendar.loader.CalendarDataLoaderHelper;
import com.welsara.modules.collaboration.data.entity.TeamMemberRole;
import com.welsara.modules.collaboration.service.TeamPermissionVerification;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.columns.CustomerDataColumns;
import com.welsara.modules.customer.data.columns.data.EventColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.CustomerData;
import com.welsara.modules.customer.data.entity.data.EventEntity;
import com.welsara.modules.customer.provider.CustomerEventRemindingQuery;
import com.welsara.modules.remind.RemindConfig;
import com.welsara.modules.remind.RemindLogr;
import com.welsara.modules.remind.data.model.RemindData;
import com.welsara.modules.remind.data.model.impl.RemindCustomerEventData;
import com.welsara.modules.remind.loader.RemindDataLoaderBase;
import com.welsara.modules.remind.service.RemindProviderHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RemindCustomerEventLoader extends RemindDataLoaderBase implements
		ContentProviderUtilPostUpdateInterceptor {
	
	/**
	 * Used only to log events whose customer lookup came back empty.
	 */
	private RemindLogr logr = new RemindLogr(getClass());
	
	public RemindCustomerEventLoader() {
	}

	@Override
	public int getRemindType() {
		return Type.CUSTOMER_EVENT;
	}

	@Override
	public boolean isRemindDataLoadEnabled() {
		return RemindConfig.RemindFilterConfig.CUSTOMER_EVENT;
	}

	@Override
	public List<RemindData> loadRemindDatas(Date begin, Date end) {
		List<EventEntity> events = loadRemindEvents(begin, end);
		List<RemindData> result = new ArrayList<RemindData>();
		
		for(EventEntity event : events) {
			Customer customer = ProviderFactory.getProvider(CustomerColumns.INSTANCE).getById(event.getCustomerId());
			
			// An event whose customer cannot be found is logged and dropped rather than turned
			// into an item without a customer.
			if (customer != null) {
				// The window start is the reference date. The computed remind time can still fall
				// outside the window, so the check below keeps only times within begin and end,
				// both inclusive. For example, with begin 1000 and end 5000, a remind time of 5000
				// is kept and 5001 is dropped.
				RemindCustomerEventData data = new RemindCustomerEventData(customer, event, begin);
				if (data.getRemindTime() >= begin.getTime() && data.getRemindTime() <= end.getTime()) {
					result.add(data);
				}
			} else {
				logr.e("Customer not found by id " + event.getCustomerId());
			}
		}
		
		return result;
	}

	@Override
	protected ColumnsType<? extends SyncableEntity> getColumnsType() {
		return EventColumns.INSTANCE;
	}
	
	@Override
	public boolean isColumnsTypeApplicable(ColumnsType<?> columnsType,
			ProviderContext context) {
		// Widens applicability beyond the event columns accepted by super to the shared customer
		// data columns. isDataTypeApplicable then narrows those rows to events.
		return super.isColumnsTypeApplicable(columnsType, context) || columnsType == CustomerDataColumns.INSTANCE;
	}

	@Override
	protected boolean isDataTypeApplicable(Entity data) {
		// EventEntity is always accepted, CustomerData only when its mime type is "event", and
		// every other entity is rejected. Calling equals on the literal means a null mime type
		// simply fails the check.
		if (data instanceof EventEntity) {
			return true;
		} else if (data instanceof CustomerData) {
			return "event".equals(((CustomerData) data).getMimeType());
		}
		return false;
	}

	@Override
	protected RemindData createRemindData(SyncableEntity entity) {
		EventEntity event = (EventEntity) entity;
		Customer customer = ProviderFactory.getProvider(CustomerColumns.INSTANCE).getById(event.getCustomerId());
		
		if (customer != null) {
			// A NoPermission role on the owning customer suppresses the reminder.
			if (TeamPermissionVerification.loadRole(Type.CUSTOMER, customer.getId())
					== TeamMemberRole.NoPermission) {
				return null;
			}
			// A null reference date is passed here. The window path passes its begin date and the
			// table-id path passes the requested remind time.
			return new RemindCustomerEventData(customer, event, null);
		} else {
			logr.e("Customer not found by id " + event.getCustomerId());
		}
		return null;
	}

	@Override
	public RemindData loadRemindData(int tableId, long remindTime) {
		EventEntity event = ProviderFactory.getProvider(EventColumns.INSTANCE)
			.getAvailableByLocalId(tableId);
		if (event != null) {
			event.setRemind(RemindProviderHelper.getRemind(event.getUUID(), 
					Type.CUSTOMER_EVENT));
			
			Customer customer = ProviderFactory.getProvider(CustomerColumns.INSTANCE)
					.getById(event.getCustomerId());
			if (customer != null) {
				// The caller's remindTime is the reference, so the rebuilt item matches the
				// reminder that was scheduled.
				return new RemindCustomerEventData(customer, event, remindTime);
			} else {
				logr.e("Customer not found by id " + event.getCustomerId());
			}
		}
		return null;
	}
	
	public static List<EventEntity> loadRemindEvents(Date begin, Date end) {
		Date date = CalendarDataLoaderHelper.fixDateRangeByCurrentDate(begin, end);
		if (date == null) {
			return new ArrayList<EventEntity>();
		}
		// The clamped date is the lower bound; the caller's end is passed unchanged as the upper
		// bound.
		return CustomerEventRemindingQuery.queryEventsForDateRemind(BaseApplication.getInstance(), date, end);
	}

}
