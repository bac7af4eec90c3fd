/*
 * Shows a scrollable list of days, loaded one week at a time, with a week calendar header kept in
 * step with the list. Each day group lists its agendas, tasks and service events under three
 * section headers. Loading runs off the UI thread through CommonTask: reloadResetData builds the
 * selected date's week, and on a full rebuild it also adds the week before and the two weeks
 * after. The header asks for further weeks through onLoadData. The shared field mSelectedDate
 * decides what every load reads. reloadFlags refreshes the header's per-day markers for the
 * selected date's week. The base class's Loader path is switched off, so data arrives only through
 * reloadAll, the WorkRefreshEvent handler and toTodaySelect.
 */
package com.welsara.modules.calendar.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welsara.baixiaobang.eventbus.WorkRefreshEvent;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.loader.TaskLoader;
import com.welsara.base.util.Logger;
import com.welsara.base.util.ScreenUtil;
import com.welsara.common.BaseClickableSpan;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.common.ui.expandable.BaseExpandListFragment;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TimeUtil;
import com.welsara.modules.agenda.ui.edit.AgendaCreateFragment;
import com.welsara.modules.calendar.data.entity.WorkDataGroup;
import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.calendar.data.model.impl.CalendarEmptyGroupData;
import com.welsara.modules.calendar.service.CalendarDataLoader;
import com.welsara.modules.calendar.service.CalendarDataLoaderCriteria;
import com.welsara.modules.calendar.ui.adapter.WorkAdapter;
import com.welsara.modules.calendar.view.WeekCalendarView;
import com.welsara.modules.calendar.view.manager.CalendarManager;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.cyrofen.baoyi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

/**
 * Groups are WorkDataGroup objects, one per day, and children are CalendarData rows, which include
 * section header rows built in getWorkDataGroup.
 */
public class CalendarWorkFragment extends BaseExpandListFragment<WorkDataGroup, CalendarData> {


    /**
     * Key used both in the arguments bundle from newInstance and in the saved instance state, so a
     * restored fragment reads the date the same way.
     */
    public static final String KEY_SELECTED_DATE = "selectedDate";
    /**
     * Broadcast action added to the fragment's intent filter in addIntentFilterAction.
     */
    private static final String REFRESH_AGENDA = "refreshAgenda";//日程刷新

    /**
     * Formats the month-day part of each group title, for example March 5 becomes "03-05".
     */
    protected static SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM-dd");

    private WeekCalendarView mWeekCalendarView;

    /**
     * The date that every data load, flag load and empty-view action reads. Header callbacks, user
     * scrolling and refresh events set it, and setupCacheViews defaults it to today when it is
     * still null.
     */
    private Date mSelectedDate;

    protected CalendarWorkFragmentCallback mCalendarWorkFragmentCallback;

    private CalendarManager.State mCalendarState;

    /**
     * mSelectPosition and mLvChildTop hold the first visible flat list position and its pixel
     * offset, so the viewport can be restored after a week is inserted above it.
     */
    protected int mSelectPosition;
    protected int mLvChildTop;

    /**
     * The date goes into the arguments bundle, so onCreateView can read it again when no saved
     * state exists.
     */
    public static CalendarWorkFragment newInstance(Date selectDate) {
        CalendarWorkFragment fragment = new CalendarWorkFragment();

        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_SELECTED_DATE, selectDate);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Registers three named actions plus the system time-change action on the filter supplied by
     * the base class.
     */
    @Override
    protected void addIntentFilterAction(IntentFilter filter) {
        filter.addAction("com.cyrofen.baoyi.refrshCalllog");
        filter.addAction(REFRESH_AGENDA);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction("dateChange");
    }

    /**
     * Returning null means the base class gets no Loader, and reload is empty for the same reason.
     */
    @Override
    public Loader<TaskLoader.LoaderResult<List<WorkDataGroup>>> onCreateLoader(int i, Bundle bundle) {
        return null;
    }

    @Override
    protected void reload() {
        // 不用 Loader: 数据由 reloadAll / WorkRefreshEvent 的 CommonTask 加载
    }

    /**
     * Generic task hook left returning null, because every load here uses its own CommonTask
     * callback.
     */
    @Override
    public Object doTask(GenericTask genericTask, Object[] objects) throws Exception {
        return null;
    }

    @Override
    protected int getCacheViewRes() {
        return R.layout.calendar_home_list_view;
    }

    /**
     * Builds the empty state for a list with no groups. Its clickable span opens the agenda
     * creation screen, preset to the selected date or to the current time when no date is set.
     */
    @Override
    protected ViewGroup getEmptyView() {

        ClickableSpan[] clickableSpans = new ClickableSpan[]{new BaseClickableSpan() {
            @Override
            public void onClick(View view) {
                CalendarItemCreateActivity.redirectTo(getActivity(), 1, AgendaCreateFragment.buildBundle(0, mSelectedDate != null ? mSelectedDate.getTime() : System.currentTimeMillis()), 0);
            }
        }};

        EmptyView emptyView = new EmptyView(getActivity(), null,
                clickableSpans,
                R.drawable.agenda_ic_empty_schedule,
                R.string.empty_title_schedule,
                R.string.empty_subtitle_schedule_task

        );

        ImageView imageView = (ImageView) emptyView.findViewById(R.id.empty_icon);

        // The icon's LinearLayout params are resized in place to 90 by 70 dp, converted to pixels
        // for the device density.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = ScreenUtil.dip2px(getActivity(), 90.0F);
        layoutParams.height = ScreenUtil.dip2px(getActivity(), 70.0F);

        return emptyView;
    }

    @Override
    protected View getHeaderView() {
        return null;
    }

    @Override
    protected void makeAdapterInstance() {
        // The adapter starts with no data. loadFinishedFillList fills it later, and
        // addWorkDataGroup extends it.
        mAdapter = new WorkAdapter(getActivity(), null, mExpandableListView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Saved state takes priority over the arguments, so a date the user picked survives
        // recreation instead of falling back to the date passed to newInstance.
        if (savedInstanceState != null) {
            mSelectedDate = (Date) savedInstanceState.getSerializable(KEY_SELECTED_DATE);
        } else {
            mSelectedDate = getArguments() != null ? (Date) getArguments().getSerializable(KEY_SELECTED_DATE) : null;
        }

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();


        //这里加上新的Header
        mWeekCalendarView = (WeekCalendarView) mCacheView.findViewById(R.id.collapse_calendarview);


        // Defaulting to today here ensures the header init below and the later loads never convert
        // a null date.
        if (mSelectedDate == null) {
            mSelectedDate = LocalDate.now().toDate();
        }

        // Listener for header changes: a reset rebuilds everything, a selection change only
        // scrolls the list, and a paging request loads one more week.
        mWeekCalendarView.setOnDateChangeListener(new WeekCalendarView.OnDateChangeListener() {
            @Override
            public void onResetDateSelected(LocalDate localDate) {

                // A reset rebuilds the list around the new date and, through reloadAll, also
                // reloads the flags.
                mSelectedDate = localDate.toDate();
                reloadAll();
                if (mCalendarWorkFragmentCallback != null) {
                    mCalendarWorkFragmentCallback.onChangeDate(localDate);
                }
            }

            @Override
            public void onSelectDateChange(LocalDate localDate) {
                mSelectedDate = localDate.toDate();
                // getPositionByLocalDate gives a negative value when that day is not in the loaded
                // groups. In that case the list and the flags stay as they are, even though
                // mSelectedDate has already changed.
                int group = ((WorkAdapter) mAdapter).getPositionByLocalDate(localDate);
                Logger.d(TAG, "group=" + group);
                if (group >= 0) {
                    mExpandableListView.setSelectedGroup(group);
                    reloadFlags(localDate);

                }
            }


            @Override
            public void onLoadData(LocalDate localDate, boolean next) {
                // next true appends the requested week at the bottom, and false inserts it at the
                // top while keeping the viewport still.
                loadAddData(localDate, next);
            }
        });

        // A tap on a header day is handled the same way as a selection change: jump to the day's
        // group if it is loaded, then refresh the flags.
        mWeekCalendarView.setDateClickListener(new WeekCalendarView.OnDateClickListener() {
            @Override
            public void onSelectDate(LocalDate localDate) {
                mSelectedDate = localDate.toDate();
                int group = ((WorkAdapter) mAdapter).getPositionByLocalDate(localDate);
                Logger.d(TAG, "group2=" + group);
                if (group >= 0) {
                    mExpandableListView.setSelectedGroup(group);
                    reloadFlags(localDate);//打点操作

                }
            }
        });

        // The header starts on the selected day, which is always non-null at this point.
        mWeekCalendarView.init(LocalDate.fromDateFields(mSelectedDate));

        // Consuming every group click stops groups from collapsing, so all days stay expanded.
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        mExpandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // changeVisible is the last first-visible position already handled. Because it starts
            // at 0, the header is only synced once the user scrolls past the first row.
            int changeVisible = 0;
            boolean isUserTouchScroll;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only touch-scroll and idle change the flag. A fling that follows a touch leaves
                // it true, so the header keeps syncing until the list comes to rest.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        isUserTouchScroll = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        isUserTouchScroll = false;
                        break;
                }
                Logger.d(TAG, "scrollState=" + scrollState);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {



                Logger.d(TAG, "firstVisibleItem=" + firstVisibleItem);
                if (isUserTouchScroll) {
                    if (changeVisible != firstVisibleItem) {
                        changeVisible = firstVisibleItem;
                        // Maps the flat position to the day of its group. A null result, on a row
                        // with no day, leaves all state as it was.
                        LocalDate localDate = ((WorkAdapter) mAdapter).getCurrentGroupDate(changeVisible);
                        if (localDate != null) {
                            mSelectedDate = localDate.toDate();
                            // When the header already shows the week of that day, only the flags
                            // are refreshed. Otherwise the callback is told the new date.
                            boolean inWeek = mWeekCalendarView.onChangeWeekView(localDate);
                            if (inWeek) {
                                //打点
                                reloadFlags(localDate);
                            } else {
                                if (mCalendarWorkFragmentCallback != null) {
                                    mCalendarWorkFragmentCallback.onChangeDate(localDate);
                                }

                            }
                            Logger.d(TAG, "onScroll() localDate=" + localDate.toString());
                        }
                    }

                    // Same position and offset capture as the prepend path in loadAddData, kept
                    // current while the user scrolls.
                    mSelectPosition = mExpandableListView.getFirstVisiblePosition();//竖直滚动weekcalendarview会消失的情况下,拿到第一个可见的position以及偏移量.
                    View cv = mExpandableListView.getChildAt(0);
                    mLvChildTop = (cv == null) ? 0 : cv.getTop();
                }
            }

        });


        // No group indicator arrow and a transparent divider, since groups cannot collapse.
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setDivider(new ColorDrawable(Color.TRANSPARENT));

        mExpandableListView.setFastScrollEnabled(false);
        mExpandableListView.setFastScrollAlwaysVisible(false);
    }


    @Override
    public void onStart() {
        super.onStart();

        // Tripled friction makes flings stop sooner, so fewer day groups rush past the header sync
        // in onScroll.
        mExpandableListView.setFriction(ViewConfiguration.getScrollFriction() * 3);
    }

    /**
     * Expands every group, including those just added, and then marks the base class as needing
     * expansion.
     */
    @Override
    protected void expandGroup() {

        if (mAdapter != null) {
            for (int groupPosition = 0; groupPosition < mAdapter.getGroupCount(); groupPosition++) {
                mExpandableListView.expandGroup(groupPosition);
            }
        }
        setNeedToExpand(true);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The data load is queued before the base class's own onActivityCreated runs. Results are
        // only applied later, in onTaskResult on the UI thread.
        reloadAll();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Registering in onCreate and unregistering in onDestroy keeps onEventMainThread active
        // for the whole fragment lifetime, including while its view is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * An event that carries a date jumps to it and rebuilds the list with neighbouring weeks. An
     * event without a date refreshes the groups in place and leaves the scroll position alone. In
     * both cases the flags are reloaded.
     */
    public void onEventMainThread(WorkRefreshEvent event) {
        if (event.mDate != null) {
            mSelectedDate = event.mDate;
            reloadResetData(false, true);
        } else {
            reloadResetData(true, false);
        }
        reloadFlags(LocalDate.fromDateFields(mSelectedDate));
    }

    /**
     * Refreshes in place, without adding neighbours, and then scrolls the list and the header to
     * today.
     */
    public void toTodaySelect() {
        mSelectedDate = LocalDate.now().toDate();
        reloadResetData(true, true);
    }


    //刷新界面
    private void reloadAll() {
        reloadResetData(false, true);
        reloadFlags(LocalDate.fromDateFields(mSelectedDate));
    }

    /**
     * isUpdate false replaces the whole list and then requests the previous week plus the next two
     * weeks, four weeks in all. isUpdate true hands the week to updateWorkDataGroup. isSelection
     * then scrolls both the list and the header to mSelectedDate.
     */
    protected void reloadResetData(final boolean isUpdate, final boolean isSelection) {
        CommonTask<Void, List<WorkDataGroup>> commonTask = new CommonTask<Void, List<WorkDataGroup>>(
                getActivity(), false);
        commonTask.setTaskCallback(
                new LoadingTask.LoadingTaskCallback<Void, List<WorkDataGroup>>() {
                    @Override
                    public List<WorkDataGroup> doTask(LoadingTask<Void, List<WorkDataGroup>> task, Void... params) throws Exception {
                        // mSelectedDate is read when the background task runs, not when the task
                        // is created.
                        LocalDate localDate = LocalDate.fromDateFields(mSelectedDate);
                        return getWorkDataGroup(localDate);
                    }

                    @Override
                    public void onTaskResult(NormalTask.TaskResult<List<WorkDataGroup>> result) {
                        // A failed load leaves the list unchanged and skips the selection step as
                        // well.
                        if (!result.isSuccess())
                            return;
                        if (!isUpdate) {
                            loadFinishedFillList(result.getResult());
                            loadAddData(LocalDate.fromDateFields(mSelectedDate).minusWeeks(1), false);
                            loadAddData(LocalDate.fromDateFields(mSelectedDate).plusWeeks(1), true);
                            loadAddData(LocalDate.fromDateFields(mSelectedDate).plusWeeks(2), true);
                        } else {
                            ((WorkAdapter) mAdapter).updateWorkDataGroup(result.getResult());
                        }

                        if (isSelection) {
                            mExpandableListView.setSelectedGroup(((WorkAdapter) mAdapter).getPositionByLocalDate(LocalDate.fromDateFields(mSelectedDate)));
                            mWeekCalendarView.onChangeWeekView(LocalDate.fromDateFields(mSelectedDate));
                        }
                    }
                });
        commonTask.execute();
    }

    /**
     * Loads the Monday-to-Sunday week that contains localDate. The results are added through the
     * adapter's addWorkDataGroup and every group is expanded again.
     */
    protected void loadAddData(final LocalDate localDate, final boolean next) {
        // 异步初始化数据
        CommonTask<Void, List<WorkDataGroup>> commonTask = new CommonTask<Void, List<WorkDataGroup>>(
                getActivity(), false);
        commonTask.setTaskCallback(
                new LoadingTask.LoadingTaskCallback<Void, List<WorkDataGroup>>() {
                    @Override
                    public List<WorkDataGroup> doTask(LoadingTask<Void, List<WorkDataGroup>> task, Void... params) throws Exception {
                        return getWorkDataGroup(localDate);
                    }

                    @Override
                    public void onTaskResult(NormalTask.TaskResult<List<WorkDataGroup>> result) {
                        if (!result.isSuccess())
                            return;
                        if (next) {
                            ((WorkAdapter) mAdapter).addWorkDataGroup(
                                    result.getResult());

                            expandGroup();
                        } else {
                            // Before inserting at the top, the position is saved. addWorkDataGroup
                            // returns a count that is added to it: if it returns 40 and row 3 sat
                            // at -20 px, the list is set to row 43 at -20 px, so the same content
                            // stays on screen.
                            mSelectPosition = mExpandableListView.getFirstVisiblePosition();//竖直滚动weekcalendarview会消失的情况下,拿到第一个可见的position以及偏移量.
                            View cv = mExpandableListView.getChildAt(0);
                            mLvChildTop = (cv == null) ? 0 : cv.getTop();

                            int size = ((WorkAdapter) mAdapter).addWorkDataGroup(
                                    result.getResult());
                            expandGroup();
                            mExpandableListView.setSelectionFromTop(size + mSelectPosition, mLvChildTop);


                        }
                    }
                });
        commonTask.execute();
    }

    /**
     * Tells the callback the date first, then loads one boolean per day. The week is computed from
     * mSelectedDate at run time, while the Monday given to setFlags comes from localDate. Every
     * caller sets mSelectedDate to that same date beforehand.
     */
    private void reloadFlags(final LocalDate localDate) {
        if (localDate == null) {
            return;
        }

        if (mCalendarWorkFragmentCallback != null) {
            mCalendarWorkFragmentCallback.onChangeDate(localDate);
        }

        CommonTask<Void, boolean[]> commonTask = new CommonTask<Void, boolean[]>(
                getActivity(), false);
        commonTask.setTaskCallback(
                new LoadingTask.LoadingTaskCallback<Void, boolean[]>() {
                    @Override
                    public boolean[] doTask(LoadingTask<Void, boolean[]> task, Void... params) throws Exception {
                        //根据当前选中时间算出该周内的日程数据是否存在
                        LocalDate localDate = LocalDate.fromDateFields(mSelectedDate);
                        // buildCriteriaInWeek turns the date into criteria for its week, and
                        // loadFlags reports, per day, whether any data exists.
                        CalendarDataLoaderCriteria dataLoaderCriteria = new CalendarDataLoaderCriteria().buildCriteriaInWeek(localDate.toDate());
                        return CalendarDataLoader.loadFlags(dataLoaderCriteria);
                    }

                    @Override
                    public void onTaskResult(NormalTask.TaskResult<boolean[]> result) {
                        if (!result.isSuccess())
                            return;

                        // withDayOfWeek(MONDAY) stays inside the same ISO week, so a Thursday maps
                        // to the Monday three days earlier, the first day that the flags array
                        // describes.
                        mWeekCalendarView.setFlags(result.getResult(), localDate.withDayOfWeek(DateTimeConstants.MONDAY));
                    }
                });
        commonTask.execute();
    }

    /**
     * The callback may stay null. Every use checks it first.
     */
    public void setCalendarWorkFragmentCallback(CalendarWorkFragmentCallback calendarWorkFragmentCallback) {
        mCalendarWorkFragmentCallback = calendarWorkFragmentCallback;
    }

    public Date getSelectedDate() {
        return mSelectedDate;
    }

    /**
     * Returns mCalendarState as it stands. Nothing in this class assigns it.
     */
    public CalendarManager.State getCalendarState() {
        return mCalendarState;
    }

    public interface CalendarWorkFragmentCallback {

        public void onChangeDate(LocalDate localDate);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The date is saved only when set, so a null date makes onCreateView fall back to the
        // arguments path and then to today.
        if (mSelectedDate != null) {
            outState.putSerializable(KEY_SELECTED_DATE, mSelectedDate);
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Without an adapter the click is consumed and nothing opens.
        if (mAdapter == null)
            return true;
        CalendarData childData = mAdapter.getChild(groupPosition, childPosition);
        // The clicked row and the selected date go to the shared click helper before the base
        // class handles the click.
        CalendarListItemClickHelper.onItemClicked(getActivity(), childData, mSelectedDate);

        return super.onChildClick(parent, v, groupPosition, childPosition, id);
    }


    /**
     * Static and run on background threads. Builds seven groups, Joda ISO days 1 to 7, Monday
     * through Sunday of the week containing localDate. Each group has three sections, and each
     * section starts with a header row. A section with no items gets a header row carrying its
     * empty-day text instead.
     */
    public static List<WorkDataGroup> getWorkDataGroup(LocalDate localDate) {

        List<WorkDataGroup> mGroup = new ArrayList<WorkDataGroup>();

        for (int i = 1; i <= 7; i++) {
            LocalDate select = localDate.withDayOfWeek(i);

            // Start of day in the default time zone, used as the key date for all three loaders.
            Date currentDate = select.toDateTimeAtStartOfDay().toDate();

            List<CalendarData> childList = new ArrayList<CalendarData>();

            HashMap<String, List<CalendarData>> calendarDataHashMap = CalendarDataLoader.loadAgendas(currentDate);
            // Agendas come from the map under the Agenda type name. The list is used without a
            // null check, while the Event list below is checked.
            List<CalendarData> agendas = calendarDataHashMap.get(CalendarData.DataType.Agenda.toString());
            if (!agendas.isEmpty()) {
                Collections.sort(agendas, new Comparator<CalendarData>() {
                    @Override
                    @TargetApi(Build.VERSION_CODES.KITKAT)
                    public int compare(CalendarData lhs, CalendarData rhs) {
                        long l = lhs.getStartTime();
                        long r = rhs.getStartTime();
                        // Explicit comparison instead of subtracting the longs, so large gaps
                        // cannot overflow. The order is by start time, earliest first.
                        return l < r ? -1 : (l == r ? 0 : 1);
                    }
                });
                childList.add(new CalendarEmptyGroupData("日程安排"));
                childList.addAll(agendas);
            } else {
                childList.add(new CalendarEmptyGroupData("日程安排", "今日没有日程安排"));
            }

            List<CalendarData> tasks = CalendarDataLoader.loadTasks(currentDate);
            if (!tasks.isEmpty()) {
                childList.add(new CalendarEmptyGroupData("任务安排"));
                childList.addAll(tasks);
            } else {
                childList.add(new CalendarEmptyGroupData("任务安排", "今日没有任务安排"));
            }

            // Events are built from the Event entry of the same agenda map, and the result may be
            // null, so both null and empty produce the placeholder row.
            List<CalendarData> events = CalendarDataLoader.loadEvents(currentDate, calendarDataHashMap.get(CalendarData.DataType.Event.toString()));
            if (events != null && !events.isEmpty()) {

                childList.add(new CalendarEmptyGroupData("服务安排"));
                childList.addAll(events);
            } else {
                childList.add(new CalendarEmptyGroupData("服务安排", "今日没有服务安排"));
            }


            WorkDataGroup workDataGroup = getGroup(select, childList);
            mGroup.add(workDataGroup);
        }

        return mGroup;
    }

    public static WorkDataGroup getGroup(LocalDate localDate, List<CalendarData> childList) {
        WorkDataGroup dataGroup = new WorkDataGroup(localDate);
        // The title is the month-day text plus the weekday label, for example "03-05 " followed by
        // the weekday string for that date.
        dataGroup.setGroupTitle(mSimpleDateFormat.format(localDate.toDate()) + " " + TimeUtil.getWeekString(localDate.getDayOfWeek()));
        dataGroup.setChildList(childList);
        return dataGroup;
    }

}
