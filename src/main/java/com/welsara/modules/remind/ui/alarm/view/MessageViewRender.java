/*
 * Renders an SMS reminder into the communication layout as one multi-line text, with the second
 * line hidden. The text holds a time label chosen by message type, the message's creation time,
 * the associated object and customer when present, and the reminder time. Tapping opens the
 * calendar home on today and finishes the hosting Activity. renderIcon picks the inbox, outbox or
 * error icon from the same type.
 */
package com.welsara.modules.remind.ui.alarm.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.welsara.common.util.TextUtil;
import com.welsara.modules.calendar.ui.CalendarHomeActivity;
import com.welsara.modules.contacts.data.entity.Message;
import com.welsara.modules.remind.data.model.RemindData;
import com.welsara.modules.remind.data.model.impl.RemindMessageData;
import com.cyrofen.baoyi.R;

import java.util.Date;

public class MessageViewRender extends BaseContactViewRender {

    @Override
    public void renderView(final ViewStub viewStub, RemindData data) {
        viewStub.setLayoutResource(R.layout.remind_view_communication);
        View rootView = viewStub.inflate();

        TextView contentTV = (TextView) rootView.findViewById(R.id.remind_content_tv);
        TextView assocTV = (TextView) rootView.findViewById(R.id.remind_assoc_tv);

        assocTV.setVisibility(View.GONE);
        // Requires RemindMessageData; the cast fails for any other reminder type.
        Message message = ((RemindMessageData) data).getMessage();

        StringBuffer content = new StringBuffer();
        // Type 1 is labeled as received time, 2 as sent time, and any other value as created time;
        // the same createTime is printed in every case.
        switch (message.getMsgType()) {
            case 1:
                content.append("接收时间：");
                break;
            case 2:
                content.append("发送时间：");
                break;
            default:
                content.append("创建时间：");
        }
        content.append(mDateFormat.format(message.getCreateTime()));

        if (!TextUtil.isEmpty(data.getAssocName())) {
            content.append("\n").append("关联对象：").append(data.getAssocName());
        }

        // The customer name comes from the message itself, separate from the reminder's associated
        // name above, so both lines can appear.
        if (!TextUtil.isEmpty(message.getCustomerName())) {
            content.append("\n").append("关联客户：").append(message.getCustomerName());
        }

        content.append("\n").append("提醒时间：");
        content.append(mDateFormat.format(data.getRemindTime()));
        contentTV.setText(content.toString());

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalendarHomeActivity.redirectTo(viewStub.getContext(), new Date(), true);
                ((Activity) viewStub.getContext()).finish();
            }
        });
    }

    @Override
    protected void renderIcon(TextView contentTV, RemindData data) {
        Message message = ((RemindMessageData) data).getMessage();
        int iconRes = 0;

        // Unknown types fall to the default and get the error-box icon, so a nonzero icon is
        // always set here.
        switch (message.getMsgType()) {
            case 1:
                iconRes = R.mipmap.msg_inbox;
                break;
            case 2:
                iconRes = R.mipmap.msg_outbox;
                break;
            default:
                iconRes = R.mipmap.msg_errorbox;
        }

        contentTV.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }

}
