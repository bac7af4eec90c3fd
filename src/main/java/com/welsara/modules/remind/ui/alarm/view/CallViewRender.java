/*
 * Renders a call-log reminder into the communication layout as one multi-line text, with the
 * second text line hidden. The lines are the call time, the associated customer if any, the call's
 * note summary if any, and the reminder time. Tapping the view opens the calendar home on today
 * and closes the hosting Activity. renderIcon maps call direction and duration to an icon.
 */
package com.welsara.modules.remind.ui.alarm.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.welsara.common.util.TextUtil;
import com.welsara.modules.calendar.ui.CalendarHomeActivity;
import com.welsara.modules.contacts.data.entity.CallLog;
import com.welsara.modules.remind.data.model.RemindData;
import com.welsara.modules.remind.data.model.impl.RemindCallData;
import com.cyrofen.baoyi.R;

import java.util.Date;

public class CallViewRender extends BaseContactViewRender {

    @Override
    public void renderView(final ViewStub viewStub, RemindData data) {
        viewStub.setLayoutResource(R.layout.remind_view_communication);
        View rootView = viewStub.inflate();

        TextView contentTV = (TextView) rootView.findViewById(R.id.remind_content_tv);
        TextView assocTV = (TextView) rootView.findViewById(R.id.remind_assoc_tv);

        assocTV.setVisibility(View.GONE);
        // The cast requires the data to be a RemindCallData; any other RemindData type throws
        // ClassCastException.
        CallLog call = ((RemindCallData) data).getCall();

        StringBuffer content = new StringBuffer();
        content.append("通话时间：")
                .append(mDateFormat.format(call.getCreateTime()));

        // Optional lines are added only for non-empty values, so a call with no customer and no
        // summary shows just the call time and the reminder time.
        if (!TextUtil.isEmpty(data.getAssocName())) {
            content.append("\n").append("关联客户：").append(data.getAssocName());
        }

        if (!TextUtil.isEmpty(call.getSummary())) {
            content.append("\n").append("笔记内容：").append(call.getSummary());
        }

        content.append("\n").append("提醒时间：");
        content.append(mDateFormat.format(data.getRemindTime()));
        contentTV.setText(content.toString());

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast means the stub's context must be an Activity; finishing it closes the
                // reminder screen after the jump.
                CalendarHomeActivity.redirectTo(viewStub.getContext(), new Date(), true);
                ((Activity) viewStub.getContext()).finish();
            }
        });
    }

    @Override
    protected void renderIcon(TextView contentTV, RemindData data) {
        CallLog call = ((RemindCallData) data).getCall();
        int iconRes = 0;

        // Directions 1 and 2 choose between answered and missed icons by duration; for example, an
        // outgoing call with duration 0 gets the missed-call icon. Any other value keeps 0, which
        // sets no left drawable.
        switch (call.getIsInComing()) {
            case 1:    // 来电
                iconRes = call.getDuration() > 0 ? R.mipmap.ico_incoming_call : R.mipmap.ico_incoming_miss;
                break;

            case 2:    // 呼出
                iconRes = call.getDuration() > 0 ? R.mipmap.ico_outgoing_call : R.mipmap.ico_missed_call;
                break;

            case 3:    // 未接来电
                iconRes = R.mipmap.ico_incoming_miss;
                break;
        }

        contentTV.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
    }

}
