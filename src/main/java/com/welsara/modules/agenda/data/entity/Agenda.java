/*
 * Holds one calendar entry: its text, category and type, date and times, repeat rule, type tags,
 * reminder and team details. The day is kept as milliseconds in mAgendaDate, while start and end
 * are HHmm integers, so the Calendar-based setters and getters convert between the two forms.
 * Setting an entry to all day forces the 09:00 to 18:00 range. The nested enums carry the integer
 * codes that AgendaColumns writes to the database and turns back into values with fromCode. When a
 * non-empty tag list with no checked tag is set, its first tag is checked.
 */
package com.welsara.modules.agenda.data.entity;

import com.welsara.common.util.TimeUtil;
import com.welsara.modules.calendar.data.entity.CalendarItem;
import com.welsara.modules.collaboration.data.entity.Team;
import com.welsara.modules.collaboration.data.model.ICollaboratable;
import com.welsara.modules.collaboration.data.model.ITeamingBaseEntity;
import com.welsara.modules.remind.data.entity.IRemindable;
import com.welsara.modules.remind.data.entity.Remind;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.tags.service.TagProvider;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class Agenda extends CalendarItem implements ICollaboratable, ITeamingBaseEntity, IRemindable {
    /**
     * Times use the HHmm integer form of formatTime, so 900 is 09:00 and 1800 is 18:00; setAllDay
     * applies them.
     */
    public static final int ALL_DAY_START_TIME = 900;
    public static final int ALL_DAY_END_TIME = 1800;
    private String mContent;
    private String mRemarks;
    /**
     * 日历分类，如日程，事件
     */
    private AgendaCategory mAgendaCategory;
    /**
     * 日历类型，如拜访，会议等
     */
    private AgendaType mAgendaType;
    private boolean mAllDay;
    /**
     * Milliseconds for the day; setAgendaDate(Calendar) passes the value through
     * TimeUtil.setMidnight before storing it.
     */
    private long mAgendaDate;
    private int mStartTime;
    private int mEndTime;
    private String mAddress;
    /**
     * Defaults to NoRepeat because AgendaColumns.createContentValues reads its code without a null
     * check.
     */
    private RepeatType mRepeatType = RepeatType.NoRepeat;
    private long mRepeatEndDate;
    private int mStatus;
    private long mSearchFlags;
    private int mSearchYear;
    // 协同
    private Team mTeam;
    private boolean mIsTeaming;
    private boolean mIsLeader;
    // 日程类型标签
    private ArrayList<Tag> mAgendaTypeTags;
    // 提醒
    private Remind mRemind;

    /**
     * AgendaColumns neither writes nor reads this field or assocName.
     */
    private CharSequence assocNameCharSequence;

    /**
     * 关联的客户名称，非数据库字段
     */
    private String assocName;

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getRemarks() {
        return mRemarks;
    }

    public void setRemarks(String remarks) {
        mRemarks = remarks;
    }

    public AgendaCategory getAgendaCategory() {
        return mAgendaCategory;
    }

    public void setAgendaCategory(AgendaCategory agendaCategory) {
        this.mAgendaCategory = agendaCategory;
    }

    public AgendaType getAgendaType() {
        return mAgendaType;
    }

    /**
     * 未设置类型时返回AgendaOther
     */
    public AgendaType getAgendaTypeByRemind(){
        return mAgendaType != null ? mAgendaType : AgendaType.AgendaOther;
    }

    public void setAgendaType(AgendaType agendaType) {
        this.mAgendaType = agendaType;
    }

    public boolean isAllDay() {
        return mAllDay;
    }

    /**
     * Clearing the flag leaves 900 and 1800 in place, and only setting it changes them; calling
     * setStartTime or setEndTime after setAllDay(true) overrides the forced range.
     */
    public void setAllDay(boolean allDay) {
        mAllDay = allDay;

        // 全天自动设置时间
        if (mAllDay) {
            if (mStartTime != ALL_DAY_START_TIME) {
                setStartTime(ALL_DAY_START_TIME);
            }
            if (mEndTime != ALL_DAY_END_TIME) {
                setEndTime(ALL_DAY_END_TIME);
            }
        }
    }

    public long getAgendaDate() {
        return mAgendaDate;
    }

    public void setAgendaDate(long agendaDate) {
        this.mAgendaDate = agendaDate;
    }

    public int getStartTime() {
        return mStartTime;
    }

    public void setStartTime(int startTime) {
        mStartTime = startTime;
    }

    public int getEndTime() {
        return mEndTime;
    }

    public void setEndTime(int endTime) {
        mEndTime = endTime;
    }

    public String getAddress() {
        return mAddress;
    }

    public void setAddress(String address) {
        mAddress = address;
    }

    public RepeatType getRepeatType() {
        return mRepeatType;
    }

    public void setRepeatType(RepeatType repeatType) {
        mRepeatType = repeatType;
    }

    public long getRepeatEndDate() {
        return mRepeatEndDate;
    }

    public void setRepeatEndDate(long repeatEndDate) {
        mRepeatEndDate = repeatEndDate;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setStatus(int status) {
        mStatus = status;
    }

    public long getSearchFlags() {
        return mSearchFlags;
    }

    public void setSearchFlags(long searchFlags) {
        mSearchFlags = searchFlags;
    }

    public int getSearchYear() {
        return mSearchYear;
    }

    public void setSearchYear(int searchYear) {
        mSearchYear = searchYear;
    }

    /**
     * Changes the caller's Calendar in place through TimeUtil.setMidnight, then keeps its
     * milliseconds.
     */
    public void setAgendaDate(Calendar cal) {
        TimeUtil.setMidnight(cal);

        mAgendaDate = cal.getTimeInMillis();
    }

    public void setStartTime(Calendar startCal) {
        mStartTime = formatTime(startCal);
    }

    public void setEndTime(Calendar endCal) {
        mEndTime = formatTime(endCal);
    }

    // 时间格式为 HHmm 的整数
    private int formatTime(Calendar cal) {
        // For example, 14:05 gives 14 * 100 + 5 = 1405; seconds and milliseconds are dropped.
        return cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE);
    }

    public Calendar getStartTimeCal() {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        // Adds the HHmm time, converted to milliseconds, to the stored day; for example, a day at
        // midnight with start time 930 yields 09:30 that day.
        cal.setTimeInMillis(getAgendaDate() + getStartTimeInMillis());

        return cal;
    }

    public Calendar getEndTimeCal() {
        Calendar cal = Calendar.getInstance(Locale.getDefault());
        cal.setTimeInMillis(getAgendaDate() + getEndTimeInMillis());

        return cal;
    }

    public long getStartTimeInMillis() {
        return convertTimeInMillis(getStartTime());
    }

    public long getEndTimeInMillis() {
        return convertTimeInMillis(getEndTime());
    }

    private long convertTimeInMillis(int time) {
        // For example, 1830 splits into hour 18 and minute 30, giving (18 * 60 + 30) * 60 * 1000 =
        // 66,600,000. The largest valid value, 2359, gives 86,340,000, which fits in int
        // arithmetic.
        int hour = time / 100;
        int minute = time % 100;

        return (hour * 60 + minute) * 60 * 1000;
    }

    public void setAssocName(String assocName) {
        this.assocName = assocName;
    }

    public String getAssocName() {
        return assocName;
    }

    public CharSequence getAssocNameCharSequence() {
        return assocNameCharSequence;
    }

    public void setAssocNameCharSequence(CharSequence assocNameCharSequence) {
        this.assocNameCharSequence = assocNameCharSequence;
    }

    /**
     * An ArrayList argument is kept by reference, so later changes to it show here. Any other list
     * is copied, and a null list throws NullPointerException in addAll.
     */
    public void setAgendaTypeTags(List<Tag> agendaTypeTags) {
        // 确保这个是支持set操作的对象
        if (agendaTypeTags instanceof ArrayList) {
            mAgendaTypeTags = (ArrayList<Tag>) agendaTypeTags;
        } else {
            mAgendaTypeTags = new ArrayList<Tag>();
            mAgendaTypeTags.addAll(agendaTypeTags);
        }
        checkAndInitDefaultTags();
    }

    private void checkAndInitDefaultTags() {
        checkAndInitDefaultTags(mAgendaTypeTags);
    }

    /**
     * Makes sure a non-empty list has at least one checked tag. If none is checked, the first one
     * is checked: for example, [A off, B off] becomes [A on, B off]. An empty list is left as is,
     * and a null list throws.
     */
    public static void checkAndInitDefaultTags(List<Tag> tags) {
        if (tags.size() == 0) {
            return;
        }

        boolean hasSelectedTag = false;
        Iterator<Tag> iterator = tags.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isChecked()) {
                hasSelectedTag = true;
                break;
            }
        }

        if (!hasSelectedTag) {
            tags.get(0).setChecked(true); // 默认选中第一个
        }
    }

    public String getAgendaTypeTagsText() {
        return getAgendaTypeTagsText(mAgendaTypeTags);
    }

    public static String getAgendaTypeTagsText(List<Tag> mAgendaTypeTags) {
        return TagProvider.buildSelectedTagString(mAgendaTypeTags);
    }

    public ArrayList<Tag> getAgendaTypeTags() {
        return mAgendaTypeTags;
    }

    /**
     * These codes are what agenda_category stores; fromCode returns null for any other value, such
     * as the 0 read from a NULL column.
     */
    public enum AgendaCategory {
        /**
         * 普通日程安排
         */
        Normal(0x01, "普通日程"),

        /**
         * 事件
         */
        Event(0x03, "事件"),

        Custom(0x09, "自定义提醒"),
        ;

        public final int code;
        public final String label;

        AgendaCategory(int code, String label) {
            this.code = code;
            this.label = label;
        }

        public static AgendaCategory fromCode(int code) {
            for (AgendaCategory item : values()) {
                if (item.code == code) {
                    return item;
                }
            }

            return null;
        }
    }

    /**
     * These codes are stored in agenda_type, where a null type is written as 0, which matches no
     * value. The first three labels equal the preset tag names seeded in AgendaConfig.
     */
    public enum AgendaType {
        AgendaVisit(0x0B, "拜访", R.mipmap.ic_agenda),
        AgendaMeeting(0x0C, "会议", R.mipmap.ic_agenda),
        AgendaOther(0x13, "其他", R.mipmap.ic_agenda_other),

        EventVisit(0x15, "拜访客户", R.mipmap.ic_service_remind_visit),
        EventCall(0x16, "电话回访", R.mipmap.ic_agenda_call),
        EventMessage(0x17, "短信服务", R.mipmap.ic_agenda_sms),
        EventBirthday(0x18, "生日", R.mipmap.ic_agenda_birthday),
        EventMemorial(0x19, "纪念日", R.mipmap.ic_agenda_birthday),
        EventOther(0x1D, "其他服务", R.mipmap.ic_agenda_other),

        CustomRemind(0x5B, "订单提醒", R.mipmap.ic_agenda_order),
        CustomReference(0x5C, "自定义引用", 0),
        ;

        public final int code;
        public final String label;
        public final int iconRes;

        AgendaType(int code, String label, int iconRes) {
            this.code = code;
            this.label = label;
            this.iconRes = iconRes;
        }

        public static AgendaType fromCode(int code) {
            for (AgendaType item : values()) {
                if (item.code == code) {
                    return item;
                }
            }

            return null;
        }

        /**
         * Labels match exactly and case-sensitively through equals; a null label matches nothing
         * and gives null.
         */
        public static AgendaType fromLable(String label) {
            for (AgendaType item : values()) {
                if (item.label.equals(label)) {
                    return item;
                }
            }

            return null;
        }
    }

    /**
     * 0不重复，1每天，2每个工作日(周一至周五)，11每周（周几)，21每月（第几周第几天），22每月(第几天)，41每年
     */
    public enum RepeatType {
        /**
         * The hex codes equal the decimal codes in the comment above: 0x0B is 11, 0x15 is 21, 0x16
         * is 22 and 0x29 is 41. Labels that contain %s are format patterns that need arguments
         * filled in.
         */
        NoRepeat(0x00, "不重复"),
        Daily(0x01, "每天"),
        DailyWorkday(0x02, "每个工作日(周一至周五)"),
        Weekly(0x0B, "每周(每周的%s)"),
        MonthlyWeek(0x15, "每月(每月的第%s个%s)"),
        MonthlyDay(0x16, "每月(%s日)"),
        Yearly(0x29, "每年(%s月%s日)"),
        ;

        public final int code;
        public final String label;

        RepeatType(int code, String label) {
            this.code = code;
            this.label = label;
        }

        public static RepeatType fromCode(int code) {
            for (RepeatType item : values()) {
                if (item.code == code) {
                    return item;
                }
            }

            return null;
        }
    }

    @Override
    public Remind getRemind() {
        return mRemind;
    }

    /**
     * With no reminder set, this reports RemindInadvance.Never instead of null.
     */
    public RemindInadvance getRemindInadvance() {
        return mRemind != null ? mRemind.getRemindInadvance() : RemindInadvance.Never;
    }

    /**
     * Returns 0 when no reminder is attached.
     */
    public long getRemindTime() {
        return mRemind != null ? mRemind.getRemindTime() : 0;
    }

    @Override
    public void setRemind(Remind remind) {
        mRemind = remind;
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
