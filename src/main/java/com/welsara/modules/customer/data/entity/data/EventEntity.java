/*
 * Holds a dated customer event, such as a birthday, under the "event" MIME type, with the date
 * string kept in the inherited value. It also stores an optional Remind, a remark, and the
 * customer's name and object. getRemindTime(long) takes month and day from the value and the time
 * of day from the Remind to find the next occurrence on or after a given instant.
 * buildFormattedBirthday writes values as "0000-MM-DD"; the static buildEvnetCalendar parses such
 * strings into a Calendar for getEventDate.
 */
package com.welsara.modules.customer.data.entity.data;

import android.text.TextUtils;

import com.welsara.common.util.TimeUtil;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.remind.data.entity.IRemindable;
import com.welsara.modules.remind.data.entity.Remind;
import com.welsara.modules.remind.data.model.RemindInadvance;

import java.util.Calendar;
import java.util.Locale;

public class EventEntity extends LabelValue implements IRemindable {

	private Remind mRemind;
	private String remark;
	private String customerName;
	private Customer mCustomer;

	public EventEntity(){
		setMimeType("event");
	}

	public EventEntity(int type, String label) {
		super(type, label);
		setMimeType("event");
	}

	/**
	 * Returns the raw remind time, or 0 when no Remind is attached.
	 */
	public long getRemindTime() {
		return (mRemind != null) ? mRemind.getRemindTime() : 0;
	}
	
	/**
	 * Returns 0 when there is no Remind or the value is shorter than five characters.
	 */
	public long getRemindTime(long date) {

		if(mRemind == null){
			return 0;
		}
		//calculate birthday
		if(getValue() == null || getValue().length() < 5){
			return 0;
		}
		
		// Takes the trailing "MM-DD": "0000-02-29" splits into "02" and "29". Non-numeric parts
		// make parseInt throw.
		String[] datetime = getValue().substring(getValue().length() - 5).split("-");
		
		Calendar c = Calendar.getInstance(Locale.getDefault());
		c.setTimeInMillis(date);
		int currentYear = c.get(Calendar.YEAR);
		int eventMonth = Integer.parseInt(datetime[0]) - 1;
		int eventDay = Integer.parseInt(datetime[1]);
		
		// Starts from the remind instant to keep its time of day, then moves it to the event's
		// month and day in the year of the given date.
		c.setTimeInMillis(mRemind.getRemindTime());
		c.set(Calendar.YEAR, currentYear);
		c.set(Calendar.MONTH, eventMonth);
		c.set(Calendar.DATE, eventDay);
		
		// February 29 in a non-leap year resolves to March 1, so one day is taken off to land on
		// February 28.
		if(c.get(Calendar.MONTH) != eventMonth){
			// 日期溢出到下个月(如非闰年的2月29日), 回退1天
			c.add(Calendar.DATE, -1);
		}
		
		// An occurrence already earlier than the given date is pushed one year ahead.
		if(c.getTimeInMillis() < date){
			c.add(Calendar.YEAR, 1);
			if(c.get(Calendar.MONTH) != eventMonth){
				// 下一年日期溢出到下个月, 回退1天
				c.add(Calendar.DATE, -1);
			}
			else if(c.get(Calendar.DATE) != eventDay && eventDay <= c.getActualMaximum(Calendar.DAY_OF_MONTH)){
				// 之前被回退到2月28日的, 下一年是闰年时加1天恢复为2月29日
				c.add(Calendar.DATE, 1);
			}
		}
		
		return c.getTimeInMillis();
		
	}
	
	/**
	 * Falls back to RemindInadvance.Never when no Remind is attached.
	 */
	public RemindInadvance getRemindInadvance() {
		return (mRemind != null) ? mRemind.getRemindInadvance() : RemindInadvance.Never;
	}

	@Override
	public Remind getRemind() {
		return mRemind;
	}

	@Override
	public void setRemind(Remind remind) {
		mRemind = remind;
	}

	/**
	 * Returns null when the value is empty; otherwise formats the parsed month and day through
	 * TimeUtil.formatBirthDay.
	 */
	public String getEventDate(){
		Calendar c = buildEvnetCalendar(getValue());
		if(c != null){
			return TimeUtil.formatBirthDay(c.get(Calendar.MONTH), c.get(Calendar.DATE));
		}
		return null;
	}

	public String getRemark(){
		return remark;
	}

	public void setRemark(String remark){
		this.remark = remark;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String name) {
		this.customerName = name;
	}

	public Customer getCustomer(){
		return mCustomer;
	}

	public void setCustomer(Customer customer){
		mCustomer = customer;
	}

	/**
	 * month is zero-based, as Calendar.MONTH is: month 1 with day 5 stores "0000-02-05".
	 */
	public void buildFormattedBirthday(int month, int day){
		setValue(String.format(Locale.getDefault(), "0000-%1$02d-%2$02d", month + 1, day));
	}

	/**
	 * Strips hyphens and reads the rest as one number, leaving the time at midnight. "0000-02-05"
	 * becomes 205, so the year stays current with month index 1 and day 5. "1990-02-05" becomes
	 * 19900205, so the year is 1990 and the same month and day follow.
	 */
	public static Calendar buildEvnetCalendar(String eventStr){

		if(TextUtils.isEmpty(eventStr)){
			return null;
		}

		int eventValue = Integer.parseInt(eventStr.replace("-", ""));

		Calendar c = Calendar.getInstance(Locale.getDefault());
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.set(Calendar.DATE, 1);

		if(eventValue > 10000){
			// 包含年份
			c.set(Calendar.YEAR, eventValue / 10000);
			eventValue = eventValue % 10000;
		}

		c.set(Calendar.MONTH, eventValue / 100 - 1);
		c.set(Calendar.DATE, eventValue % 100);

		return c;

	}

}
