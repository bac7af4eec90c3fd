/*
 * Base renderer for SMS and call reminders. renderView inflates the communication layout into the
 * stub and fills the content line with the associated name and the reminder time. It puts the
 * reminder content on the second line, then calls the renderIcon hook so a subclass can place its
 * icon.
 */
package com.welsara.modules.remind.ui.alarm.view;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.welsara.modules.remind.data.model.RemindData;
import com.cyrofen.baoyi.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 短信、通话的基类
 */
public abstract class BaseContactViewRender extends BaseViewRender {

    /**
     * Shared "MM-dd HH:mm" pattern that subclasses reuse for every timestamp; for example, March 5
     * at 14:07 prints as 03-05 14:07.
     */
    protected static final SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());

    @Override
    public void renderView(ViewStub viewStub, RemindData data) {
        viewStub.setLayoutResource(R.layout.remind_view_communication);
        View rootView = viewStub.inflate();

        TextView contentTV = (TextView) rootView.findViewById(R.id.remind_content_tv);
        TextView assocTV = (TextView) rootView.findViewById(R.id.remind_assoc_tv);

        contentTV.setText(String.format("%s  %s", data.getAssocName(), mDateFormat.format(data.getRemindTime())));
        assocTV.setText(data.getContent());

        renderIcon(contentTV, data);
    }

    /**
     * Called last, after the content text is set, so the subclass only attaches an icon to
     * contentTV.
     */
    protected abstract void renderIcon(TextView contentTV, RemindData data);

}
