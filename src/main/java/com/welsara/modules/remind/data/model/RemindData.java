/*
 * Read contract for one reminder shown to the user: its times, its content, the name and icons of
 * what it belongs to, and the type and table id that identify it.
 */
package com.welsara.modules.remind.data.model;

import com.welsara.modules.remind.data.entity.IRemindable;

import java.io.Serializable;

/**
 * 提醒数据的基类
 */
public interface RemindData extends Serializable {
	
	/** 提醒时间 */
	long getRemindTime();
	/** 响闹时间 */
	long getAlarmTime();
	/** 延迟多长时间响闹 */
	void delay(long delayTime);
	/** 提醒内容 */
	String getContent();
	
	/** 提醒内容所属对象的名称 */
	String getAssocName();
	int getIconRes();
	int getAssocIconRes();

	/** 提醒数据的类型 */
	int getDataType();
	/** 提醒数据的表id */
	int getDataId();
	
	/** 关联提醒表的数据 */
	IRemindable getRemindable();
}
