/*
 * Fills the title rows shown inside a day group, each backed by a CalendarEmptyGroupData. A row
 * shows the title, and the detail line only when its text is not empty. Its add button opens a
 * creation screen chosen by comparing the title with three fixed strings. The agenda choice passes
 * the group's date, so the item and the group at groupPosition must be these exact types, or the
 * casts fail.
 */
package com.welsara.modules.calendar.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.ui.expandable.BaseExpandableAdapterHelper;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.calendar.data.entity.WorkDataGroup;
import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.calendar.data.model.impl.CalendarEmptyGroupData;
import com.welsara.modules.calendar.ui.CalendarHomeAdapter;
import com.welsara.modules.calendar.ui.CalendarItemCreateActivity;
import com.cyrofen.baoyi.R;

public class WorkAdapterItemGroupPopulation extends CalendarHomeAdapter.CalendarHomeAdapterChildPopulation {

    public WorkAdapterItemGroupPopulation(BaseExpandableAdapterHelper adapter) {
        super(adapter);
    }

    @Override
    public View getChildConvertView(int groupPosition, int childPosition) {
        return View.inflate(getContext(), R.layout.calendar_home_list_item_group, null);
    }

    @Override
    public void convertChild(AbsBaseAdapter.ViewHolder viewHolder, final CalendarData item, final int groupPosition, int childPosition) {
        // Kept final so the click listener can read this group's date later.
        final WorkDataGroup workDataGroup = (WorkDataGroup) mAdapter.getGroup(groupPosition);
        CalendarEmptyGroupData emptyGroupData = (CalendarEmptyGroupData) item;
        TextView agendaItemGroupTitle = (TextView) viewHolder.getView(R.id.agenda_display_type);
        ImageView addImageView = (ImageView) viewHolder.getView(R.id.img_agenda_add);
        TextView textViewDetail = (TextView) viewHolder.getView(R.id.text_detail);
        agendaItemGroupTitle.setText(emptyGroupData.mTitle);
        textViewDetail.setVisibility(View.VISIBLE);
        // Empty detail text hides the line completely with GONE, so it takes no space in the row.
        if (!TextUtil.isEmpty(emptyGroupData.emptyDetail)) {
            textViewDetail.setVisibility(View.VISIBLE);
            textViewDetail.setText(emptyGroupData.emptyDetail);
        } else {
            textViewDetail.setVisibility(View.GONE);
        }
        // A new listener is set on every bind, so a recycled row always acts on its current item.
        addImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("任务安排".equals(((CalendarEmptyGroupData) item).mTitle)) {
                    // A title that matches none of the three strings makes the click do nothing.
                    CalendarItemCreateActivity.redirectTo(getContext(), 1);
                } else if ("日程安排".equals(((CalendarEmptyGroupData) item).mTitle)) {
                    // Uses the group's date combined with the current time of day, given as epoch
                    // milliseconds.
                    CalendarItemCreateActivity.redirectToCreateAgenda(getContext(),
                            workDataGroup.getLocalDate().toDateTimeAtCurrentTime().getMillis());
                } else if ("服务安排".equals(((CalendarEmptyGroupData) item).mTitle)) {
                    CalendarItemCreateActivity.redirectTo(getContext(), 2);
                }
            }
        });
    }

}
