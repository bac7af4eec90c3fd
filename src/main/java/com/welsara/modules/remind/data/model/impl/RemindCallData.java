/*
 * Adapts a CallLog to RemindData: the remind time comes from the call's remind, the content is the
 * call summary, and the icon is always the call icon.
 */
package com.welsara.modules.remind.data.model.impl;

import com.welsara.modules.contacts.data.entity.CallLog;
import com.welsara.modules.remind.data.model.RemindData;
import com.welsara.modules.remind.data.model.RemindDataBase;
import com.cyrofen.baoyi.R;

public class RemindCallData extends RemindDataBase implements RemindData {

    private CallLog mCall;

    public RemindCallData(CallLog call) {
        super(call);
        mCall = call;
    }

    @Override
    public long getRemindTime() {
        // Yields 0 when the call has no remind attached.
        return mCall.getRemind() != null ? mCall.getRemind().getRemindTime() : 0;
    }

    @Override
    public String getContent() {
        return mCall.getSummary();
    }

    public CallLog getCall() {
        return mCall;
    }

    @Override
    public int getIconRes() {
        return R.mipmap.ic_agenda_call;
    }
}
