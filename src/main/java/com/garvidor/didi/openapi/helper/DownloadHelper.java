package com.garvidor.didi.openapi.helper;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 下载文件到外部存储的 Download 目录, 下载完成后打开
 */
public class DownloadHelper {
    private final Context context;

    public DownloadHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 在后台下载, 返回保存的文件
     */
    public File download(String url, String fileName) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, new File(fileName).getName());
        new FileDownloadTask(this, context, url, file).execute();
        return file;
    }
}
