package com.garvidor.didi.openapi.helper;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.garvidor.didi.openapi.utils.Utils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class FileDownloadTask extends AsyncTask<Void, Integer, Void> {
    final DownloadHelper owner;
    final Context context;
    final String url;
    final File file;
    private boolean failed;

    FileDownloadTask(DownloadHelper owner, Context context, String url, File file) {
        this.owner = owner;
        this.context = context;
        this.url = url;
        this.file = file;
    }

    protected Void downloadFile(Void... voids) {
        HttpURLConnection conn = null;
        InputStream inputStream = null;
        FileOutputStream fos = null;
        boolean complete = false;
        try {
            URL m = new URL(url);
            conn = (HttpURLConnection) m.openConnection();
            inputStream = conn.getInputStream();

            fos = new FileOutputStream(file);
            byte[] buf = new byte[1024];
            int ch;
            while ((ch = inputStream.read(buf)) > 0) {
                fos.write(buf, 0, ch);
            }
            fos.close();
            complete = true;
            Utils.openFile(context, file.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(fos);
            closeQuietly(inputStream);
            if (conn != null) {
                conn.disconnect();
            }
            if (!complete) {
                failed = true;
                file.delete();
            }
        }

        return null;
    }

    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return downloadFile(voids);
    }

    @Override
    protected void onPreExecute() {
        Toast.makeText(context, "开始下载...", Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onPostExecute(Void result) {
        if (failed) {
            Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
        }
    }

}
