/*
 * Shows one week at a time in a ViewPager, with a header of previous, title, next and today
 * controls above a row of weekday labels. Pages come from WeekViewPagerAdapter, which holds a
 * short list of Week objects. mStartPosition is the pager position of the first cached week, and
 * resetLocationDate replaces the list with the weeks before, at and after a date. Swipes and the
 * arrow buttons add one week at either end of that list and report through OnDateChangeListener,
 * so callers can load data and hand per-day flags back through setFlags. init must run after
 * onFinishInflate and before any paging, because the title and the page handler read
 * mCurrentSelectDate.
 */
package com.welsara.modules.calendar.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.util.Logger;
import com.welsara.common.util.TimeUtil;
import com.welsara.modules.calendar.FixedSpeedScroller;
import com.welsara.modules.calendar.view.manager.CalendarManager;
import com.welsara.modules.calendar.view.manager.Week;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.welsara.modules.remind.ui.RemindDateTimePickerDialog;
import com.cyrofen.baoyi.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;
import org.joda.time.Weeks;

public class WeekCalendarView extends LinearLayout implements View.OnClickListener{
    private static final String WEEK_FORMAT_ARRAY[] = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
    private ImageButton mPrev;
    private TextView mTitle;
    private ImageButton mNext;
    private LinearLayout mWeeks;
    private TextView mSelectionText;
    private boolean mInitialized;
    private static final String TAG = WeekCalendarView.class.getSimpleName();
    /**
     * The date the title shows. The page handler steps from it by whole weeks, so init must set it
     * before the first page change.
     */
    protected LocalDate mCurrentSelectDate;
    public int mShowType = 0;
    private RemindDateTimePickerDialog mDateTimePickerDialog;
    private ImageView mToday;
    protected SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("MM-dd");
    protected OnDateClickListener mDateClickListener;
    private OnDateChangeListener mOnDateChangeListener;

    protected ViewPager mWeekViewPager;
    protected WeekViewPagerAdapter mWeekViewPagerAdapter;
    /**
     * Adapter position of the first Week in the adapter's list. The cache checks measure the
     * current position against it, and it drops by one each time a week is added at the front.
     */
    protected int mStartPosition;
    protected LinearLayout mTopMarginLayout;
    protected View mTopContentLayout;
    private LinearLayout mHeader;

    public WeekCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.calendarViewStyle);
    }

    public WeekCalendarView(Context context) {
        this(context, null);
        onFinishInflate();
    }

    public WeekCalendarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.setLayoutParams(layoutParams);
        this.setOrientation(VERTICAL);

        // The layout is attached to this view, but its children are only looked up in
        // onFinishInflate. The single-argument constructor calls it itself; otherwise the view has to
        // come from XML.
        mTopContentLayout = inflate(context, R.layout.calendar_view_layout, this).findViewById(R.id.layout_top_content);

        TypedArray ta = context.obtainStyledAttributes(attrs,
                R.styleable.MyCalendarView);
        if (ta != null) {
            // Reads calendarShowType, or 0 when it is unset, and hands it to the adapter and day
            // cells as the show type.
            mShowType = ta.getColor(R.styleable.MyCalendarView_calendarShowType, 0);
            ta.recycle();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mTopMarginLayout = (LinearLayout) findViewById(R.id.layout_top_margin);
        mTitle = (TextView) findViewById(com.welsara.base.R.id.title);
        mPrev = (ImageButton) findViewById(R.id.prev);
        mNext = (ImageButton) findViewById(R.id.next);
        mWeeks = (LinearLayout) findViewById(R.id.weeks);
        mToday = (ImageView) findViewById(R.id.today);
        mWeekViewPager = (ViewPager) findViewById(R.id.viewpager_week_content);
        mSelectionText = (TextView) findViewById(R.id.selection_title);
        mHeader = (LinearLayout) findViewById(R.id.header);
        // Every header control goes to onClick, which dispatches by view id.
        mPrev.setOnClickListener(this);
        mTitle.setOnClickListener(this);
        mNext.setOnClickListener(this);
        mToday.setOnClickListener(this);

        mWeekViewPagerAdapter = new WeekViewPagerAdapter(getContext(), null, mShowType);
        mWeekViewPager.setAdapter(mWeekViewPagerAdapter);
        mWeekViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Swipe direction, worked out in onPageScrolled and read when the pager starts
            // settling to choose which end of the cache to extend.
            private boolean moveLeft = false;
            private boolean moveRight = false;
            int firstValue;
            boolean isUserDragging;
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // A falling pixel offset between callbacks counts as moving right, toward the
                // previous week, and a rising one as moving left, toward the next week. Equal
                // offsets keep the last direction.
                if (this.firstValue > positionOffsetPixels) {
                    moveLeft = false;
                    moveRight = true;
                } else if (this.firstValue < positionOffsetPixels) {
                    moveLeft = true;
                    moveRight = false;
                }
                this.firstValue = positionOffsetPixels;
            }

            @Override
            public void onPageSelected(int position) {
                LocalDate from = null;
                int moreOrLess = 0;
                // The step is the new position minus the adapter's current position. It stays zero
                // when either value is zero or below, and then no week is derived. For example,
                // current 1000 and new 1001 give 1, so from is the Monday of the week after
                // mCurrentSelectDate.
                int currentPosition = mWeekViewPagerAdapter.getCurrentPosition();
                if (currentPosition > 0 && position > 0) {
                    moreOrLess = position - mWeekViewPagerAdapter.getCurrentPosition();
                }
                if (moreOrLess > 0) {
                    from = mCurrentSelectDate.plusWeeks(moreOrLess).withDayOfWeek(1);
                } else if (moreOrLess < 0) {
                    int weeksBack = Math.abs(moreOrLess);
                    from = mCurrentSelectDate.minusWeeks(weeksBack).withDayOfWeek(1);
                }
                if (from != null) {
                    // A target week that is not in the cache rebuilds the three-week list around
                    // it and reports a reset instead of a selection change.
                    boolean hasAdd = isHasAdd(from);
                    if (!hasAdd) {
                        //重置数据即可
                        resetLocationDate(from);
                        if (mOnDateChangeListener != null) {
                            mOnDateChangeListener.onResetDateSelected(from);
                        }
                        setCurrentSelectDateTitle(from);
                        return;
                    }
                    setCurrentSelectDateTitle(from);
                    mWeekViewPagerAdapter.setSelectDateFlagByLocalDate(from);
                    if (mOnDateChangeListener != null) {
                        mOnDateChangeListener.onSelectDateChange(from);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // States 1, 2 and 0 are the pager's dragging, settling and idle states. The cache
                // is extended once settling begins, when the direction flags reflect the drag, and
                // the flags are cleared at idle so the next swipe starts fresh.
                if (state == 1) {
                    isUserDragging = true;
                } else if (state == 2) {
                    if (moveRight) {
                        //向右滑动 获取上一页的数据
                        checkCachePreData();
                    } else if (moveLeft) {
                        //向左滑动 获取下一页的数据
                        checkCacheNextData();
                    }
                } else if (state == 0) {
                    moveRight = false;
                    moveLeft = false;
                }
            }
        });
        mWeekViewPagerAdapter.setWeekViewPagerAdapterListener(new WeekViewPagerAdapter.WeekViewPagerAdapterListener() {
            @Override
            public void onClickDate(LocalDate date) {
                if (mDateClickListener != null) {
                    mDateClickListener.onSelectDate(date);
                }
                setCurrentSelectDateTitle(date);
            }
        });
        setViewPagerScrollSpeed();
    }

    /**
     * Shows the top margin and hides the top content. The title turns white, and the weekday row
     * and pager get the same background color.
     */
    protected void toType() {
        mTopMarginLayout.setVisibility(View.VISIBLE);
        int themeBgColor = Color.parseColor("#991a37");
        mTopContentLayout.setBackgroundColor(themeBgColor);
        mTopContentLayout.setVisibility(GONE);
        mTitle.setTextColor(Color.WHITE);

        LinearLayout mWeeksView = (LinearLayout) findViewById(R.id.days);
        mWeeksView.setBackgroundColor(themeBgColor);
        mWeekViewPager.setBackgroundColor(themeBgColor);
    }

    /**
     * 隐藏顶部的日期
     */
    public void hideTop() {
        mTopContentLayout.setVisibility(GONE);
    }

    /**
     * onLoadData always fires for the week after the last cached one, but a page is added only
     * when the current page is within the last two cached pages. With mStartPosition 1000, three
     * weeks and current 1001, 1001 - 1000 + 1 = 2 is at least 3 - 2 = 1, so the new week goes at
     * position 1003, right after 1002.
     */
    protected void checkCacheNextData() {
        int currentPosition = mWeekViewPagerAdapter.getCurrentPosition();
        List<Week> dataList = mWeekViewPagerAdapter.getDataList();
        Week week = dataList.get(dataList.size() - 1);
        LocalDate localDate = week.getFrom().plusWeeks(1);

        if (mOnDateChangeListener != null) {
            mOnDateChangeListener.onLoadData(localDate, true);
        }

        if (currentPosition - mStartPosition + 1 >= dataList.size() - 2) {
            int size = dataList.size() + mStartPosition;


            // Built with the same arguments as the weeks in resetLocationDate, apart from its
            // start date.
            week = new Week(localDate, LocalDate.now(), LocalDate.now().minusYears(100), LocalDate.now().plusYears(100), 0);
            mWeekViewPagerAdapter.addWeek(week, size);
            Logger.d(TAG, "checkCacheNextData()缓存下一页" + size + " date=" + localDate);
        }
    }

    /**
     * Mirrors checkCacheNextData for the front. onLoadData always fires for the week before the
     * first cached one, and a week is inserted only when the current page is at most two pages
     * after mStartPosition. With mStartPosition 1000 and current 1001 the gap is 1, so
     * mStartPosition becomes 999 and the new week sits at 999.
     */
    protected void checkCachePreData() {
        int currentPosition = mWeekViewPagerAdapter.getCurrentPosition();

        Week firstWeek = mWeekViewPagerAdapter.getDataList().get(0);
        LocalDate localDate = firstWeek.getFrom().minusWeeks(1);
        if (mOnDateChangeListener != null) {
            mOnDateChangeListener.onLoadData(localDate, false);
        }

        if (currentPosition - mStartPosition <= 2) {
            mStartPosition--;
            Week week = new Week(localDate, LocalDate.now(), LocalDate.now().minusYears(100), LocalDate.now().plusYears(100), 0);
            mWeekViewPagerAdapter.addWeekByFirst(week, mStartPosition);
            // Passed on so the adapter's start matches mStartPosition after the insert at the
            // front.
            mWeekViewPagerAdapter.setStartPosition(mStartPosition);
            Logger.d(TAG, "checkCachePreData()缓存上一页" + mStartPosition + " date=" + localDate);
        }
    }

    /**
     * Uses reflection to replace ViewPager's private mScroller field with a FixedSpeedScroller on
     * an accelerate-decelerate curve. If the field cannot be found or set, the exception is
     * swallowed and the pager keeps its own scroller.
     */
    private void setViewPagerScrollSpeed() {
        try {
            Field mScroller = null;
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            AccelerateDecelerateInterpolator sInterpolator = new AccelerateDecelerateInterpolator();
            FixedSpeedScroller scroller = new FixedSpeedScroller(mWeekViewPager.getContext(),
                    sInterpolator);
            mScroller.set(mWeekViewPager, scroller);
        } catch (NoSuchFieldException e) {
        } catch (IllegalArgumentException e) {
        } catch (IllegalAccessException e) {
        }
    }

    public CalendarManager getManager() {
        return null;
    }

    /**
     * Returns true only when the pager animates to another cached page. Resets and same-week
     * selections return false.
     */
    public boolean onChangeWeekView(LocalDate selectDate) {
        LocalDate currentWeekFrom = null;
        if (mWeekViewPagerAdapter.getCurrentWeek() != null) {
            currentWeekFrom = mWeekViewPagerAdapter.getCurrentWeek().getFrom();
        }
        // In Joda, withDayOfWeek(1) is Monday, so the target is compared by the Monday of its
        // week.
        LocalDate selectWeekFrom = selectDate.withDayOfWeek(1);
        if (currentWeekFrom != null) {
            //判断有没有缓存到日期
            boolean hasAdd = isHasAdd(selectWeekFrom);
            if (!hasAdd) {
                //重置数据即可
                resetLocationDate(selectWeekFrom);
                setCurrentSelectDateTitle(selectDate);
                return false;
            }
            
            //判断左滑还是右滑
            int compareTo = currentWeekFrom.compareTo(selectWeekFrom);
            // A positive result means the shown week is later than the target, so the pager moves
            // back to the target week's page. Caching runs first so a page exists on that side.
            if (compareTo > 0) {
                checkCachePreData();
                //向右滑动

                mWeekViewPager.setCurrentItem(mWeekViewPager.getCurrentItem() - Weeks.weeksBetween(selectWeekFrom, currentWeekFrom).getWeeks(), true);
                mWeekViewPagerAdapter.setSelectDateFlagByLocalDate(selectDate);
                setCurrentSelectDateTitle(selectDate);
                return true;
            } else if (compareTo < 0) {
                // The shown week is earlier, so the cache is extended forward and the pager
                // advances by the week count. A target three weeks later moves the pager from item
                // n to n + 3.
                checkCacheNextData();
                //向左滑动
                mWeekViewPager.setCurrentItem(mWeekViewPager.getCurrentItem() + Weeks.weeksBetween(currentWeekFrom, selectWeekFrom).getWeeks(), true);
                mWeekViewPagerAdapter.setSelectDateFlagByLocalDate(selectDate);
                setCurrentSelectDateTitle(selectDate);
                return true;
            } else {
                // Same week: only the selected day and the title change, and the pager does not
                // move.
                mWeekViewPagerAdapter.setSelectDateFlagByLocalDate(selectDate);
                setCurrentSelectDateTitle(selectDate);
                return false;
            }
        } else {
            // With no current week in the adapter, the list is built around the target instead.
            resetLocationDate(selectWeekFrom);
            setCurrentSelectDateTitle(selectDate);
            return false;
        }
    }

    /**
     * 请求之前判断数据是否已缓存
     */
    protected boolean isHasAdd(LocalDate from) {
        // Matches each cached week's start by exact equality. A date that is not some week's from
        // counts as uncached, even if it falls inside a cached week.
        boolean flag = false;
        List<Week> dataList = mWeekViewPagerAdapter.getDataList();
        for (Week week : dataList) {
            if (week.getFrom().equals(from)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    protected void resetLocationDate(LocalDate localDate) {
        List<Week> weeks = new ArrayList<>();
        // The target week goes in the middle with one week on each side, so either swipe direction
        // has a page to move to.
        Week week = new Week(localDate.minusWeeks(1), LocalDate.now(), LocalDate.now().minusYears(100), LocalDate.now().plusYears(100), 0);
        weeks.add(week);
        week = new Week(localDate, LocalDate.now(), LocalDate.now().minusYears(100), LocalDate.now().plusYears(100), 0);
        weeks.add(week);
        week = new Week(localDate.plusWeeks(1), LocalDate.now(), LocalDate.now().minusYears(100), LocalDate.now().plusYears(100), 0);
        weeks.add(week);

        // The new list starts one page before the current position, so the middle week lands on
        // the current page. When that would be negative, it starts at Integer.MAX_VALUE / 2, which
        // leaves room to add weeks in both directions.
        mStartPosition = mWeekViewPagerAdapter.getCurrentPosition() - 1;
        if (mStartPosition < 0) {
            mStartPosition = Integer.MAX_VALUE / 2;
        }
        mWeekViewPagerAdapter.resetDataList(weeks, mStartPosition);
        mWeekViewPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Order matters here. The date must be set before populateLayout draws the title, and the
     * pager then moves to mStartPosition + 1, the middle of the three weeks resetLocationDate just
     * cached.
     */
    public void init(LocalDate selectDate) {
        this.mCurrentSelectDate = selectDate;
        populateLayout();
        resetLocationDate(this.mCurrentSelectDate);
        mWeekViewPager.setCurrentItem(mStartPosition + 1);
    }

    @Override
    public void onClick(View op) {
        int id = op.getId();
        if (id == R.id.prev) {
            prevOrNext(op, false);
        } else if (id == R.id.next) {
            prevOrNext(op, true);
        } else if (id == R.id.today) {
            LocalDate now = LocalDate.now();
            selectedDate(now);
        } else if (id == com.welsara.base.R.id.title) {
            showDateTimePicker();
        }
    }

    /**
     * The cache is extended before the pager moves, so a page exists one step away. The selection
     * and title go to the start of the new week, and onLoadData asks for the week beyond it in the
     * same direction.
     */
    private void prevOrNext(View view, boolean isNext) {
        Week week;
        if (isNext) {
            checkCacheNextData();
            week = mWeekViewPagerAdapter.getNextWeek();
            mWeekViewPager.setCurrentItem(mWeekViewPager.getCurrentItem() + 1, true);

            mWeekViewPagerAdapter.setSelectDateFlagByLocalDate(week.getFrom());
            setCurrentSelectDateTitle(week.getFrom());
            if (mOnDateChangeListener != null) {
                mOnDateChangeListener.onSelectDateChange(week.getFrom());
                mOnDateChangeListener.onLoadData(week.getFrom().plusWeeks(1), true);
            }
            return;
        } else {
            checkCachePreData();
            week = mWeekViewPagerAdapter.getPreWeek();
            mWeekViewPager.setCurrentItem(mWeekViewPager.getCurrentItem() - 1, true);

            mWeekViewPagerAdapter.setSelectDateFlagByLocalDate(week.getFrom());
            setCurrentSelectDateTitle(week.getFrom());
            if (mOnDateChangeListener != null) {
                mOnDateChangeListener.onSelectDateChange(week.getFrom());
                mOnDateChangeListener.onLoadData(week.getFrom().minusWeeks(1), false);
            }
            return;
        }
    }

    /**
     * Rebuilds the week list around the date instead of paging to it, so the listener gets
     * onResetDateSelected rather than onSelectDateChange.
     */
    public void selectedDate(LocalDate date) {
        resetLocationDate(date);
        setCurrentSelectDateTitle(date);
        mWeekViewPagerAdapter.setSelectDateFlagByLocalDate(date);
        if (mOnDateChangeListener != null) {
            mOnDateChangeListener.onResetDateSelected(date);
        }
    }

    /**
     * The dialog is built once and kept. Its listener, starting date and hidden time picker are
     * set only on that first call, and later taps just show it again. A confirmed date goes
     * through selectedDate, and cancel does nothing.
     */
    private void showDateTimePicker() {
        if (mDateTimePickerDialog == null) {
            mDateTimePickerDialog = new RemindDateTimePickerDialog(getContext(), RemindDateTimePickerDialog.DateTimeType.PICK_DATE);
            mDateTimePickerDialog.setTimeSetListener(new RemindDateTimePickerDialog.DateTimeSetListener() {
                @Override
                public void onDateTimeSetChange(Calendar dateTime, RemindInadvance remindInAdvance) {
                    selectedDate(LocalDate.fromCalendarFields(dateTime));
                }

                @Override
                public void onCancel() {

                }
            });
            mDateTimePickerDialog.setDate(Calendar.getInstance(Locale.getDefault()));
            mDateTimePickerDialog.hideTimePicker(true);
        }
        mDateTimePickerDialog.show();
    }

    /**
     *
     * @param flags 传入的每个日期 是否有日历信息
     * @param from 日期
     */
    public void setFlags(boolean[] flags, LocalDate from) {
        Logger.d(TAG, "setFlags=" + from.toString());
        mWeekViewPagerAdapter.setFlags(flags, from);
    }

    public void setOnDateChangeListener(OnDateChangeListener onDateChangeListener) {
        this.mOnDateChangeListener = onDateChangeListener;
    }

    public void setDateClickListener(OnDateClickListener onDateSelectListener) {
        this.mDateClickListener = onDateSelectListener;
    }

    public interface OnDateClickListener {
        void onSelectDate(LocalDate date);
    }

    public interface OnDateChangeListener {
        /**
         * 当开始显示新奇的一周时候。会调用该接口，可用于加载该周的日历数据
         * @param isNext true 下一页  false 上一页
         */
        void onLoadData(LocalDate date, boolean isNext);

        /**
         * 选中另一天，并且那一天显示的周要重置时候
         */
        void onResetDateSelected(LocalDate startDate);

        /**
         * 点击下一页或者上一页后，选中的日期变化，回调该方法
         */
        void onSelectDateChange(LocalDate from);
    }

    /**
     * Runs once per view, guarded by mInitialized. It labels the first seven children of the days
     * row Monday to Sunday by index, so that row needs at least seven TextView children.
     */
    private void populateDays() {
        if (!mInitialized) {
            LinearLayout days = (LinearLayout) findViewById(R.id.days);
            LocalDate now = LocalDate.now();
            LocalDate date = now.withDayOfWeek(DateTimeConstants.SUNDAY);
            for (int c = 0; c < 7; c++) {
                TextView dateCell = (TextView) days.getChildAt(c);
                dateCell.setText(WEEK_FORMAT_ARRAY[c]);
                date = date.plusDays(1);
            }
            mInitialized = true;
        }
    }

    public void setCurrentSelectDateTitle(LocalDate date) {
        mCurrentSelectDate = date;
        setTitleView();
    }

    /**
     * The title is the month and day in MM-dd form, a space, then TimeUtil's string for the Joda
     * day of week, which runs from 1 for Monday to 7 for Sunday.
     */
    protected void setTitleView() {
        mTitle.setText(mSimpleDateFormat.format(mCurrentSelectDate.toDate()) + " " + TimeUtil.getWeekString(mCurrentSelectDate.getDayOfWeek()));
    }

    /**
     * init calls this before the first reset, so mCurrentSelectDate must already be set. Both
     * arrow buttons are enabled on each call.
     */
    public void populateLayout() {
        populateDays();

        setTitleView();

        mPrev.setEnabled(true);
        mNext.setEnabled(true);
    }
}
