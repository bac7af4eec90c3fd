/*
 * Shared base for reminder data that wraps an IRemindable. Subclasses supply the remind time,
 * content and icon. This class holds the associated name and icon, adds snooze delay to the alarm
 * time, and defines identity. Two reminders are equal when their data type and table id match,
 * whatever their content or delay, so sets and maps treat them as one reminder.
 */
package com.welsara.modules.remind.data.model;

import com.welsara.base.data.entity.Entity;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.remind.data.entity.IRemindable;
import com.cyrofen.baoyi.R;

public abstract class RemindDataBase implements RemindData {
	
	protected IRemindable mRemindable;
	protected String mAssocName;
	protected int mAssocIconRes;
	protected long mDelayTime;
	
	public RemindDataBase(IRemindable remindable) {
		mRemindable = remindable;
	}
	
	/**
	 * 延迟之后得到的新的响闹时间，永远都是原始的提醒时间 + 延迟的时间
	 */
	@Override
	public long getAlarmTime() {
		return getRemindTime() + mDelayTime;
	}

	@Override
	public void delay(long delayTime) {
		// Delays add up: with a remind time of 1000, calling delay(300) twice gives an alarm time
		// of 1600.
		mDelayTime += delayTime;
	}
	
	public void setAssocCustomer(Customer customer) {
		mAssocName = customer.getName();
		// A Person customer gets the person icon; any other customer type gets the company icon.
		mAssocIconRes = customer.getCustomerType() == CustomerType.Person ?
				R.drawable.agenda_remind_assoc_person_icon : R.drawable.agenda_remind_assoc_company_icon;
	}
	
	public void setAssocName(String assocName) {
		mAssocName = assocName;
	}
	
	public void setAssoc(String assocName, int assocIconRes) {
		mAssocName = assocName;
		mAssocIconRes = assocIconRes;
	}

	@Override
	public String getAssocName() {
		return mAssocName;
	}

	@Override
	public int getAssocIconRes() {
		return mAssocIconRes;
	}

	@Override
	public int getDataType() {
		// A remindable with no Remind attached reports type 0.
		return mRemindable.getRemind() != null ? mRemindable.getRemind().getAssocType() : 0;
	}

	@Override
	public int getDataId() {
		// The remindable must be an Entity, or this cast throws ClassCastException.
		return ((Entity) mRemindable).getTableId();
	}

	@Override
	public IRemindable getRemindable() {
		return mRemindable;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		if (!(o instanceof RemindData)) {
			return false;
		}
		
		RemindData rd = (RemindData) o;
		
		return rd.getDataType() == getDataType() && rd.getDataId() == getDataId();
	}

	@Override
	public int hashCode() {
		// Uses the same two values as equals; for example type 2 with id 5 hashes to 67.
		return 31 * getDataType() + getDataId();
	}
}
