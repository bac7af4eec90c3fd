/*
 * Since the remind time is 0, the alarm time equals the accumulated delay alone. Equality still
 * follows type and table id.
 */
package com.welsara.modules.remind.data.model;

import com.welsara.modules.remind.data.entity.IRemindable;

/** 只携带提醒对象的简单提醒数据，没有提醒时间、内容和图标 */
public class RemindDataSimple extends RemindDataBase {
	
	public RemindDataSimple(IRemindable remindable) {
		super(remindable);
	}

	@Override
	public long getRemindTime() {
		return 0;
	}

	@Override
	public String getContent() {
		return null;
	}

	@Override
	public int getIconRes() {
		return 0;
	}

}
