/*
 * Adapts a list of day groups into an expandable list, where each header shows a group's title and
 * each child row is a CalendarData item. Child rows are built and filled by separate population
 * helpers, chosen by the item's data type and, for the fallback case, by whether it is a
 * CalendarNoteData. The data list is shared state, and several helpers work in flat positions:
 * each group counts as one header row plus one row per child. Groups are added with duplicates
 * skipped and kept sorted by date, or swapped in place; each change ends with
 * notifyDataSetChanged.
 */
package com.welsara.modules.calendar.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.ui.expandable.BaseExpandableAdapterHelper;
import com.welsara.modules.calendar.data.entity.WorkDataGroup;
import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.calendar.data.model.impl.CalendarNoteData;
import com.welsara.modules.calendar.ui.CalendarHomeAdapterAgendaPopulation;
import com.welsara.modules.calendar.ui.CalendarHomeAdapterEventPopulation;
import com.welsara.modules.calendar.ui.CalendarHomeAdapterNoteRemindPopulation;
import com.welsara.modules.calendar.ui.CalendarHomeAdapterRemindPopulation;
import com.welsara.modules.calendar.ui.CalendarHomeAdapterTaskPopulation;
import com.cyrofen.baoyi.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.joda.time.LocalDate;

public class WorkAdapter extends BaseExpandableAdapterHelper<WorkDataGroup, AbsBaseAdapter.ViewHolder, CalendarData> {

    /**
     * View type ids returned by getChildType; ExpandableListView requires them to lie in the range
     * 0 to getChildTypeCount() minus 1.
     */
    private static final int CHILD_VIEW_TYPE_AGENDA = 0;
    private static final int CHILD_VIEW_TYPE_REMIND = 1;
    private static final int CHILD_VIEW_TYPE_NOTE_REMIND = 2;
    private static final int CHILD_VIEW_TYPE_ITEM_GROUP = 3;

    /**
     * Each helper gets this adapter, so it can look up groups and the context when building or
     * filling its row type.
     */
    private WorkAdapterItemGroupPopulation mItemGroupPopulation = new WorkAdapterItemGroupPopulation(this);
    private CalendarHomeAdapterAgendaPopulation mAgendaPopulation = new CalendarHomeAdapterAgendaPopulation(this);
    private CalendarHomeAdapterNoteRemindPopulation mNoteRemindPopulation = new CalendarHomeAdapterNoteRemindPopulation(this);
    private CalendarHomeAdapterRemindPopulation mRemindPopulation = new CalendarHomeAdapterRemindPopulation(this);
    private CalendarHomeAdapterEventPopulation mEventPopulation = new CalendarHomeAdapterEventPopulation(this);
    private CalendarHomeAdapterTaskPopulation mTaskPopulation = new CalendarHomeAdapterTaskPopulation(this);

    /**
     * When true, headers get a white background and no title padding.
     */
    protected boolean isHideTitle;

    public WorkAdapter(Context context, List<WorkDataGroup> list, ExpandableListView expandableListView) {
        super(context, list, expandableListView);
    }

    public WorkAdapter(Context context, List<WorkDataGroup> list, ExpandableListView expandableListView, boolean isHideTitle) {
        super(context, list, expandableListView);
        this.isHideTitle = isHideTitle;
    }

    @Override
    protected View getGroupConvertView(int groupPosition) {
        return View.inflate(getContext(), R.layout.calendar_home_list_group, null);
    }

    @Override
    protected View getChildConvertView(int groupPosition, int childPosition) {
        // The inflated layout must match the populator that convertChild later picks, so the
        // choice goes through getChildType.
        int childType = getChildType(groupPosition, childPosition);
        if (childType == CHILD_VIEW_TYPE_AGENDA) {
            return mAgendaPopulation.getChildConvertView(groupPosition, childPosition);
        } else if (childType == CHILD_VIEW_TYPE_NOTE_REMIND) {
            return mNoteRemindPopulation.getChildConvertView(groupPosition, childPosition);
        } else if (childType == CHILD_VIEW_TYPE_ITEM_GROUP) {
            return mItemGroupPopulation.getChildConvertView(groupPosition, childPosition);
        } else {
            return mRemindPopulation.getChildConvertView(groupPosition, childPosition);
        }
    }

    @Override
    protected void convertGroup(AbsBaseAdapter.ViewHolder viewHolder, WorkDataGroup group, int groupPosition) {
        // A null group leaves the recycled header view unchanged.
        if (group == null) {
            return;
        }
        TextView groupTitle = (TextView) viewHolder.getView(R.id.tv_group_title);
        if (isHideTitle) {
            viewHolder.getView(R.id.layout_group_title).setBackgroundColor(Color.WHITE);
            groupTitle.setPadding(0, 0, 0, 0);
        }
        groupTitle.setText(group.getGroupTitle());
    }

    @Override
    protected void convertChild(AbsBaseAdapter.ViewHolder viewHolder, CalendarData item, int groupPosition, int childPosition) {
        // Task and Event items get their own populators here, but getChildType gives them the
        // note-remind or remind view type, so their views are inflated by those helpers.
        CalendarData.DataType type = item.getType();
        if (type == CalendarData.DataType.Task) {
            mTaskPopulation.convertChild(viewHolder, item, groupPosition, childPosition);
        } else if (type == CalendarData.DataType.Agenda) {
            mAgendaPopulation.convertChild(viewHolder, item, groupPosition, childPosition);
        } else if (type == CalendarData.DataType.Title) {
            mItemGroupPopulation.convertChild(viewHolder, item, groupPosition, childPosition);
        } else if (type == CalendarData.DataType.Event) {
            mEventPopulation.convertChild(viewHolder, item, groupPosition, childPosition);
        } else {
            if (item instanceof CalendarNoteData) {
                mNoteRemindPopulation.convertChild(viewHolder, item, groupPosition, childPosition);
            } else {
                mRemindPopulation.convertChild(viewHolder, item, groupPosition, childPosition);
            }
        }
    }

    @Override
    public int getChildTypeCount() {
        // Must equal the number of distinct ids getChildType can return, which is four.
        return 4;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        CalendarData data = getChild(groupPosition, childPosition);
        CalendarData.DataType type = data.getType();
        // Order matters: Agenda and Title are checked by type first, and only the remaining types
        // are split by the CalendarNoteData class.
        if (type == CalendarData.DataType.Agenda) {
            return CHILD_VIEW_TYPE_AGENDA;
        } else if (type == CalendarData.DataType.Title) {
            return CHILD_VIEW_TYPE_ITEM_GROUP;
        } else if (data instanceof CalendarNoteData) {
            return CHILD_VIEW_TYPE_NOTE_REMIND;
        } else {
            return CHILD_VIEW_TYPE_REMIND;
        }
    }

    /**
     * Returns the group index whose date equals the given date, or -1 if no group matches.
     */
    public int getPositionByLocalDate(LocalDate localDate) {
        int count = mDataList.size();
        for (int i = 0; i < count; i++) {
            if (mDataList.get(i).getLocalDate().equals(localDate)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Counts one header row plus all child rows for each group before the match. For groups with 2
     * and 3 children and a date matching the third group, this gives (1+2)+(1+3)=7. If no date
     * matches, it returns the total row count.
     */
    public int getFlatPositionByLocalDate(LocalDate localDate) {
        int count = mDataList.size();
        int position = 0;
        for (int i = 0; i < count; i++) {
            WorkDataGroup group = mDataList.get(i);
            if (group.getLocalDate().equals(localDate)) {
                break;
            }
            position++;
            position += group.getChildList().size();
        }
        return position;
    }

    public List<WorkDataGroup> getWorkDataGroups() {
        return mDataList;
    }

    /**
     * 获得当前位置分组的日期
     *
     * @param currentPosition 索引
     * @return 该分组的日期
     */
    public LocalDate getCurrentGroupDate(int currentPosition) {
        int count = mDataList.size();
        int position = 0;
        for (int i = 0; i < count; i++) {
            // Only a header's flat position matches. With groups of 2 and 3 children, headers sit
            // at 0 and 3, so position 4 reaches 7 > 4, breaks out, and returns null.
            if (position == currentPosition) {
                return mDataList.get(i).getLocalDate();
            }
            position++;
            position += mDataList.get(i).getChildList().size();
            if (position > currentPosition) {
                break;
            }
        }
        return null;
    }

    public int getViewHeight() {
        int height = 0;
        // Sums the natural heights of the headers and children of the first 13 groups only, so the
        // list must hold at least that many groups.
        for (int i = 0; i < 13; i++) {
            WorkDataGroup group = mDataList.get(i);
            View groupView = getGroupView(i, true, null, null);
            // UNSPECIFIED in both dimensions lets each view report its own wanted height, without
            // limits from a parent.
            groupView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += groupView.getMeasuredHeight();
            int childCount = group.getChildList().size();
            for (int j = 0; j < childCount; j++) {
                View childView = getChildView(i, j, false, null, null);
                childView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                height += childView.getMeasuredHeight();
            }
        }
        return height;
    }

    public void addWorkDataGroup(int position, List<WorkDataGroup> workDataGroup) {
        // Always inserts at the front and ignores the position argument; the list is not re-sorted
        // here.
        mDataList.addAll(0, workDataGroup);
        notifyDataSetChanged();
    }

    public int addWorkDataGroup(List<WorkDataGroup> addDataList) {
        int addCount = 0;
        for (WorkDataGroup group : addDataList) {
            // Duplicates are found with contains, so WorkDataGroup equality decides what is
            // skipped. Each added group counts 1 + children rows, so a group with 2 children adds
            // 3.
            if (!mDataList.contains(group)) {
                addCount += group.getChildList().size();
                addCount++;
                mDataList.add(group);
            }
        }
        // Keeps groups in ascending date order, which the date lookups and flat positions above
        // depend on.
        Collections.sort(mDataList, new Comparator<WorkDataGroup>() {
            @Override
            public int compare(WorkDataGroup lhs, WorkDataGroup rhs) {
                return lhs.getLocalDate().compareTo(rhs.getLocalDate());
            }
        });
        notifyDataSetChanged();
        return addCount;
    }

    public void updateWorkDataGroup(List<WorkDataGroup> updateList) {
        for (WorkDataGroup group : updateList) {
            // The match is found with equals, and the group is replaced at the same index so the
            // order is kept; groups not already in the list are ignored.
            int index = mDataList.indexOf(group);
            if (index != -1) {
                mDataList.remove(index);
                mDataList.add(index, group);
            }
        }
        notifyDataSetChanged();
    }

}
