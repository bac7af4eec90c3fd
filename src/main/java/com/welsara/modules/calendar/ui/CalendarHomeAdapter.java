/*
 * Binds calendar entries, grouped under titled sections, to an expandable list with one group row
 * layout and three child view types. Group rows show only the group title. For each child, the
 * adapter picks a view type from the entry's data type and class and has the matching population
 * object inflate that layout. Binding is then handed to a population chosen mainly by data type,
 * with Task and Event entries getting their own binders. Every population keeps a reference back
 * to this adapter, which supplies the context and the single DataChangedCallback it reports
 * changes through.
 */
package com.welsara.modules.calendar.ui;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.ui.expandable.BaseExpandableAdapterHelper;
import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.calendar.data.model.CalendarDataGroup;
import com.welsara.modules.calendar.data.model.impl.CalendarNoteData;
import com.cyrofen.baoyi.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

@SuppressWarnings("unchecked")
public class CalendarHomeAdapter extends BaseExpandableAdapterHelper<CalendarDataGroup, AbsBaseAdapter.ViewHolder, CalendarData> {

    /**
     * Child view type ids. getChildType returns only these three values, so they must stay between
     * 0 and getChildTypeCount() - 1 for the list to recycle child views by type.
     */
    private final static int CHILD_VIEW_TYPE_AGENDA = 0;
    private final static int CHILD_VIEW_TYPE_REMIND = 1;
    private final static int CHILD_VIEW_TYPE_NOTE_REMIND = 2;

    private CalendarHomeAdapterAgendaPopulation mAgendaPopulation = new CalendarHomeAdapterAgendaPopulation(this);
    private CalendarHomeAdapterNoteRemindPopulation mNoteRemindPopulation = new CalendarHomeAdapterNoteRemindPopulation(this);
    private CalendarHomeAdapterRemindPopulation mRemindPopulation = new CalendarHomeAdapterRemindPopulation(this);
    private CalendarHomeAdapterEventPopulation mEventPopulation = new CalendarHomeAdapterEventPopulation(this);
    private CalendarHomeAdapterTaskPopulation mTaskPopulation = new CalendarHomeAdapterTaskPopulation(this);

    /**
     * Receives changes reported through notifyDataChanged. It stays null until
     * setDataChangedCallback is called, and until then reports are dropped.
     */
    private DataChangedCallback mDataChangedCallback;

    public CalendarHomeAdapter(Context context, List<CalendarDataGroup> groups, ExpandableListView expandableListView) {
        super(context, groups, expandableListView);
    }

    @Override
    protected View getGroupConvertView(int groupPosition) {
        return View.inflate(getContext(), R.layout.calendar_home_list_item_group, null);
    }

    @Override
    protected void convertGroup(AbsBaseAdapter.ViewHolder holder, CalendarDataGroup item, int groupPosition) {
        if (item == null) {
            return ;
        }
        TextView agendaDisplayType = (TextView) holder.getView(R.id.agenda_display_type);
        agendaDisplayType.setText(item.getGroupTitle());

    }

    /**
     * 三种子视图类型：日程、普通提醒、备注提醒
     */
    @Override
    public int getChildTypeCount() {
        return 3;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // The data type is tested before the class. An Agenda-typed entry therefore gets type 0
        // whatever its class, and every other entry, Task and Event included, gets type 1 unless
        // it is a CalendarNoteData.
        CalendarData item = getChild(groupPosition, childPosition);
        if (item.getType() == CalendarData.DataType.Agenda) {
            return CHILD_VIEW_TYPE_AGENDA;
        } else if (item instanceof CalendarNoteData) {
            return CHILD_VIEW_TYPE_NOTE_REMIND;
        }
        return CHILD_VIEW_TYPE_REMIND;
    }

    @Override
    protected View getChildConvertView(int groupPosition, int childPosition) {
        // The layout is chosen from the same type the list recycles by, so a reused view matches
        // its type's layout. Non-agenda Task and Event entries end up with the plain remind layout
        // here.
        int childType = getChildType(groupPosition, childPosition);
        if (childType == CHILD_VIEW_TYPE_AGENDA) {
            return mAgendaPopulation.getChildConvertView(groupPosition, childPosition);
        } else if (childType == CHILD_VIEW_TYPE_NOTE_REMIND) {
            return mNoteRemindPopulation.getChildConvertView(groupPosition, childPosition);
        }
        return mRemindPopulation.getChildConvertView(groupPosition, childPosition);
    }

    @Override
    protected void convertChild(AbsBaseAdapter.ViewHolder holder, CalendarData item, int groupPosition, int childPosition) {
        // Binding dispatches on data type first and on class only for the remaining entries. For
        // example, an Event entry is bound by the event population onto the remind layout it got
        // from getChildConvertView.
        CalendarData.DataType dataType = item.getType();
        if (dataType == CalendarData.DataType.Task) {
            // 任务
            mTaskPopulation.convertChild(holder, item, groupPosition, childPosition);
        } else if (dataType == CalendarData.DataType.Agenda) {
            // 日程
            mAgendaPopulation.convertChild(holder, item, groupPosition, childPosition);
        } else if (dataType == CalendarData.DataType.Event) {
            // 事件
            mEventPopulation.convertChild(holder, item, groupPosition, childPosition);
        } else if (item instanceof CalendarNoteData){
            // 备注提醒
            mNoteRemindPopulation.convertChild(holder, item, groupPosition, childPosition);
        } else {
            // 普通提醒
            mRemindPopulation.convertChild(holder, item, groupPosition, childPosition);
        }
    }

    public void setDataChangedCallback(DataChangedCallback callback) {
        mDataChangedCallback = callback;
    }

    public interface DataChangedCallback {
        public void onDataChanged(CalendarData data);
    }

    public static abstract class CalendarHomeAdapterChildPopulation {

        protected BaseExpandableAdapterHelper mAdapter;

        public CalendarHomeAdapterChildPopulation(BaseExpandableAdapterHelper adapter) {
            this.mAdapter = adapter;
        }

        public abstract View getChildConvertView(int groupPosition, int childPosition);

        public abstract void convertChild(AbsBaseAdapter.ViewHolder holder, CalendarData item, int groupPosition, int childPosition);

        protected Context getContext() {
            return mAdapter.getContext();
        }

        /**
         * Formats an epoch-millisecond time as 24-hour hours and minutes in the default time zone;
         * for example, 2:05 pm local time gives "14:05". A new formatter is created on each call.
         */
        protected static String formatAgendaTime(long time) {
            SimpleDateFormat s = new SimpleDateFormat("HH:mm", Locale.getDefault());
            return s.format(time);
        }

        /**
         * Reaches the callback only when the owning adapter is a CalendarHomeAdapter with a
         * callback set; otherwise nothing happens.
         */
        protected void notifyDataChanged(CalendarData data) {
            if (mAdapter instanceof CalendarHomeAdapter) {
                if (((CalendarHomeAdapter) mAdapter).mDataChangedCallback != null) {
                    ((CalendarHomeAdapter) mAdapter).mDataChangedCallback.onDataChanged(data);
                }
            }
        }
    }
}
