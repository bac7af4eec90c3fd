package com.welsara.modules.calendar.data.model.impl;

import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.remind.data.entity.IRemindable;

/**
 * 分组标题行，如"日程安排"、"任务安排"、"服务安排"。emptyDetail 不为空时表示该分组没有数据，
 * 显示为提示文字，如"今日没有日程安排"
 */
public class CalendarEmptyGroupData implements CalendarData {

    public String mTitle;
    public String emptyDetail;

    public CalendarEmptyGroupData(String title) {
        this(title, null);
    }

    public CalendarEmptyGroupData(String title, String emptyDetail) {
        this.mTitle = title;
        this.emptyDetail = emptyDetail;
    }

    @Override
    public DataType getType() {
        return DataType.Title;
    }

    @Override
    public long getStartTime() {
        return 0;
    }

    @Override
    public long getEndTime() {
        return 0;
    }

    @Override
    public long getRemindTime() {
        return 0;
    }

    @Override
    public String getContent() {
        return mTitle;
    }

    @Override
    public int getIconRes() {
        return 0;
    }

    @Override
    public IRemindable getRemindable() {
        return null;
    }
}
