package com.welsara.modules.calendar.data.model;

import com.welsara.modules.remind.data.entity.IRemindable;

/**
 * 日历中显示的一条数据，如日程、事件、任务、提醒，以及列表中的分组标题
 */
public interface CalendarData {

    /**
     * 日历数据的类型，决定列表中使用的布局和点击行为
     */
    enum DataType {
        /** 日程 */
        Agenda,
        /** 事件，如服务提醒、客户生日、回款 */
        Event,
        /** 任务 */
        Task,
        /** 提醒 */
        Remind,
        /** 分组标题 */
        Title
    }

    /** 数据类型 */
    DataType getType();

    /** 开始时间（毫秒） */
    long getStartTime();

    /** 结束时间（毫秒） */
    long getEndTime();

    /** 提醒时间（毫秒） */
    long getRemindTime();

    /** 显示的内容 */
    String getContent();

    /** 类型图标 */
    int getIconRes();

    /** 关联提醒表的数据 */
    IRemindable getRemindable();
}
