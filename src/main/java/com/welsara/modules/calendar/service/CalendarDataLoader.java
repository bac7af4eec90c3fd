/*
 * Gathers calendar items from a fixed list of loaders and merges them for the calendar views.
 * loadFlags asks each enabled loader that implements a flag interface for item times in a range
 * and folds them into one boolean per day. The per-day and per-association methods build a one-day
 * criteria or take an id, collect items from the enabled loaders of the matching kind, and sort
 * the merged list by time. Every member is static and the loaders are shared singleton instances,
 * so callers need no setup beyond the static block.
 */
package com.welsara.modules.calendar.service;

import android.annotation.TargetApi;
import android.os.Build;

import com.welsara.base.logging.Logr;
import com.welsara.modules.ModuleCommonHelper;
import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.calendar.data.model.impl.CalendarAgendaData;
import com.welsara.modules.calendar.data.model.impl.CalendarOrderPaymentData;
import com.welsara.modules.calendar.loader.CalendarAssocDataLoader;
import com.welsara.modules.calendar.loader.CalendarDailyEventDataLoader;
import com.welsara.modules.calendar.loader.CalendarDailyRemindDataLoader;
import com.welsara.modules.calendar.loader.CalendarDateFlagsLoader;
import com.welsara.modules.calendar.loader.CalendarFinalFlagsLoader;
import com.welsara.modules.calendar.loader.CalendarMillisFlagsLoader;
import com.welsara.modules.calendar.loader.ICalendarDataLoader;
import com.welsara.modules.calendar.loader.impl.CalendarAgendaLoader;
import com.welsara.modules.calendar.loader.impl.CalendarCallLoader;
import com.welsara.modules.calendar.loader.impl.CalendarCustomerEventLoader;
import com.welsara.modules.calendar.loader.impl.CalendarMessageLoader;
import com.welsara.modules.calendar.loader.impl.CalendarNoteLoader;
import com.welsara.modules.calendar.loader.impl.CalendarOrderPaymentLoader;
import com.welsara.modules.calendar.loader.impl.CalendarTaskLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * A convenient wrapper class for loading datas for calendar.
 */
@SuppressWarnings("unchecked")
public class CalendarDataLoader {

    private static Logr logr = new Logr(CalendarDataLoader.class);

    /**
     * Loaders in the order they are queried. Collections.sort is stable, so items whose sort keys
     * are equal keep this loader order in every merged list.
     */
    private static List<ICalendarDataLoader> mLoaders = new ArrayList<ICalendarDataLoader>();

    static {
        mLoaders.add(CalendarAgendaLoader.instance); // agenda
        mLoaders.add(CalendarCustomerEventLoader.instance); // customer event
        mLoaders.add(CalendarTaskLoader.instance); // task
        mLoaders.add(CalendarNoteLoader.instance); // note
        mLoaders.add(CalendarCallLoader.instance); // call
        mLoaders.add(CalendarMessageLoader.instance); // message
        mLoaders.add(CalendarOrderPaymentLoader.instance); // order payment
    }

    /**
     * Load flags for all days within given dateCriteria range.
     * @return A same length array of days within dateCriteria range, true for flagging,
     *         false for not flagging.
     */
    public static boolean[] loadFlags(CalendarDataLoaderCriteria criteria) {
        // The array length comes from both bounds. Every buildCriteria method sets them, so only a
        // criteria that was never built fails here.
        if (criteria.getStartDate() == null || criteria.getEndDate() == null) {
            throw  new IllegalArgumentException("Both startDate and endDate must be specified for input CalendarDataLoaderCriteria");
        }
        // Flag loaders receive the range start twice, once as the range and once as the remind
        // start.
        Date remindStartTime = criteria.getStartDate();
        // The formatter is created only when logging is on, so a disabled log costs nothing beyond
        // this check.
        if (logr.isEnabled()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            logr.v(String.format("loadFlags, startDate = %s, endDate = %s, remindStartTime = %s",
                    dateFormat.format(criteria.getStartDate()), dateFormat.format(criteria.getEndDate()),
                    dateFormat.format(remindStartTime)));
        }
        // Whole days from start to end date, plus one so both ends are included. Start 1 March
        // 00:00 and end 31 March 00:00 give 30 + 1 = 31 entries; the span is rounded to the
        // nearest whole day, so a daylight-saving shift does not lose a day. A day criteria has
        // start equal to end, giving 1 entry.
        int days = (int) Math.round((criteria.getEndDate().getTime() - criteria.getStartDate().getTime())
                / (double) TimeUnit.DAYS.toMillis(1)) + 1;
        logr.v("Total days: " + days);
        // Entry i stands for the day that starts i whole days after the range start.
        boolean[] flags = new boolean[days];
        List<Date> dateList;
        List<Long> longList;
        // The three flag kinds are tested with separate ifs, so a loader that implements more than
        // one interface is asked once per interface. Flags are only ever set to true, so the order
        // in which loaders run does not change the result.
        for (ICalendarDataLoader loader : mLoaders) {
            if (!loader.isCalendarDataLoadEnabled()) {
                logr.w("Loader is disabled: " + loader.getClass().getName());
                continue;
            }
            if (loader instanceof CalendarDateFlagsLoader) {
                logr.v("Loading flags by loader: " + loader.getClass().getName() + "(" + CalendarDateFlagsLoader.class.getSimpleName() + ")");
                // The query runs up to getEndDateEnd, the last millisecond of the final day, so
                // items late on that day are still counted.
                dateList = ((CalendarDateFlagsLoader) loader).loadCalendarFlags(
                        criteria.getStartDate(), criteria.getEndDateEnd(), remindStartTime);
                logr.v("Loaded datas: " + dateList.size());
                // The index is the number of whole days since the range start, truncated. With a
                // start of 1 March 00:00, an item on 3 March at 14:30 is 2 days and 14.5 hours
                // later, so it sets flags[2].
                for (Date date : dateList) {
                    // TODO currently we just consider 24-hour day and ignore DST.
                    flags[(int) (TimeUnit.DAYS.convert(date.getTime() - criteria.getStartDate().getTime(), TimeUnit.MILLISECONDS))] = true;
                }
            }
            if (loader instanceof CalendarMillisFlagsLoader) {
                logr.v("Loading flags by loader: " + loader.getClass().getName() + "(" + CalendarMillisFlagsLoader.class.getSimpleName() + ")");
                // This uses the same day indexing as the date branch, applied to raw millisecond
                // values; CalendarTaskLoader supplies task due times through this path.
                longList = ((CalendarMillisFlagsLoader) loader).loadCalendarFlags(
                        criteria.getStartDate(), criteria.getEndDateEnd(), remindStartTime);
                logr.v("Loaded datas: " + longList.size());
                for (Long time : longList) {
                    // TODO currently we just consider 24-hour day and ignore DST.
                    flags[(int) (TimeUnit.DAYS.convert(time - criteria.getStartDate().getTime(), TimeUnit.MILLISECONDS))] = true;
                }
            }
            if (loader instanceof CalendarFinalFlagsLoader) {
                logr.v("Loading flags by loader: " + loader.getClass().getName() + "(" + CalendarFinalFlagsLoader.class.getSimpleName() + ")");
                // The loader fills a fresh array, which is then ORed into flags. Such a loader can
                // add days but can never clear a day that another loader already set.
                boolean[] curFlags = new boolean[flags.length];
                ((CalendarFinalFlagsLoader) loader).loadCalendarFlags(
                        criteria.getStartDate(), criteria.getEndDateEnd(), remindStartTime, curFlags);
                for (int i = 0; i < flags.length; i++) {
                    if (curFlags[i] == true) {
                        flags[i] = true;
                    }
                }
            }
        }
        // Log resulting flags, one week per line
        if (logr.isEnabled()) {
            logr.v("Result days: " + flags.length);
            // A range of up to seven days is logged on one line; a longer range is logged in rows
            // of seven.
            if (flags.length <= 7) {
                logr.v(Arrays.toString(flags).replace("true", "1").replace("false", "0"));
            } else {
                boolean[] curWeek = new boolean[7];
                for (int i = 0; i < flags.length; i += 7) {
                    // The copy length is the smaller of 7 and the number of days left, so the last
                    // row never reads past the end of flags.
                    System.arraycopy(flags, i, curWeek, 0, flags.length - i > 7 ? 7 : flags.length - i);
                    logr.v(Arrays.toString(curWeek).replace("true", "1").replace("false", "0"));
                }
            }
        }
        return flags;
    }

    public static HashMap<String, List<CalendarData>> loadAgendas(Date date) {
        if (logr.isEnabled()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            logr.v(String.format("loadAgendas, date = %s", dateFormat.format(date)));
        }
        // When the agenda loader is off, the result is an empty map rather than null, so callers
        // can iterate it without a check.
        if (!CalendarAgendaLoader.instance.isCalendarDataLoadEnabled()) {
            logr.w("Loader is disabled: " + CalendarAgendaLoader.instance.getClass().getName());
            return new HashMap<String, List<CalendarData>>();
        }
        // buildCriteriaInDay sets the start to local midnight of the given date and the end to
        // 23:59:59.999 of that same day.
        CalendarDataLoaderCriteria criteria = new CalendarDataLoaderCriteria().buildCriteriaInDay(date);
        if (logr.isEnabled()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            logr.v(String.format("Loading agenda by loader %s, with param %s, %s (%s, %s)",
                    CalendarAgendaLoader.instance.getClass().getName(),
                    criteria.getStartDate().getTime(), criteria.getEndDateEnd().getTime(),
                    dateFormat.format(criteria.getStartDate()), dateFormat.format(criteria.getEndDateEnd())));
        }
        return CalendarAgendaLoader.instance.loadCalendarAgendaDatas(criteria.getStartDate(), criteria.getEndDateEnd());
    }

    public static List<CalendarData> loadTasks(Date date) {
        if (logr.isEnabled()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            logr.v(String.format("loadTasks, date = %s", dateFormat.format(date)));
        }
        // When tasks are off, the result is an empty list rather than null.
        if (!CalendarTaskLoader.instance.isCalendarDataLoadEnabled()) {
            logr.w("Loader is disabled: " + CalendarTaskLoader.instance.getClass().getName());
            return new ArrayList<CalendarData>();
        }
        CalendarDataLoaderCriteria criteria = new CalendarDataLoaderCriteria().buildCriteriaInDay(date);
        if (logr.isEnabled()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            logr.v(String.format("Loading task by loader %s, with param %s, %s (%s, %s)",
                    CalendarTaskLoader.instance.getClass().getName(),
                    criteria.getStartDate().getTime(), criteria.getEndDateEnd().getTime(),
                    dateFormat.format(criteria.getStartDate()), dateFormat.format(criteria.getEndDateEnd())));
        }
        List<CalendarData> dataList = CalendarTaskLoader.instance.loadCalendarTaskDatas(criteria.getStartDate(), criteria.getEndDateEnd());
        // Tasks are ordered by ascending end time. The three-way comparison avoids the overflow
        // that subtracting two longs into an int could cause, and because the sort is stable,
        // tasks with equal end times keep the order of the query.
        Collections.sort(dataList, new Comparator<CalendarData>() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public int compare(CalendarData lhs, CalendarData rhs) {
                long lhsTime = lhs.getEndTime(), rhsTime = rhs.getEndTime();
                return lhsTime < rhsTime ? -1 : lhsTime == rhsTime ? 0 : 1;
            }
        });
        return dataList;
    }

    public static List<CalendarData> loadEvents(Date date) {
        if (logr.isEnabled()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            logr.v(String.format("loadEvents, date = %s", dateFormat.format(date)));
        }
        CalendarDataLoaderCriteria criteria = new CalendarDataLoaderCriteria().buildCriteriaInDay(date);
        List<CalendarData> dataList = new ArrayList<CalendarData>();
        for (ICalendarDataLoader loader : mLoaders) {
            // The agenda loader is an event loader but is skipped here; agendas are fetched
            // separately through loadAgendas.
            if (loader instanceof CalendarDailyEventDataLoader) {
                if (loader instanceof CalendarAgendaLoader) {
                    continue;
                }
                if (!loader.isCalendarDataLoadEnabled()) {
                    logr.w("Loader is disabled: " + loader.getClass().getName());
                    continue;
                }
                if (logr.isEnabled()) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    logr.v(String.format("Loading event by loader %s, with param %s, %s (%s, %s)",
                    loader.getClass().getName(), criteria.getStartDate().getTime(), criteria.getEndDateEnd().getTime(),
                    dateFormat.format(criteria.getStartDate()), dateFormat.format(criteria.getEndDateEnd())));
                }
                // Each loader returns its events for the day together with their reminders, and
                // every result is appended before one sort by remind time.
                dataList.addAll(((CalendarDailyEventDataLoader) loader).loadCalendarEventWithRemindDatas(criteria.getStartDate(), criteria.getEndDateEnd()));
            }
        }
        sortDatas(dataList);
        return dataList;
    }

    public static List<CalendarData> loadEvents(Date date, List<CalendarData> agendaDataList) {
        CalendarDataLoaderCriteria criteria = new CalendarDataLoaderCriteria().buildCriteriaInDay(date);
        List<CalendarData> dataList = new ArrayList<CalendarData>();
        // The caller's agenda items are copied into a new list, so agendaDataList itself is not
        // changed by the sort below.
        dataList.addAll(agendaDataList);
        for (ICalendarDataLoader loader : mLoaders) {
            // Because of the else-if, a loader that implements the event interface never reaches
            // the remind branch. That branch only serves loaders that give reminders but not
            // events, and of those the task and agenda loaders are skipped.
            if (loader instanceof CalendarDailyEventDataLoader) {
                if (loader instanceof CalendarAgendaLoader) {
                    continue;
                }
                if (!loader.isCalendarDataLoadEnabled()) {
                    logr.w("Loader is disabled: " + loader.getClass().getName());
                    continue;
                }
                dataList.addAll(((CalendarDailyEventDataLoader) loader).loadCalendarEventWithRemindDatas(criteria.getStartDate(), criteria.getEndDateEnd()));
            } else if (loader instanceof CalendarDailyRemindDataLoader) {
                if (loader instanceof CalendarTaskLoader || loader instanceof CalendarAgendaLoader) {
                    continue;
                }
                if (!loader.isCalendarDataLoadEnabled()) {
                    logr.w("Loader is disabled: " + loader.getClass().getName());
                    continue;
                }
                // Unlike loadReminds, the start here is the start of the day even when that moment
                // has passed, so earlier reminders of today are included.
                Date startDate = criteria.getStartDate();
                dataList.addAll(((CalendarDailyRemindDataLoader) loader).loadCalendarRemindDatas(startDate, criteria.getEndDateEnd()));
            }
        }
        // Sort key per item: an order payment uses its date minus the day start; an agenda uses
        // its start time minus the day start and minus 57,600,000 ms (16 hours); anything else uses its remind time minus
        // the day start. The comparison is three-way rather than a subtraction, so large
        // differences cannot overflow.
        Collections.sort(dataList, new Comparator<CalendarData>() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public int compare(CalendarData lhs, CalendarData rhs) {
                // Agenda should be placed at first
                long remindTime1 = lhs instanceof CalendarAgendaData ? (lhs.getStartTime() - criteria.getStartDate().getTime() - (16 * 60 * 60 * 1000))
                        : (lhs instanceof CalendarOrderPaymentData ? (((CalendarOrderPaymentData) lhs).getDate() - criteria.getStartDate().getTime())
                                : lhs.getRemindTime() - criteria.getStartDate().getTime());
                // Both keys subtract the same day start, which leaves their order unchanged; only
                // the 16-hour shift moves agendas. For example, an agenda at 09:00 gets key 9h −
                // 16h = −7h while a reminder at 08:00 gets 8h, so the agenda sorts first.
                long remindTime2 = rhs instanceof CalendarOrderPaymentData ? (((CalendarOrderPaymentData) rhs).getDate() - criteria.getStartDate().getTime())
                        : (rhs instanceof CalendarAgendaData ? (rhs.getStartTime() - criteria.getStartDate().getTime() - (16 * 60 * 60 * 1000))
                                : rhs.getRemindTime() - criteria.getStartDate().getTime());

                return remindTime1 < remindTime2 ? -1 : remindTime1 == remindTime2 ? 0 : 1;
            }
        });
        return dataList;
    }

    /**
     * Collects reminders for the day from each enabled remind loader, then sorts them by remind
     * time.
     */
    public static List<CalendarData> loadReminds(Date date) {
        if (logr.isEnabled()) {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            logr.v(String.format("loadReminds, date = %s", dateFormat.format(date)));
        }
        CalendarDataLoaderCriteria criteria = new CalendarDataLoaderCriteria().buildCriteriaInDay(date);
        List<CalendarData> dataList = new ArrayList<CalendarData>();
        for (ICalendarDataLoader loader : mLoaders) {
            if (loader instanceof CalendarDailyRemindDataLoader) {
                if (!loader.isCalendarDataLoadEnabled()) {
                    logr.w("Loader is disabled: " + loader.getClass().getName());
                    continue;
                }
                // The start is whichever is later, the day start or now. A future day is loaded in
                // full, today is loaded from the current moment on, and for a day that is already
                // over the start is now, which lies after the day's end. Now is read again for
                // each loader.
                Date startDate;
                Date nowTime = new Date();
                if (criteria.getStartDate().getTime() > nowTime.getTime()) {
                    startDate = criteria.getStartDate();
                } else {
                    startDate = nowTime;
                }
                if (logr.isEnabled()) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    logr.v(String.format("Loading remind by loader %s, with param %s, %s (%s, %s)",
                            loader.getClass().getName(), startDate.getTime(), criteria.getEndDateEnd().getTime(),
                            dateFormat.format(startDate), dateFormat.format(criteria.getEndDateEnd())));
                }
                dataList.addAll(((CalendarDailyRemindDataLoader) loader).loadCalendarRemindDatas(startDate, criteria.getEndDateEnd()));
            }
        }
        sortDatas(dataList);
        return dataList;
    }

    /**
     * Returns the items tied to one record from every enabled loader that accepts the association
     * type, sorted by remind time.
     */
    public static List<CalendarData> loadDatasByAssoc(int assocId, int assocType) {
        logr.v(String.format("loadDatasByAssoc, assocId = %s, assocType = %s", assocId, assocType));
        // The id is converted before any loader sees it; the log line above shows the value as
        // received.
        assocId = ModuleCommonHelper.getIdByTableId(assocId, assocType);
        List<CalendarData> dataList = new ArrayList<CalendarData>();
        for (ICalendarDataLoader loader : mLoaders) {
            if (loader instanceof CalendarAssocDataLoader) {
                // Applicability is checked before the enabled flag. A loader that does not apply
                // is logged at verbose level, while a disabled one is logged as a warning.
                if (!((CalendarAssocDataLoader) loader).isCalendarLoaderApplicableForAssocType(assocType)) {
                    logr.v("Loader is not applicable for type " + assocType + ": "  + loader.getClass().getName());
                    continue;
                }
                if (!loader.isCalendarDataLoadEnabled()) {
                    logr.w("Loader is disabled: " + loader.getClass().getName());
                    continue;
                }
                logr.v("Loading assoc datas by loader " + loader.getClass().getName() + ", with param " + assocId + ", " + assocType);
                dataList.addAll(((CalendarAssocDataLoader) loader).loadCalendarDatasByAssoc(assocId, assocType));
            }
        }
        sortDatas(dataList);
        return dataList;
    }

    /**
     * Sorts in place by ascending remind time. The sort is stable, so items with equal times keep
     * the order in which they were appended, which follows the loader order in mLoaders.
     */
    private static void sortDatas(List<CalendarData> dataList) {
        Collections.sort(dataList, new Comparator<CalendarData>() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public int compare(CalendarData lhs, CalendarData rhs) {
                long remindTime1 = lhs.getRemindTime(), remindTime2 = rhs.getRemindTime();
                return remindTime1 < remindTime2 ? -1 : remindTime1 == remindTime2 ? 0 : 1;
            }
        });
    }
}
