package com.welsara.modules.calendar.data.model;

import com.welsara.common.ui.batchremove.BaseExpandGroup;

/**
 * 日历首页列表的一个分组，分组标题下是该组的日历数据
 */
public class CalendarDataGroup extends BaseExpandGroup<CalendarData> {

}
