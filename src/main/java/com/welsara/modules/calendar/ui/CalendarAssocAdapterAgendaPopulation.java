/*
 * Binds a non-task calendar row: a type icon, the content text, a time line and an optional repeat
 * marker. Items backed by an Agenda (CalendarAgendaData) show the agenda date, plus a start~end
 * time range unless the agenda is all-day. Any other CalendarData subtype shows a remind time only
 * when a remind is set. The same view may be reused for a different item, so every bind sets
 * visibility and drawables explicitly.
 */
package com.welsara.modules.calendar.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.util.TextUtil;
import com.welsara.common.util.TimeUtil;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.calendar.data.model.impl.CalendarAgendaData;
import com.cyrofen.baoyi.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class CalendarAssocAdapterAgendaPopulation extends CalendarAssocAdapter.CalendarAssocAdapterChildPopulation {

    public CalendarAssocAdapterAgendaPopulation(CalendarAssocAdapter adapter) {
        super(adapter);
    }

    @Override
    public void convert(AbsBaseAdapter.ViewHolder holder, CalendarData item, int position) {
        displayAgendaItem(holder, item, position);
    }

    private void displayAgendaItem(AbsBaseAdapter.ViewHolder holder, CalendarData item, int position) {
        ImageView typeIcon = (ImageView) holder.getView(R.id.agenda_assoc_type);
        TextView contentView = (TextView) holder.getView(R.id.agenda_content);
        TextView remindTimeView = (TextView) holder.getView(R.id.agenda_remind_time);
        // Only CalendarAgendaData carries an Agenda; every other subtype takes the remind branch
        // below.
        boolean isScheduleType = (item instanceof CalendarAgendaData);
        
        if (isScheduleType) {
            Agenda agenda = ((CalendarAgendaData) item).getAgenda();
            StringBuffer remindTimeText = new StringBuffer(TimeUtil.convertTimeYear(agenda.getAgendaDate()));
            if (!agenda.isAllDay()) {
            		// For example, with a start of 9:00 and an end of 10:30 the time line becomes
            		// the date text, two spaces, then "09:00~10:30".
            		remindTimeText.append("  " + formatScheduleTime(item.getStartTime()) + "~" + formatScheduleTime(item.getEndTime()));
            }
            remindTimeView.setVisibility(View.VISIBLE);
            remindTimeView.setText(remindTimeText.toString());
            
            // The item's own content wins when it is non-empty; otherwise the text falls back to
            // the Agenda's content.
            if (TextUtil.isEmpty(item.getContent())) {
                contentView.setText(agenda.getContent());
            } else {
            	  contentView.setText(item.getContent());
            }
        } else {
            if (item.getRemindable().getRemind() != null) {
                remindTimeView.setVisibility(View.VISIBLE);
                remindTimeView.setText(TimeUtil.parseDate(item.getRemindTime()));
            } else {
                // The view is hidden explicitly because a recycled row may still be visible from
                // an earlier item.
                remindTimeView.setVisibility(View.GONE);
            }
            contentView.setText(item.getContent());
        }
        
        typeIcon.setImageResource(item.getIconRes());
        boolean showRepeatIcon = false;
        if (isScheduleType && ((CalendarAgendaData) item).getAgenda().getRepeatType() != Agenda.RepeatType.NoRepeat) {
            showRepeatIcon = true;
        }
        // A null drawable clears any repeat icon left over from a recycled row; the icon is shown
        // only for agenda items whose repeat type is not NoRepeat.
        Drawable drawable = showRepeatIcon ? getContext().getResources().getDrawable(
                R.drawable.agenda_ic_schedule_repeat) : null;
        remindTimeView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }
    
    private String formatScheduleTime(long timeInMillis) {
    		// HH gives 24-hour time, so 14:05 prints as "14:05". A new formatter is made on each
    		// call, so nothing is shared across rows.
    		SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
    		return format.format(timeInMillis);
    }
}
