/*
 * Shows a list of CalendarData as rows of two kinds: task items, and everything else, which uses
 * the agenda row. The layout is chosen per position from the item's type, and binding is passed to
 * one of two population helpers. Each helper keeps a reference to this adapter so it can reach its
 * Context. Rows whose type is null are reported as disabled but are still drawn with the agenda
 * layout.
 */
package com.welsara.modules.calendar.ui;

import android.content.Context;
import android.view.View;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.modules.calendar.data.model.CalendarData;
import com.cyrofen.baoyi.R;

import java.util.List;

public class CalendarAssocAdapter extends AbsBaseAdapter<CalendarData, AbsBaseAdapter.ViewHolder> {
    /**
     * Must equal the number of distinct values getItemViewType can return (0 and 1), because the
     * list view recycles rows separately for each view type.
     */
    private static final int VIEW_TYPE_COUNT = 2;
    private static final int VIEW_TYPE_SCHEDULE = 0;
    private static final int VIEW_TYPE_TASK = 1;

    private CalendarAssocAdapterAgendaPopulation mAgendaPopulation = new CalendarAssocAdapterAgendaPopulation(this);
    private CalendarAssocAdapterTaskPopulation mTaskPopulation = new CalendarAssocAdapterTaskPopulation(this);

    public CalendarAssocAdapter(Context context, List<CalendarData> list) {
        super(context, list);
    }

    @Override
    public int getItemViewType(int position) {
        CalendarData data = getItem(position);
        // A null type is not Task, so it falls to VIEW_TYPE_SCHEDULE and gets the agenda layout.
        return data.getType() == CalendarData.DataType.Task ? VIEW_TYPE_TASK : VIEW_TYPE_SCHEDULE;
    }

    @Override
    public boolean isEnabled(int position) {
        CalendarData data = getItem(position);
        // Items with no type still appear in the list but cannot be clicked.
        return data.getType() != null;
    }

    @Override
    protected View getConvertView(int position) {
        return View.inflate(getContext(), getItemViewType(position) == VIEW_TYPE_SCHEDULE ?
                R.layout.calendar_assoc_list_item_agenda : R.layout.calendar_assoc_list_item_task, null);
    }

    @Override
    protected void convert(AbsBaseAdapter.ViewHolder holder, CalendarData item, int position) {
        // This routing must agree with getItemViewType, or a task would be bound into an agenda
        // layout (or the reverse) and the view lookups would fail.
        if (item.getType() == CalendarData.DataType.Task) {
            mTaskPopulation.convert(holder, item, position);
        } else {
            mAgendaPopulation.convert(holder, item, position);
        }
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }
    
    /**
     * Base class for the row binders; it holds the adapter only to get its Context.
     */
    public static abstract class CalendarAssocAdapterChildPopulation {
        private CalendarAssocAdapter mAdapter;
        
        public CalendarAssocAdapterChildPopulation(CalendarAssocAdapter adapter) {
            mAdapter = adapter;
        }
        
        protected Context getContext() {
            return mAdapter.getContext();
        }
        
        public abstract void convert(AbsBaseAdapter.ViewHolder holder, CalendarData item, int position);
    }
}
