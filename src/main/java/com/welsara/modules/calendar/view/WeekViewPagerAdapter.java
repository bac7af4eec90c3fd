/*
 * Supplies week pages to a ViewPager that reports Integer.MAX_VALUE pages, and maps each pager
 * position to an index in the week list by subtracting mStartPosition. Pages are WeekPagerItemView
 * instances cached by pager position in mHashMap: instantiateItem fills it and destroyItem empties
 * it. getCurrentWeek and its neighbours read that cache at the position recorded by
 * setPrimaryItem. Flag arrays are stored under each week's first date, so pages built later pick
 * them up. Day taps on a page pass through mWeekPagerListener to the registered
 * WeekViewPagerAdapterListener.
 */
package com.welsara.modules.calendar.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.welsara.base.util.Logger;
import com.welsara.modules.calendar.view.manager.Week;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.LocalDate;

public class WeekViewPagerAdapter extends PagerAdapter {

    private Context mContext;

    /**
     * Live page views keyed by ViewPager position, not by week index.
     */
    private HashMap<Integer, WeekPagerItemView> mHashMap;


    protected WeekViewPagerAdapterListener mWeekViewPagerAdapterListener;
    private HashMap<LocalDate, WeekPagerItemView> mWeekHashMap = new HashMap<LocalDate, WeekPagerItemView>();

    /**
     * Flag arrays keyed by a week's first date, from Week.getFrom(); they are kept even while no
     * page shows that week.
     */
    private HashMap<LocalDate, boolean[]> mFlagsHashMap = new HashMap<LocalDate, boolean[]>();
    protected List<Week> mDataList = new ArrayList<Week>();
    /**
     * Pager position that maps to index 0 of mDataList; with 1000 here, position 1003 shows
     * mDataList.get(3).
     */
    private int mStartPosition;
    /**
     * Last position passed to setPrimaryItem; the week getters read the cache around it.
     */
    protected int mCurrentPosition;
    protected int mShowType;


    public WeekViewPagerAdapter(Context context, List<Week> dataList, int mShowType) {
        this.mContext = context;
        if (dataList != null) {
            mDataList = dataList;
        }
        mHashMap = new HashMap<Integer, WeekPagerItemView>();
        this.mShowType = mShowType;
    }

    public interface WeekViewPagerAdapterListener {
        public void onClickDate(LocalDate localDate);
    }

    @Override
    public int getCount() {
        // Paging is effectively unbounded; which positions show a week depends on mDataList and
        // mStartPosition.
        return Integer.MAX_VALUE;
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes ViewPager rebuild every page on notifyDataSetChanged, so
        // pages follow a shifted mStartPosition after weeks are prepended.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        ((ViewPager) container).removeView(view);
        // Dropping the cache entry means a later visit to this position builds a fresh view.
        mHashMap.remove(position);
        Logger.d("WeekViewPagerAdapter=>", "destroyItem=" + position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        WeekPagerItemView itemView = null;
        int currentPosition = position - mStartPosition;

        Logger.d("WeekViewPagerAdapter>>>>>>", "position=>" + position + " mStartPosition=>" + mStartPosition + " instantiateItem=" + currentPosition);
        // A cached view must leave any previous parent before addView, because Android rejects
        // adding a view that already has a parent.
        if (mHashMap.containsKey(position)) {
            itemView = mHashMap.get(position);
            ViewParent vp = itemView.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(itemView);
            }
            ((ViewPager) container).addView(itemView);
        } else {
            itemView = new WeekPagerItemView(mContext);
            itemView.setShowType(mShowType);
            mHashMap.put(position, itemView);
            ((ViewPager) container).addView(itemView);
        }
        itemView.setWeekPagerListener(mWeekPagerListener);
        // Positions before mStartPosition or past the list end get a view with no week set; with
        // start 1000 and five weeks, position 1007 gives index 7, which fails the size check.
        if (currentPosition >= 0 && mDataList != null && mDataList.size() > 0) {
            if (currentPosition < mDataList.size()) {
                Week w = mDataList.get(currentPosition);
                // Null when setFlags was never called for this week.
                boolean[] flags = mFlagsHashMap.get(w.getFrom());
                itemView.setFlags(flags);
                itemView.setData(w);
                mWeekHashMap.put(w.getFrom(), itemView);
            }
        }
        return itemView;
    }

    public void setStartPosition(int first) {
        mStartPosition = first;
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    protected WeekPagerItemView.WeekPagerListener mWeekPagerListener = new WeekPagerItemView.WeekPagerListener() {

        @Override
        public void onDayViewSelect(LocalDate date) {
            if (mWeekViewPagerAdapterListener != null) {
                mWeekViewPagerAdapterListener.onClickDate(date);
            }
        }

    };

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        Logger.d("WeekViewPagerAdapter>>>>>>", "mCurrentPosition=>" + position);
        mCurrentPosition = position;
    }

    public Week getCurrentWeek() {

        // Null when no page is cached at the current position.
        return mHashMap.get(mCurrentPosition) != null ? mHashMap.get(mCurrentPosition).getWeek() : null;
    }

    public Week getPreWeek() {
        // Neighbours also come only from the cache, so they are null until the adjacent page has
        // been instantiated.
        return mHashMap.get(mCurrentPosition - 1) != null ? mHashMap.get(mCurrentPosition - 1).getWeek() : null;
    }

    public Week getNextWeek() {
        return mHashMap.get(mCurrentPosition + 1) != null ? mHashMap.get(mCurrentPosition + 1).getWeek() : null;
    }

    public List<Week> getDataList() {
        return mDataList;
    }

    public void addWeek(Week week, int position) {
        // The week is not added when a page already exists at this position. Appending leaves
        // mStartPosition unchanged.
        if (mHashMap.containsKey(position)) {
            return;
        }
        mDataList.add(week);
    }

    public void addWeekByFirst(Week week, int position) {
        if (mHashMap.containsKey(position)) {
            return;
        }
        // Prepending shifts every index by one, so the start moves to the new week's position;
        // going from start 1000 to 999 keeps position 1000 on the old first week, now at index 1.
        mDataList.add(0, week);
        mStartPosition = position;
    }

    public void resetDataList(List<Week> dataList, int position) {
        // Swaps the list reference only; existing pages change once ViewPager rebuilds them.
        mDataList = dataList;
        mStartPosition = position;
    }


    public void setSelectDateFlagByLocalDate(LocalDate localDate) {
        // Each cached page re-marks its day views against the given date.
        for (Map.Entry<Integer, WeekPagerItemView> entry : mHashMap.entrySet()) {
            WeekPagerItemView view = entry.getValue();
            if (view != null) {
                view.resetDayView(localDate);
            }
        }
    }

    public void setFlags(boolean[] flags, LocalDate localDate) {
        // Stored first so that pages built later get the flags. Then at most one live page, the
        // first whose week starts on localDate, is updated and redrawn.
        mFlagsHashMap.put(localDate, flags);
        for (Map.Entry<Integer, WeekPagerItemView> entry : mHashMap.entrySet()) {
            WeekPagerItemView view = entry.getValue();
            if (view.getWeek() != null && view.getWeek().getFrom().equals(localDate)) {
                view.setFlags(flags);
                view.populateWeekLayout();
                Logger.d("WeekViewPagerAdapter", "setFlags=" + localDate.toString());
                break;
            }
        }
    }

    public void setWeekViewPagerAdapterListener(WeekViewPagerAdapterListener onClickDate) {
        mWeekViewPagerAdapterListener = onClickDate;
    }


}
