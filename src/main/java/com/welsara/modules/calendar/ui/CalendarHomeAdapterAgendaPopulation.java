/*
 * Inflates the agenda row layout and fills it from a CalendarAgendaData entry: start and end
 * times, the content text, and repeat and remind marker icons taken from the wrapped Agenda.
 */
package com.welsara.modules.calendar.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.ui.expandable.BaseExpandableAdapterHelper;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.calendar.data.model.impl.CalendarAgendaData;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.cyrofen.baoyi.R;

public class CalendarHomeAdapterAgendaPopulation extends CalendarHomeAdapter.CalendarHomeAdapterChildPopulation {

    public CalendarHomeAdapterAgendaPopulation(BaseExpandableAdapterHelper adapter) {
        super(adapter);
    }

    @Override
    public View getChildConvertView(int groupPosition, int childPosition) {
        return View.inflate(getContext(), R.layout.calendar_home_list_item_agenda, null);
    }

    @Override
    public void convertChild(AbsBaseAdapter.ViewHolder holder, CalendarData item, int groupPosition, int childPosition) {
        displaySchedule(holder, item);
    }

    private void displaySchedule(AbsBaseAdapter.ViewHolder holder, CalendarData item) {
        TextView scheduleStartTime = (TextView) holder.getView(R.id.schedule_start_time);
        TextView scheduleEndTime = (TextView) holder.getView(R.id.schedule_end_time);
        TextView scheduleContent = (TextView) holder.getView(R.id.schedule_content);
        ImageView img_agenda_remind = (ImageView) holder.getView(R.id.img_agenda_remind);
        ImageView img_agenda_repeat = (ImageView) holder.getView(R.id.img_agenda_repeat);

        // The cast relies on Agenda-typed entries being CalendarAgendaData, since the adapter
        // sends only DataType.Agenda entries here.
        CalendarAgendaData data = (CalendarAgendaData) item;
        Agenda agenda = data.getAgenda();
        // Each visibility is set in both branches because the row may be a recycled view still
        // showing another entry's icons.
        if (agenda.getRepeatType() != Agenda.RepeatType.NoRepeat) {
            img_agenda_repeat.setVisibility(View.VISIBLE);
        } else {
            img_agenda_repeat.setVisibility(View.GONE);
        }
        // A missing remind, or one set to Never, hides the bell; any other advance setting shows
        // it.
        if (agenda.getRemind() != null && agenda.getRemind().getRemindInadvance() != RemindInadvance.Never) {
            img_agenda_remind.setVisibility(View.VISIBLE);
        } else {
            img_agenda_remind.setVisibility(View.GONE);
        }
        // The times come from the entry rather than the Agenda and are shown as HH:mm, for example
        // "09:30" and "10:00".
        scheduleStartTime.setText(formatAgendaTime(item.getStartTime()));
        scheduleEndTime.setText(formatAgendaTime(item.getEndTime()));
        scheduleContent.setText(item.getContent());
        // Colors are reapplied on every bind so that a recycled row does not keep colors set by
        // another binding.
        scheduleStartTime.setTextColor(Color.parseColor("#333333"));
        scheduleEndTime.setTextColor(Color.parseColor("#333333"));
        scheduleContent.setTextColor(Color.parseColor("#ff525252"));
    }
}
