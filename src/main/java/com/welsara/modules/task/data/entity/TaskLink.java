/*
 * A calendar link row whose foreign id holds the owning task's id.
 */
package com.welsara.modules.task.data.entity;

import com.welsara.modules.calendar.data.entity.CalendarItemLink;

public class TaskLink extends CalendarItemLink {

	public int getTaskId() {
		return getForeignId();
	}

    public void setTaskId(int taskId) {
        setForeignId(taskId);
    }
}
