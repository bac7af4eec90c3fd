/*
 * Fills the shared remind row layout for Event entries, which may be backed by an agenda, by an
 * order payment, or by neither. Agenda-backed events take their icon from the agenda's content
 * label and show the associated name plus repeat and remind markers. Other events use the entry's
 * own icon and content, and their remind marker depends on the payment's remind setting, on the
 * Remind data type, or is hidden. In every case the action button is then set up by the remind
 * population's callMessageOperation.
 */
package com.welsara.modules.calendar.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.ui.expandable.BaseExpandableAdapterHelper;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.calendar.data.model.impl.CalendarAgendaData;
import com.welsara.modules.calendar.data.model.impl.CalendarOrderPaymentData;
import com.welsara.modules.order.data.entity.OrderPayment;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.cyrofen.baoyi.R;

public class CalendarHomeAdapterEventPopulation extends CalendarHomeAdapter.CalendarHomeAdapterChildPopulation {

    public CalendarHomeAdapterEventPopulation(BaseExpandableAdapterHelper adapter) {
        super(adapter);
    }

    @Override
    public View getChildConvertView(int groupPosition, int childPosition) {
        // Inflates the same layout as the remind population, because the adapter gives Event
        // entries the remind view type and a recycled row must fit either binder.
        return View.inflate(getContext(), R.layout.calendar_home_list_item_remind, null);
    }

    @Override
    public void convertChild(AbsBaseAdapter.ViewHolder holder, CalendarData item, int groupPosition, int childPosition) {
        displayEvent(holder, item);
    }

    private void displayEvent(AbsBaseAdapter.ViewHolder holder, CalendarData item) {
        ImageView scheduleRemindType = (ImageView) holder.getView(R.id.schedule_remind_type);
        TextView scheduleRemindTime = (TextView) holder.getView(R.id.schedule_remind_time);
        TextView scheduleRemindContent = (TextView) holder.getView(R.id.schedule_remind_content);
        ImageView img_task_remind = (ImageView) holder.getView(R.id.img_task_remind);
        ImageView img_repeat = (ImageView) holder.getView(R.id.img_repeat);

        // A recycled remind row may still carry a visible task checkbox and a hidden type icon
        // from a task binding, so both are reset first.
        holder.getView(R.id.schedule_task_done).setVisibility(View.GONE);
        scheduleRemindType.setVisibility(View.VISIBLE);
        scheduleRemindTime.setTextColor(Color.parseColor("#333333"));
        scheduleRemindContent.setTextColor(Color.parseColor("#ff525252"));
        scheduleRemindTime.setVisibility(View.VISIBLE);
        scheduleRemindTime.setText(formatAgendaTime(item.getStartTime()));
        if (item instanceof CalendarAgendaData) {
            CalendarAgendaData agendaData = (CalendarAgendaData) item;
            Agenda agenda = agendaData.getAgenda();
            // 默认图标，按日程内容替换
            int res = R.mipmap.ic_agenda_other;
            // An exact match on one of three fixed content labels picks the visit, call or SMS
            // icon. Any other content, null included, keeps the default icon.
            if ("拜访客户".equals(agenda.getContent())) {
                res = R.mipmap.ic_service_remind_visit;
            } else if ("电话回访".equals(agenda.getContent())) {
                res = R.mipmap.ic_agenda_call;
            } else if ("短信服务".equals(agenda.getContent())) {
                res = R.mipmap.ic_agenda_sms;
            }
            scheduleRemindType.setImageResource(res);
            // The associated name is appended in parentheses when present; for example, content
            // "A" with name "B" shows "A(B)".
            String customerName = agendaData.getAssocName();
            if (TextUtil.isEmpty(customerName)) {
                scheduleRemindContent.setText(agendaData.getAgenda().getContent());
            } else {
                scheduleRemindContent.setText(agendaData.getAgenda().getContent() + "(" + customerName + ")");
            }

            if (agenda.getRepeatType() != Agenda.RepeatType.NoRepeat) {
                img_repeat.setVisibility(View.VISIBLE);
            } else {
                img_repeat.setVisibility(View.GONE);
            }
            if (agenda.getRemind() != null && agenda.getRemind().getRemindInadvance() != RemindInadvance.Never) {
                img_task_remind.setVisibility(View.VISIBLE);
            } else {
                img_task_remind.setVisibility(View.GONE);
            }
        } else {
            // Non-agenda events never show the repeat marker and use the icon and content stored
            // on the entry itself.
            scheduleRemindType.setImageResource(item.getIconRes());
            scheduleRemindContent.setText(item.getContent());
            img_repeat.setVisibility(View.GONE);
            // Payment events show the bell only when the payment has a remind that is not set to
            // Never.
            if (item instanceof CalendarOrderPaymentData) {
                OrderPayment payment = ((CalendarOrderPaymentData) item).getPayment();
                if (payment.getRemind() != null && payment.getRemind().getRemindInadvance() != RemindInadvance.Never) {
                    img_task_remind.setVisibility(View.VISIBLE);
                } else {
                    img_task_remind.setVisibility(View.GONE);
                }
            } else if (item.getType() == CalendarData.DataType.Remind) {
                img_task_remind.setVisibility(View.VISIBLE);
            } else {
                img_task_remind.setVisibility(View.GONE);
            }
        }

        // This runs after the fields above, so the button reflects the current entry: it shows a
        // call or SMS action for matching agenda types and is hidden otherwise.
        TextView scheduleRemindOperator = (TextView) holder.getView(R.id.schedule_remind_operation);
        CalendarHomeAdapterRemindPopulation.callMessageOperation(scheduleRemindOperator, item);

    }
}
