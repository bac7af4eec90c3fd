/*
 * Merges local group tracking records and group requests into one list of GroupMessage items
 * ordered by newest sort time first, and sums their total and unread counts from the same two
 * sources. When setRead is true, each unread item is marked read and written back through its
 * column provider while the list is built, and read items are still included in the list.
 */
package com.welsara.modules.collaboration.service;

import android.annotation.TargetApi;
import android.os.Build;

import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.collaboration.data.columns.GroupTrackingColumns;
import com.welsara.modules.collaboration.data.entity.GroupTracking;
import com.welsara.modules.collaboration.data.model.GroupMessage;
import com.welsara.modules.request.data.columns.RequestColumns;
import com.welsara.modules.request.data.entity.Request;
import com.welsara.modules.request.service.RequestProviderHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class GroupMessageProviderHelper {

    public static List<GroupMessage> getGroupMessages(boolean setRead) {
        List<GroupMessage> messages = new ArrayList<GroupMessage>();
        for (GroupTracking tracking : GroupTrackingProviderHelper.getGroupTrackingList()) {
            messages.add(new GroupMessage(tracking));

            // Only items that are still unread are written back, so a second call with setRead
            // true makes no provider updates.
            if (setRead && !tracking.isRead()) {
                tracking.setRead(true);

                ProviderFactory.getProvider(GroupTrackingColumns.INSTANCE).updateIgnoreFlags(tracking);
            }
        }

        for (Request request : RequestProviderHelper.getGroupRequests()) {
            messages.add(new GroupMessage(request));

            if (setRead && !request.isRead()) {
                request.setRead(true);

                ProviderFactory.getProvider(RequestColumns.INSTANCE).updateIgnoreFlags(request);
            }
        }
        // 按排序时间倒序
        Collections.sort(messages, new Comparator<GroupMessage>() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public int compare(GroupMessage lhs, GroupMessage rhs) {
                // Operands are swapped (rhs first) so larger times sort first: lhs 200, rhs 100
                // gives time1 100 < time2 200, returning -1 and placing lhs ahead; comparing
                // instead of subtracting avoids long overflow.
                long time1 = rhs.getSortTime();
                long time2 = lhs.getSortTime();
                return time1 < time2 ? -1 : (time1 == time2 ? 0 : 1);
            }
        });
        return messages;
    }

    /**
     * Sum of the counts for the two sources that getGroupMessages iterates over.
     */
    public static int getGroupMessageCount() {
        return GroupTrackingProviderHelper.getGroupTrackingCount() + RequestProviderHelper.getGroupRequestCount();
    }

    public static int getGroupMessageUnreadCount() {
        return GroupTrackingProviderHelper.getGroupTrackingUnreadCount() + RequestProviderHelper.getGroupRequestUnreadCount();
    }

}
