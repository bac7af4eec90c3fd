package com.welsara.base.android;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

/**
 * 系统短信和通话记录内容提供者的地址与查询(与android.provider.Telephony、CallLog相同)
 */
public final class Telephony {

    private Telephony() {
    }

    /**
     * 短信
     */
    public static final class Sms {

        public static final Uri CONTENT_URI = Uri.parse("content://sms");

        /** 默认按时间倒序 */
        public static final String DEFAULT_SORT_ORDER = "date DESC";

        private Sms() {
        }

        /**
         * 查询短信，orderBy为null时按时间倒序
         */
        public static Cursor query(ContentResolver cr, String[] projection, String where, String orderBy) {
            return cr.query(CONTENT_URI, projection, where, null,
                    orderBy == null ? DEFAULT_SORT_ORDER : orderBy);
        }
    }

    /**
     * 通话记录
     */
    public static final class CallLog {

        private CallLog() {
        }

        public static final class Calls {

            public static final Uri CONTENT_URI = Uri.parse("content://call_log/calls");

            private Calls() {
            }
        }
    }
}
