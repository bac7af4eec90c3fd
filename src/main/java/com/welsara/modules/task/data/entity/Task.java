/*
 * Holds one task: its text, due and finish times, a status, and the team, leader and reminder data
 * it carries as a collaboratable, remindable calendar item. Status is kept as a TaskStatus whose
 * integer code is what TaskColumns stores. The done and overdue checks are worked out from status
 * and due time rather than stored. Equality depends on the id alone.
 */
package com.welsara.modules.task.data.entity;

import com.welsara.modules.calendar.data.entity.CalendarItem;
import com.welsara.modules.collaboration.data.entity.Team;
import com.welsara.modules.collaboration.data.model.ICollaboratable;
import com.welsara.modules.collaboration.data.model.ITeamingBaseEntity;
import com.welsara.modules.remind.data.entity.IRemindable;
import com.welsara.modules.remind.data.entity.Remind;
import com.welsara.modules.remind.data.model.RemindInadvance;

public class Task extends CalendarItem implements ICollaboratable, ITeamingBaseEntity, IRemindable {
    public enum TaskStatus {
        TODO(0),     // 待完成
        Done(1),    // 已完成
        MarkUndone(2)   // 标记为未完成
        ;

        public final int code;

        TaskStatus(int code) {
            this.code = code;
        }

        public static TaskStatus fromCode(int code) {
            for (TaskStatus status : values()) {
                if (code == status.code) {
                    return status;
                }
            }
            return TODO;
        }
    }

    private String content;
    private long finishTime;
    private long dueTime;
    private TaskStatus status = TaskStatus.TODO;

    private boolean mIsTeaming;
    private boolean mIsLeader;
    private Team mTeam;

    //提醒
    private Remind mRemind;


    @Override
    public Remind getRemind() {
        return mRemind;
    }

    @Override
    public void setRemind(Remind mRemind) {
        this.mRemind = mRemind;
    }

    /**
     * Returns null when no reminder is attached.
     */
    public RemindInadvance getRemindInadvance() {
        return mRemind != null ? mRemind.getRemindInadvance() : null;
    }

    public void setStatus(TaskStatus status) {
        this.status = status;
    }

    public TaskStatus getStatus() {
        return status;
    }

    public boolean isOutOfDate() {
        // A due time of 0 means no deadline and never counts as overdue. A task due at 1000 ms is
        // overdue once the clock passes it unless its status is Done, and MarkUndone counts as not
        // done.
        return dueTime > 0 && dueTime < System.currentTimeMillis() && !isDone();
    }

    //所关联的对象名称
    private String assocName;

    public String getAssocName() {
        return assocName;
    }

    public void setAssocName(String assocName) {
        this.assocName = assocName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isDone() {
        return status == TaskStatus.Done;
    }

    public void setDone(boolean done) {
        setStatus(done ? TaskStatus.Done : TaskStatus.TODO);
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public long getDueTime() {
        return dueTime;
    }

    public void setDueTime(long dueTime) {
        this.dueTime = dueTime;
    }

    @Override
    public Team getTeam() {
        return mTeam;
    }

    @Override
    public void setTeam(Team team) {
        mTeam = team;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Task)) return false;
        Task task = (Task) o;
        // Two tasks with the same id are equal whatever their other fields hold.
        return getId() == task.getId();
    }

    @Override
    public boolean isTeaming() {
        return mIsTeaming;
    }

    @Override
    public void setIsTeaming(boolean isTeaming) {
        mIsTeaming = isTeaming;
    }

    @Override
    public boolean isLeader() {
        return mIsLeader;
    }

    @Override
    public void setIsLeader(boolean isLeader) {
        mIsLeader = isLeader;
    }


}
