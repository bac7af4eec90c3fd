/*
 * Keeps batch sync cursors in a private SharedPreferences file per user, named from getUserId,
 * which subclasses supply. The pull version is stored as epoch milliseconds and exposed as a
 * "yyyy-MM-dd'T'HH:mm:ss" string in the default time zone; the push id and push time are stored as
 * given.
 */
package com.welsara.base.datasync.batch.data.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.welsara.base.datasync.batch.data.BatchSyncArgsStorage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BatchSyncArgsStorageImpl implements BatchSyncArgsStorage {

    /**
     * The pattern has no milliseconds, so a round trip drops them: a stored 1500 ms reads back as
     * a string that parses to 1000 ms.
     */
    protected static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    protected BatchSyncArgsPref pref = new BatchSyncArgsPref();

    @Override
    public String getPullVersion(Context context) {
        long syncTime = pref.getSyncTime(context);
        // An unset time reads as 0 and is reported as null, as is any negative value.
        return syncTime > 0 ? dateFormat.format(new Date(syncTime)) : null;
    }

    @Override
    public void setPullVersion(Context context, String syncVersion) {
        try {
            // A string that does not match the pattern surfaces as a RuntimeException wrapping the
            // ParseException.
            pref.setSyncTime(context, dateFormat.parse(syncVersion).getTime());
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String getPushId(Context context) {
        return pref.getPushId(context);
    }

    @Override
    public void setPushId(Context context, String pushId) {
        pref.setPushId(context, pushId);
    }

    @Override
    public long getPushTime(Context context) {
        return pref.getPushTime(context);
    }

    @Override
    public void setPushTime(Context context, long value) {
        pref.setPushTime(context, value);
    }

    protected abstract String getUserId();


    /**
     * An inner, non-static class so that getPref can call the outer getUserId.
     */
    public class BatchSyncArgsPref {

        private final static String SYNC_TIME = "sync_time";
        private final static String PUSH_ID = "push_id";
        private final static String PUSH_TIME = "push_time";

        protected BatchSyncArgsPref() {}

        public void setSyncTime(Context context, long time) {
            // commit writes synchronously before returning; its success result is not used.
            getPref(context).edit().putLong(SYNC_TIME, time).commit();
        }

        public long getSyncTime(Context context) {
            return getPref(context).getLong(SYNC_TIME, 0);
        }

        public void setPushId(Context context, String pushId) {
            getPref(context).edit().putString(PUSH_ID, pushId).commit();
        }

        public String getPushId(Context context) {
            return getPref(context).getString(PUSH_ID, null);
        }

        public void setPushTime(Context context, long time) {
            getPref(context).edit().putLong(PUSH_TIME, time).commit();
        }

        public long getPushTime(Context context) {
            return getPref(context).getLong(PUSH_TIME, 0);
        }

        private SharedPreferences getPref(Context context) {
            // The user id is read on every access, so each user gets a separate file; a null id
            // yields a name ending in "null".
            String name = "batch_sync_args-" + getUserId();
            return context.getSharedPreferences(name, Context.MODE_PRIVATE);
        }
    }
}
