/*
 * Syncable entity holding one reminder row: which record it belongs to by type and UUID, when to
 * remind, and how far ahead. Inadvance starts as Never. clearRemind returns an entity to that
 * no-reminder state and sets the time to zero.
 */
package com.welsara.modules.remind.data.entity;

import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.modules.remind.data.model.RemindInadvance;

public class Remind extends SyncableEntity {

	/**
	 * Association type constant, of the same kind as the keys of RemindConfig's loader map.
	 */
	private int mAssocType;
	private String mAssocUUID;
	/** 提醒的时间 */
	private long mRemindTime;
	/** 提前提醒所提前的时间，比如10分钟，30分钟，1天，3天等 */
	private RemindInadvance mRemindInadvance = RemindInadvance.Never;
	
	public int getAssocType() {
		return mAssocType;
	}
	public void setAssocType(int assocType) {
		this.mAssocType = assocType;
	}
	public String getAssocUUID() {
		return mAssocUUID;
	}
	public void setAssocUUID(String assocUUID) {
		this.mAssocUUID = assocUUID;
	}
	public long getRemindTime() {
		return mRemindTime;
	}
	public void setRemindTime(long remindTime) {
		this.mRemindTime = remindTime;
	}
	public RemindInadvance getRemindInadvance() {
		return mRemindInadvance;
	}
	public void setRemindInadvance(RemindInadvance remindInadvance) {
		this.mRemindInadvance = remindInadvance;
	}

	/** 清除提醒时间和提前提醒，用于标识这条记录不需要提醒 */
	public void clearRemind() {
		mRemindTime = 0;
		mRemindInadvance = RemindInadvance.Never;
	}
	
}
