package com.welsara.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.cyrofen.baoyi.BuildConfig;

import java.io.File;

/**
 * 安装下载好的 apk
 */
public class ApkUtil {

    public static void installApplication(Context context, File apkFile) {
        installApplication(context, apkFile, true);
    }

    /**
     * @param newTask 是否在新任务中打开安装界面（非 Activity 的 context 需要）
     */
    public static void installApplication(Context context, File apkFile, boolean newTask) {
        if (apkFile == null || !apkFile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(context, BuildConfig.APPLICATION_ID + ".fileprovider", apkFile);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
