/*
 * Renders general reminders into the general layout, choosing the text by data type. Agenda
 * reminders are formatted per agenda type, and order payments show the order number, amount and
 * payment time. Anything else shows its content plus the associated name via renderAssocInfo. A
 * tap on the view opens the calendar home on today and finishes the hosting Activity.
 * NoteViewRender builds on this class and on its helpers renderAssocInfo and formatAgendaTime.
 */
package com.welsara.modules.remind.ui.alarm.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.welsara.base.util.StringUtil;
import com.welsara.common.util.TextUtil;
import com.welsara.common.util.TimeUtil;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.calendar.ui.CalendarHomeActivity;
import com.welsara.modules.order.data.entity.OrderPayment;
import com.welsara.modules.remind.data.model.RemindData;
import com.welsara.modules.remind.data.model.impl.RemindAgendaData;
import com.welsara.modules.remind.data.model.impl.RemindOrderPaymentData;
import com.cyrofen.baoyi.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SimpleAssocViewRender extends BaseViewRender {

    /**
     * This class's own "MM-dd HH:mm" formatter for reminder and payment dates, separate from the
     * one in BaseContactViewRender.
     */
    protected static final SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    @Override
    public void renderView(final ViewStub viewStub, RemindData data) {
        viewStub.setLayoutResource(R.layout.remind_view_general);
        View rootView = viewStub.inflate();

        TextView contentTV = (TextView) rootView.findViewById(R.id.remind_content_tv);
        TextView assocTV = (TextView) rootView.findViewById(R.id.remind_assoc_tv);

        // Hidden by default; only the fallback branch can show it again, and only when an
        // associated name exists.
        assocTV.setVisibility(View.GONE);

        if (data instanceof RemindAgendaData) {
            StringBuffer content = new StringBuffer();
            RemindAgendaData agendaData = (RemindAgendaData) data;
            Agenda agenda = agendaData.getAgenda();

            switch (agenda.getAgendaTypeByRemind()) {
                // Custom reminders treat the associated name as an order number and show the start
                // time as HH:mm from formatAgendaTime; content and remarks are optional lines.
                case CustomRemind:
                    content.append("订单编号：")
                            .append(data.getAssocName());

                    if (!TextUtil.isEmpty(agenda.getContent())) {
                        content.append("\n")
                                .append("提醒内容：")
                                .append(agenda.getContent());
                    }

                    content.append("\n")
                            .append("开始时间：")
                            .append(formatAgendaTime(agenda.getStartTime()));

                    if (!TextUtil.isEmpty(agenda.getRemarks())) {
                        content.append("\n")
                                .append("备　　注：")
                                .append(agenda.getRemarks());
                    }
                    break;
                // All event kinds share one layout: service content, optional associated object,
                // reminder time as MM-dd HH:mm, and optional remarks.
                case EventVisit:
                case EventMessage:
                case EventBirthday:
                case EventMemorial:
                case EventOther:
                case EventCall:
                    content.append("服务内容：").append(agenda.getContent());

                    if (!TextUtil.isEmpty(agendaData.getAssocName())) {
                        content.append("\n").append("关联对象：").append(agendaData.getAssocName());
                    }

                    content.append("\n")
                            .append("提醒时间：")
                            .append(mDateFormat.format(data.getRemindTime()));

                    if (!TextUtil.isEmpty(agenda.getRemarks())) {
                        content.append("\n")
                                .append("备　　注：")
                                .append(agenda.getRemarks());
                    }
                    break;
                // Other agenda types are plain schedules, and both start and end are prefixed with
                // the agenda date. For example, an end time of 1745 is 17*60+45 = 1065 minutes and
                // prints as the date, two spaces, then 17:45.
                default:
                    content.append("日程内容：").append(agenda.getContent())
                            .append("\n").append("开始时间：")
                            .append(TimeUtil.formatMM_DD(agenda.getAgendaDate()) + "  " + formatAgendaTime(agenda.getStartTime()))
                            .append("\n").append("结束时间：")
                            .append(TimeUtil.formatMM_DD(agenda.getAgendaDate()) + "  " + formatAgendaTime(agenda.getEndTime()));

                    if (!TextUtil.isEmpty(agendaData.getAssocName())) {
                        content.append("\n").append("关联对象：").append(agendaData.getAssocName());
                    }

                    if (!TextUtil.isEmpty(agenda.getAddress())) {
                        content.append("\n").append("日程地址：").append(agenda.getAddress());
                    }

                    if (!TextUtil.isEmpty(agenda.getRemarks())) {
                        content.append("\n")
                                .append("备　　注：")
                                .append(agenda.getRemarks());
                    }
            }

            contentTV.setText(content.toString());

        } else if (data instanceof RemindOrderPaymentData) {
            OrderPayment payment = ((RemindOrderPaymentData) data).getPayment();
            StringBuffer content = new StringBuffer();
            // The %% in the format yields a literal percent sign, so a ratio of 30 ends the amount
            // line with (30%).
            content.append("订单编号：")
                    .append(data.getAssocName())
                    .append("\n")
                    .append("回款金额：")
                    .append(String.format("¥%s(%s%%)",StringUtil.twoDecimal(payment.getAmount()),payment.getRatio()))
                    .append("\n")
                    .append("回款时间：")
                    .append(mDateFormat.format(payment.getPaymentDate()));

            if (!TextUtil.isEmpty(payment.getRemarks())){
                content.append("\n").append("备　　注：").append(payment.getRemarks());
            }

            contentTV.setText(content.toString());

        } else {
            // Any other reminder type shows its raw content, and the associated name line is
            // restored if present.
            contentTV.setText(data.getContent());
            renderAssocInfo(assocTV, data);
        }

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarHomeActivity.redirectTo(viewStub.getContext(), new Date(), true);
                ((Activity) viewStub.getContext()).finish();
            }
        });
    }

    /**
     * Only a null name keeps the view hidden, so an empty name still makes it visible. The icon is
     * set only for a positive resource id; otherwise the existing drawables stay.
     */
    protected void renderAssocInfo(TextView assocTV, RemindData data) {
        if (data.getAssocName() != null) {
            assocTV.setVisibility(View.VISIBLE);

            assocTV.setText(data.getAssocName());
            if (data.getAssocIconRes() > 0) {
                assocTV.setCompoundDrawablesWithIntrinsicBounds(data.getAssocIconRes(), 0, 0, 0);
            }
        }
    }

    // time is encoded as HHmm and converted to milliseconds
    protected static String formatAgendaTime(long time) {
        // HHmm example: 930 → 9 * 60 + 30 = 570 min → 34,200,000 ms. The result is
        // formatted in UTC, so the hour shown does not depend on the device time zone.
        time = ((time / 100) * 60 + time % 100) * 60 * 1000;
        // A new formatter per call keeps the UTC zone off the shared mDateFormat, which stays in
        // the device's default zone.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(time);
    }


}
