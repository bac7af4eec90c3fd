/*
 * Handles a team-member-added push in the background: when the push is flagged for notification,
 * its message is replaced with a fixed literal and true is returned, otherwise it is left alone
 * and false is returned.
 */
package com.welsara.modules.collaboration.push;

import android.content.Context;

import com.welsara.modules.pushcenter.data.entity.PushData;
import com.welsara.modules.pushcenter.processing.PushDataProcessor;

public class TeamAddMemberPushProcessor implements PushDataProcessor {

    @Override
    public boolean processPushDataInBackground(Context context, PushData pushData) {

        if (pushData.isNotify()) {

            pushData.setMessage("hahahahhahahahhaha");

            return true;
        }
        return false;
    }
}
