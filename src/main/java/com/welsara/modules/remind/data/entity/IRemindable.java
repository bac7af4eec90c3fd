/*
 * Implemented by entities that carry an attached Remind, which RemindDataBase reads through it.
 */
package com.welsara.modules.remind.data.entity;

public interface IRemindable {
	
	Remind getRemind();
	void setRemind(Remind remind);
}
