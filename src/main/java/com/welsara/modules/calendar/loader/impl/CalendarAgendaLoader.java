/*
 * Finds agendas for calendar views by matching bit masks against the agenda table's search_flags
 * column, then narrowing the rows by year, agenda date and repeat end. The boolean-array
 * loadCalendarFlags collects the day, month, weekday and week-of-month values of every day in the
 * display range and runs one broad query. It then tests each day on its own against the masks and
 * the agenda's repeat helper. loadAgendas builds its masks from the start day only and feeds
 * loadCalendarAgendaDatas and loadCalendarEventWithRemindDatas. Results are wrapped in
 * CalendarAgendaData, with Normal agendas typed Agenda and every other category typed Event.
 */
package com.welsara.modules.calendar.loader.impl;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.logging.Logr;
import com.welsara.common.Type;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.agenda.provider.AgendaAssocQuery;
import com.welsara.modules.agenda.provider.AgendaQueryCriteria;
import com.welsara.modules.agenda.provider.AgendaWithAssocQuery;
import com.welsara.modules.agenda.provider.AgendaWithRemindQuery;
import com.welsara.modules.agenda.service.AgendaProviderHelper;
import com.welsara.modules.agenda.service.AgendaSearchFlagsBuilder;
import com.welsara.modules.calendar.CalendarConfig;
import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.calendar.data.model.impl.CalendarAgendaData;
import com.welsara.modules.calendar.loader.CalendarAssocDataLoader;
import com.welsara.modules.calendar.loader.CalendarDailyAgendaDataLoader;
import com.welsara.modules.calendar.loader.CalendarFinalFlagsLoader;
import com.welsara.modules.calendar.loader.CalendarMillisFlagsLoader;
import com.welsara.modules.remind.loader.impl.RemindAgendaLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class CalendarAgendaLoader implements CalendarFinalFlagsLoader,
        CalendarMillisFlagsLoader, CalendarDailyAgendaDataLoader, CalendarAssocDataLoader {

    /**
     * Shared instance; its only other field is the logger, so each loader method works from its
     * arguments alone.
     */
    public static final CalendarAgendaLoader instance = new CalendarAgendaLoader();
    private Logr logr = new Logr(this.getClass());

    @Override
    public boolean isCalendarDataLoadEnabled() {
        // A static config flag is read on every call, so a change to it takes effect on the next
        // load.
        return CalendarConfig.CalendarItemFilterConfig.AGENDA;
    }

    /**
     * Marks flags[i] true when some agenda falls on the day that is displayStart plus i days.
     * flags.length, not displayEnd, bounds the marking, while displayEnd only bounds the query. An
     * empty query result leaves flags untouched.
     */
    @Override
    public void loadCalendarFlags(Date displayStart, Date displayEnd, Date flagDate, boolean[] flags) {

        // Each set is the union of one calendar field over every day in the range. The query only
        // needs an agenda to share some bit with each union, so it is a coarse filter that the
        // per-day test below refines.
        Set<Integer> dateSet = new HashSet<Integer>();
        Set<Integer> monthSet = new HashSet<Integer>();
        Set<Integer> weekDaySet = new HashSet<Integer>();
        Set<Integer> weekMonthSet = new HashSet<Integer>();

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(displayStart);
        // Includes displayEnd: steps one day at a time from displayStart, keeping its time of day,
        // until the instant passes displayEnd.
        while(calendar.getTimeInMillis() <= displayEnd.getTime()) {
            dateSet.add(calendar.get(Calendar.DATE));
            monthSet.add(calendar.get(Calendar.MONTH));
            weekDaySet.add(calendar.get(Calendar.DAY_OF_WEEK));
            weekMonthSet.add(calendar.get(Calendar.WEEK_OF_MONTH));
            // Example: in a 31-day month, days 25 to 31 give 31 minus the day below 7, so they
            // also add week value 7; day 24 gives exactly 7 and does not.
            if (calendar.getActualMaximum(Calendar.DATE) - calendar.get(Calendar.DATE) < 7) { // 如果是当月最后一周
                weekMonthSet.add(7);
            }
            calendar.add(Calendar.DATE, 1);
        }

        // remindOnly is false here, so the broad query goes through AgendaWithAssocQuery rather
        // than the remind query.
        List<Agenda> source = getAgendasWithFlags(false, AgendaSearchFlagsBuilder.appendDays(0L,
                dateSet.toArray(new Integer[dateSet.size()])), AgendaSearchFlagsBuilder.appendMonths(0L,
                monthSet.toArray(new Integer[monthSet.size()])), AgendaSearchFlagsBuilder.appendWeekdays(0L,
                weekDaySet.toArray(new Integer[weekDaySet.size()])), AgendaSearchFlagsBuilder.appendWeeks(0L,
                weekMonthSet.toArray(new Integer[weekMonthSet.size()])),
                displayStart, displayEnd, null);

        if (source.size() > 0) {

            // Rewinds to displayStart so that index i lines up with the i-th day after it.
            calendar.setTime(displayStart);
            for(int i=0; i<flags.length; i++) {
                long dateFlags = AgendaSearchFlagsBuilder.appendDays(0L, calendar.get(Calendar.DATE));
                long monthFlags = AgendaSearchFlagsBuilder.appendMonths(0L, calendar.get(Calendar.MONTH));
                long weekFlags = AgendaSearchFlagsBuilder.appendWeekdays(0L, calendar.get(Calendar.DAY_OF_WEEK));
                long monthWeekFlags = AgendaSearchFlagsBuilder.appendWeeks(0L, calendar.get(Calendar.WEEK_OF_MONTH));
                if (calendar.getActualMaximum(Calendar.DATE) - calendar.get(Calendar.DATE) < 7) {
                    monthWeekFlags = AgendaSearchFlagsBuilder.appendWeeks(monthWeekFlags, 7);
                }
                AgendaSearchFlagsBuilder.printSearchFlags("isAgendaInDate",
                        dateFlags | monthFlags | weekFlags | monthWeekFlags);
                for (Agenda agenda : source) {
                    AgendaSearchFlagsBuilder.printSearchFlags("isAgendaInDate", agenda.getSearchFlags());
                    // The bit tests alone do not mark a day: the agenda must share a bit with all
                    // four single-day masks, and the repeat helper for its repeat type has the
                    // final say on this date.
                    if ((agenda.getSearchFlags() & dateFlags) > 0 && (agenda.getSearchFlags() & monthFlags) > 0
                            && (agenda.getSearchFlags() & weekFlags) > 0 && (agenda.getSearchFlags() & monthWeekFlags) > 0
                            && AgendaProviderHelper.getRepeatHelper(agenda.getRepeatType())
                            .isAgendaInDate(agenda, calendar)) {
                        flags[i] = true;
                        logr.v("agenda index " + i);
                        // One matching agenda is enough to mark the day, so the rest are skipped.
                        break;
                    }
                }
                // Advances exactly one day per index, matched or not, keeping i and the calendar
                // in step.
                calendar.add(Calendar.DATE, 1);
            }
        }
    }

    /**
     * This list-returning variant always returns an empty list; agenda day markers come from the
     * boolean-array overload.
     */
    @Override
    public List<Long> loadCalendarFlags(Date displayStart, Date displayEnd, Date flagDate) {
        return new ArrayList<Long>();
    }

    /**
     * Builds one SQL selection and queries either the remind provider or the assoc provider,
     * ordered by agenda_date, start_time and end_time. Each mask must share at least one bit with
     * search_flags, so passing 0 for any mask makes that test fail for every row.
     */
    private static List<Agenda> getAgendasWithFlags(boolean remindOnly, long daysFlags,
            long monthsFlags, long weekdaysFlags, long monthWeekFlags,
            Date displayStart, Date displayEnd, Agenda.AgendaCategory category) {
        AgendaSearchFlagsBuilder.printSearchFlags("daysFlags", daysFlags);
        AgendaSearchFlagsBuilder.printSearchFlags("monthFlags", monthsFlags);
        AgendaSearchFlagsBuilder.printSearchFlags("weekdaysFlags", weekdaysFlags);
        AgendaSearchFlagsBuilder.printSearchFlags("weeksFlags", monthWeekFlags);
        AgendaSearchFlagsBuilder.printSearchFlags("getAgendasWithFlags",
                daysFlags | monthsFlags | weekdaysFlags | monthWeekFlags);

        // A null category widens the filter to the Normal, Event and Custom codes; a given
        // category restricts it to that single code.
        String selection = "agenda_category in (" +
                (category == null ? "" + Agenda.AgendaCategory.Normal.code + ", " +
                        Agenda.AgendaCategory.Event.code + ", " +
                        Agenda.AgendaCategory.Custom.code : String.valueOf(category.code)) + ")";
        selection += " and search_flags & " + daysFlags + " > 0"
                + " and search_flags & " + monthsFlags + " > 0"
                + " and search_flags & " + weekdaysFlags + " > 0"
                + " and search_flags & " + monthWeekFlags + " > 0"
                + " and delete_flag = 0";

        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(displayStart);
        int startYear = calendar.get(Calendar.YEAR);
        calendar .setTime(displayEnd);
        int endYear = calendar.get(Calendar.YEAR);
        // A search_year below 10000 must lie between the start and end years inclusive. Above
        // 10000, its quotient by 10000 must be at least startYear and its remainder at most
        // endYear. A value of exactly 10000 meets neither branch.
        selection += " and (" +
                "(search_year < 10000 " +
                " and search_year between " + startYear + " and " + endYear + ")" +
                " or (search_year > 10000 " +
                "and search_year % 10000 <= " + endYear +
                " and search_year / 10000 >= " + startYear + "))";

        // Drops agendas dated after the range and repeating agendas whose repeat end falls before
        // it; a repeat_end_date of 0 passes the test whatever displayStart is.
        selection += " and agenda_date <= " + displayEnd.getTime();
        selection += " and (repeat_end_date = 0 or repeat_end_date >= " + displayStart.getTime() + ")";

        if (remindOnly) {
            return AgendaWithRemindQuery.queryRemindAgendas(BaseApplication.getInstance(), selection, null,
                    "agenda_date, start_time, end_time");
        } else {
            return AgendaWithAssocQuery.queryAgendas(BaseApplication.getInstance(), selection, null,
                    "agenda_date, start_time, end_time");
        }
    }

    /**
     * Both the Agenda and Event keys are always present, each holding a list that may be empty, so
     * callers can read either key without a null check.
     */
    @Override
    public HashMap<String, List<CalendarData>> loadCalendarAgendaDatas(Date displayStart, Date displayEnd) {

        List<Agenda> agendaList = loadAgendas(displayStart, displayEnd, null);

        HashMap<String, List<CalendarData>> dataMap = new HashMap<String, List<CalendarData>>();

        dataMap.put(CalendarData.DataType.Agenda.toString(), new ArrayList<CalendarData>());
        dataMap.put(CalendarData.DataType.Event.toString(), new ArrayList<CalendarData>());

        for (Agenda agenda : agendaList) {
            if (agenda.getAgendaCategory() == Agenda.AgendaCategory.Normal) {
                dataMap.get(CalendarData.DataType.Agenda.toString()).add(
                        new CalendarAgendaData(agenda, CalendarData.DataType.Agenda));
            } else {
                dataMap.get(CalendarData.DataType.Event.toString()).add(
                        new CalendarAgendaData(agenda, CalendarData.DataType.Event));
            }
        }

        return dataMap;
    }

    @Override
    public List<CalendarData> loadCalendarEventWithRemindDatas(Date displayStart, Date displayEnd) {

        // Restricts the query to the Event category and wraps every result as Event data.
        List<Agenda> agendaList = loadAgendas(displayStart, displayEnd, Agenda.AgendaCategory.Event);
        List<CalendarData> dataList = new ArrayList<CalendarData>();

        for (Agenda agenda : agendaList) {
            CalendarAgendaData data = new CalendarAgendaData(agenda, CalendarData.DataType.Event);
            dataList.add(data);
        }

        return dataList;
    }

    /**
     * Masks come from displayStart alone, so only agendas whose flags include that one day's date,
     * month, weekday and week are found. displayEnd still widens the year, agenda-date and
     * repeat-end limits. remindOnly is true, so the rows come from the remind query.
     */
    private List<Agenda> loadAgendas(Date displayStart, Date displayEnd, Agenda.AgendaCategory category) {
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        calendar.setTime(displayStart);

        long daysFlags = AgendaSearchFlagsBuilder.appendDays(0L, calendar.get(Calendar.DATE));
        long monthFlags = AgendaSearchFlagsBuilder.appendMonths(0L, calendar.get(Calendar.MONTH));
        long weekFlags = AgendaSearchFlagsBuilder.appendWeekdays(0L, calendar.get(Calendar.DAY_OF_WEEK));
        long monthWeekFlags = AgendaSearchFlagsBuilder.appendWeeks(0L, calendar.get(Calendar.WEEK_OF_MONTH));
        if (calendar.getActualMaximum(Calendar.DATE) - calendar.get(Calendar.DATE) < 7) {
            monthWeekFlags = AgendaSearchFlagsBuilder.appendWeeks(monthWeekFlags, 7);
        }

        return getAgendasWithFlags(true, daysFlags, monthFlags, weekFlags, monthWeekFlags,
                displayStart, displayEnd, category);
    }

    @Override
    public List<CalendarData> loadCalendarRemindDatas(Date displayStart, Date displayEnd) {
        // Reminders come from RemindAgendaLoader instead of the search-flag query, and each one is
        // wrapped with the Remind type.
        List<Agenda> agendaList = RemindAgendaLoader.loadRemindAgendas(displayStart, displayEnd, false);
        List<CalendarData> dataList = new ArrayList<CalendarData>();

        for (Agenda agenda : agendaList) {
            CalendarAgendaData data = new CalendarAgendaData(agenda, CalendarData.DataType.Remind);
            dataList.add(data);
        }

        return dataList;
    }

    @Override
    public boolean isCalendarLoaderApplicableForAssocType(int assocType) {
        // Serves customer associations only; loadCalendarDatasByAssoc does not check the type
        // itself and passes it on into the query criteria.
        return assocType == Type.CUSTOMER;
    }

    @Override
    public List<CalendarData> loadCalendarDatasByAssoc(int assocId, int assocType) {
        AgendaQueryCriteria criteria = new AgendaQueryCriteria().setAssocId(assocId).setAssocType(assocType);
        List<Agenda> agendaList = AgendaAssocQuery.queryAssocAgendas(BaseApplication.getInstance(), criteria);
        List<CalendarData> dataList = new ArrayList<CalendarData>();
        for (Agenda agenda : agendaList) {
            if (agenda.getAgendaCategory() == Agenda.AgendaCategory.Normal) {
                dataList.add(new CalendarAgendaData(agenda, CalendarData.DataType.Agenda));
            } else {
                dataList.add(new CalendarAgendaData(agenda, CalendarData.DataType.Event));
            }
        }
        return dataList;
    }
}
