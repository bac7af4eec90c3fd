/*
 * Static shortcuts over the notice provider that return the list and the counts the message
 * screens use.
 */
package com.welsara.modules.message.service;

import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.message.data.columns.NoticeColumns;
import com.welsara.modules.message.data.entity.Notice;

import java.util.List;

public class NoticeProviderHelper {

    public static List<Notice> getNoticeList() {
        // A null selection takes every row, and the order clause puts the newest create_at first.
        return ProviderFactory.getProvider(NoticeColumns.INSTANCE).getList(null, "create_at desc");
    }

    public static int getNoticeCount() {
        return ProviderFactory.getProvider(NoticeColumns.INSTANCE).getCount(null);
    }

    public static int getNoticeUnreadCount() {
        return ProviderFactory.getProvider(NoticeColumns.INSTANCE).getCount("read = 0");
    }

}
