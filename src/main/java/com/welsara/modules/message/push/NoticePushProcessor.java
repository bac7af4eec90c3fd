/*
 * Turns a push message that refers to a notice into a notification. It loads the notice by the
 * push's data id, fills the ticker, title and message from that notice, and sets the notification
 * to open the system message list.
 */
package com.welsara.modules.message.push;

import android.content.Context;
import android.content.Intent;

import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.message.data.columns.NoticeColumns;
import com.welsara.modules.message.data.entity.Notice;
import com.welsara.modules.message.ui.SystemMessageListActivity;
import com.welsara.modules.pushcenter.data.entity.PushData;
import com.welsara.modules.pushcenter.processing.PushDataProcessor;

public class NoticePushProcessor implements PushDataProcessor {

    @Override
    public boolean processPushDataInBackground(Context context, PushData pushData) {
        Notice notice = ProviderFactory.getProvider(NoticeColumns.INSTANCE).getByUUID(pushData.getDataId());
        if (notice == null) {
            // Returning false reports that the notice named by the push is not in the local table,
            // and no notification fields are filled.
            return false;
        }

        pushData.setTicker(notice.getContent());
        // The title is the type's label; a notice of an unknown type has none.
        pushData.setTitle(notice.getType() != null ? notice.getType().label : null);
        pushData.setMessage(notice.getContent());
        pushData.setNotify(true);
        pushData.setNotificationAction(new Intent(context, SystemMessageListActivity.class));

        return true;
    }

}
