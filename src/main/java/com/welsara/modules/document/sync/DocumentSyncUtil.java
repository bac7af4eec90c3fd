/*
 * Builds the relative key under which a document is stored and maps such a key to a path under
 * BaoYi/document in external storage. The same key serves as the cloud object name for the sync
 * tasks, and getLocalPath(Document) resolves a document's saved key to its local location.
 */
package com.welsara.modules.document.sync;

import android.os.Environment;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.modules.document.data.entity.Document;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

public class DocumentSyncUtil {

    /**
     * Formats only year and month, giving the six-digit folder name between the user id and the
     * box.
     */
    private static final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyyMM", Locale.getDefault());

    public static String getStorePath(Document document) {
        int userId = BaseApplication.getInstance().getCurrentUserId();
        // A current user id of 0 yields null instead of a path, so callers must handle a missing
        // key.
        if (userId == 0) {
            return null;
        }
        // A creation time of 0 or less falls back to now, so the month folder is never taken from
        // the epoch.
        long timesampe = document.getCreateTime() > 0 ? document.getCreateTime() : System.currentTimeMillis();
        String box = "others";
        // Image is checked before audio, and anything that is neither goes to others.
        if(document.isImage()) {
            box = "picture";
        } else if(document.isAudio()) {
            box = "audio";
        }
        //用户id，月，picture，名称
        String resource = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + "_" + UUID.randomUUID().toString();
        // Layout is <userId>/<yyyyMM>/<box>/<yyyyMMddHHmmss>_<uuid>. The month comes from the creation
        // time, but the file name comes from the current time and a random id, so each call gives a new name.
        return userId + "/" + mDateFormat.format(new Date(timesampe)) + "/" + box + "/" + resource;
    }

    public static File getLocalFile(Document document) {
        return new File(getLocalPath(document));
    }

    public static String getLocalPath(Document document) {
        return getLocalPath(document.getStorePath());
    }

    /**
     * The key is appended unchanged after the BaoYi/document folder in the external storage root.
     */
    public static String getLocalPath(String path) {
        return Environment.getExternalStorageDirectory() + File.separator + "BaoYi/document" + File.separator + path;
    }
}
