/*
 * A started service that queues URL download requests and runs them one after another on a single
 * background worker, using one reused SimpleDownloadHelper. onStart records each request in the
 * static sItemMap, keyed by URL, and appends the URL to sDownloadList; the worker polls that queue
 * and hands each item to the helper. The helper reports back through this service's listener
 * callbacks, which send ACTION_SIMPLE_DOWNLOAD broadcasts carrying state, identifier and progress,
 * and which post or cancel notifications. Pausing removes the URL from sItemMap, which stops a
 * running download and makes a queued entry be skipped. Success and failure also remove the URL,
 * so it can be requested again.
 */
package com.welsara.base.request.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.welsara.base.R;
import com.welsara.base.util.ThreadUtil;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class SimpleDownloadService extends Service implements SimpleDownloadHelper.DownloadListener {

	public static final String TAG = "SimpleDownloadService";

	/**
	 * Action of every state broadcast. Receivers read DOWNLOAD_STATE, IDENTIFIER, PROGRESS and, on
	 * completion, DOWNLOAD_FILE_PATH.
	 */
	public static final String ACTION_SIMPLE_DOWNLOAD = "simpleDownload";

	public static final String PROGRESS = "progress";
	public static final String IDENTIFIER = "identifier";

	public static final String NOTIFICATION_POSITION = "notificationPosition";

	public static final String TITLE = "title";
	public static final String FILE_DIR = "fileDir";
	public static final String FILE_NAME = "fileName";
	public static final String DOWNLOAD_URL = "downloadUrl";

	// 广播发出的数据
	public static final String DOWNLOAD_STATE = "downloadState";
	public static final String DOWNLOAD_FILE_PATH = "downloadFilePath";

	// 下载状态
	public static final int DOWNLOAD_STATE_START = 0;
	public static final int DOWNLOAD_STATE_PROGRESS = 1;
	public static final int DOWNLOAD_STATE_COMPLETED = 2;
	public static final int DOWNLOAD_STATE_FAILURE = 3;
	public static final int DOWNLOAD_STATE_PAUSE = 4;
	public static final int DOWNLOAD_STATE_CANCEL = 5;

	public static final String DOWNLOAD_ACTION = "downloadAction";
	public static final int DOWNLOAD_ACTION_START = 0;
	public static final int DOWNLOAD_ACTION_STOP = 1;

	public static final int DEFAULT_CONNECTION_TIMEOUT = 10 * 1000;
	public static final int BUFFER_SIZE = 1024;

	/**
	 * Notification id used when a request gives none. The running and failure notifications always
	 * use this id.
	 */
	public static final int DEFAULT_NOTIFICATION_POSITION = 118101;

	/**
	 * Identifiers are added when a download starts or reports progress, and removed on pause,
	 * failure or success.
	 */
	private static HashSet<String> sRemainTaskId = new HashSet<String>();

    /**
     * Ends with a slash because the helper joins the directory and the file name directly.
     */
    private static final String DEFAULT_DOWN_DIR = Environment.getExternalStorageDirectory()+"/BaoYi/Downloads/";
	/**
	 * FIFO of URLs waiting for the worker. onStart adds a URL only if it is absent, so entries
	 * stay unique.
	 */
	private static ConcurrentLinkedQueue<String> sDownloadList = new ConcurrentLinkedQueue<String>();

	// sItemMap <url,Object[](position，identifier，title，fileDir，fileName) >
	private static ConcurrentHashMap<String, Object[]> sItemMap = new ConcurrentHashMap<String, Object[]>();
	/**
	 * Looked up by identifier in cancelDownTask to delete a leftover temp file. Entries are
	 * removed on cancel and on success.
	 */
	private static HashMap<String, String> sTmpFilePathMap = new HashMap<String, String>();
	/**
	 * Ids of the notifications this class has posted: added on each post, removed when cancelled.
	 */
	public static ConcurrentLinkedQueue<Integer> notificationList = new ConcurrentLinkedQueue<Integer>();

	/**
	 * True while a worker thread owns the queue.
	 */
	private final AtomicBoolean mRunning = new AtomicBoolean(false);
	private SimpleDownloadHelper mDownloadHelper;
	// The item the worker is downloading; the callbacks read it, as pauseDownTask may have removed
	// its sItemMap entry.
	private Object[] mItemInfo;

	@Override
	public void onCreate() {
		// One helper serves every queued item in turn, so it is created once and reports to this
		// service.
		if (mDownloadHelper == null) {
			mDownloadHelper = new SimpleDownloadHelper();
			mDownloadHelper.setDownloadListener(this);
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {

		// Without an intent there is nothing to queue.
		if (intent == null) {
			return;
		}

		int position = intent.getIntExtra(NOTIFICATION_POSITION,
				DEFAULT_NOTIFICATION_POSITION);

		String identifier = intent.getStringExtra(IDENTIFIER);
		String title = intent.getStringExtra(TITLE);
		String fileDir = intent.getStringExtra(FILE_DIR);
		if(TextUtils.isEmpty(fileDir)) fileDir = DEFAULT_DOWN_DIR;

		String fileName = intent.getStringExtra(FILE_NAME);
		// Without a file name the identifier is used, so the file lands at fileDir + identifier.
		if(TextUtils.isEmpty(fileName)) fileName = identifier;

		String downloadUrl = intent.getStringExtra(DOWNLOAD_URL);

		// A URL already in sItemMap is queued or downloading, so a repeat request is dropped until
		// pause, failure or success removes it.
		if (TextUtils.isEmpty(downloadUrl) || hasInDownList(downloadUrl)) {
			return;
		}

		if (!sItemMap.contains(downloadUrl)) {
			sItemMap.put(downloadUrl, new Object[]{position, identifier,
					title, fileDir, fileName});
		}

		if (!sDownloadList.contains(downloadUrl)) {
			sDownloadList.add(downloadUrl);
		}

		// One worker drains the whole queue. A new one is started only when none is marked
		// running; the mark is set here, so a second request cannot start another.
		if (mRunning.compareAndSet(false, true)) {
			ThreadUtil.executeMore(new DownloadThread());
		}
	}

	/**
	 * A URL counts as listed from onStart until pause, failure or success removes its sItemMap
	 * entry.
	 */
	public static boolean hasInDownList(String downloadUrl) {
		return sItemMap.containsKey(downloadUrl);
	}

	/**
	 * Removing the URL from sItemMap makes the helper stop at its next chunk and report a pause.
	 * It also makes the worker skip the URL if it is still queued. The temp file is kept, so a
	 * later request resumes.
	 */
	public static void pauseDownTask(String downloadUrl, String identifier) {
		if (sDownloadList.contains(downloadUrl)) {
			sDownloadList.remove(downloadUrl);
		}
		sItemMap.remove(downloadUrl);
		sRemainTaskId.remove(identifier);
	}

	public static void cancelDownTask(String downloadUrl, String identifier) {
		pauseDownTask(downloadUrl, identifier);
		// If no path is stored for the identifier, new File(null) throws and the catch logs it;
		// nothing is deleted.
		String tmpfilePath = sTmpFilePathMap.get(identifier);
		try {
			File file = new File(tmpfilePath);
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e1) {
			Log.e(TAG, "Tmp file no no exists");
		}
		sTmpFilePathMap.remove(identifier);
	}

	/**
	 * Runs items strictly one at a time on the shared helper; download() blocks until the current
	 * item ends.
	 */
	private class DownloadThread extends Thread {

		public void run() {
			do {
				String downloadUrl = sDownloadList.poll();
				while (null != downloadUrl) {

					Object[] itemInfo = sItemMap.get(downloadUrl);
					// An entry paused after it was queued has no sItemMap entry and is skipped.
					if (itemInfo == null) {
						downloadUrl = sDownloadList.poll();
						continue;
					}
					// Stored before download() so the callbacks, which fire during it, see this
					// item.
					mItemInfo = itemInfo;
					String identifier = (String) itemInfo[1];
					String fileDir = (String) itemInfo[3];
					String fileName = (String) itemInfo[4];

					// fileName is null only when FILE_NAME was empty and IDENTIFIER was absent.
					if (fileName != null) {
						// Passing sItemMap lets the helper notice a pause.
						mDownloadHelper.initParams(fileDir, fileName, identifier,
								downloadUrl, sItemMap);
						mDownloadHelper.download();
					} else {
						downloadUrl = sDownloadList.poll();
						continue;
					}

					downloadUrl = sDownloadList.poll();
				}

				// Cleared once the queue is empty, so the next onStart launches a new worker. A URL
				// queued before the flag was cleared is taken up here.
				mRunning.set(false);
			} while (!sDownloadList.isEmpty() && mRunning.compareAndSet(false, true));
		}
	};


	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Sends a broadcast with state DOWNLOAD_STATE_START and progress 0.
	 */
	private void onDownloadStart(Context context, String identifier) {

		sRemainTaskId.add(identifier);

		Intent intent = new Intent(ACTION_SIMPLE_DOWNLOAD);
		intent.putExtra(DOWNLOAD_STATE, DOWNLOAD_STATE_START);
		intent.putExtra(IDENTIFIER, identifier);
		intent.putExtra(PROGRESS, 0);
		context.sendBroadcast(intent);
	}

	private void onDownloadProgress(Context context, String identifier,
			int downloadProgress) {
		sRemainTaskId.add(identifier);
		Intent intent = new Intent(ACTION_SIMPLE_DOWNLOAD);
		intent.putExtra(DOWNLOAD_STATE, DOWNLOAD_STATE_PROGRESS);
		intent.putExtra(IDENTIFIER, identifier);
		intent.putExtra(PROGRESS, downloadProgress);
		context.sendBroadcast(intent);
	}

	/**
	 * Progress is fixed at 100, and the file path is fileDir + fileName, the helper's final path.
	 */
	private void onDownloadSuccessed(Context context, String identifier, String filePath) {
		Intent intent = new Intent(ACTION_SIMPLE_DOWNLOAD);
		intent.putExtra(DOWNLOAD_STATE, DOWNLOAD_STATE_COMPLETED);
		intent.putExtra(DOWNLOAD_FILE_PATH, filePath);
		intent.putExtra(IDENTIFIER, identifier);
		intent.putExtra(PROGRESS, 100);

		context.sendBroadcast(intent);
	}

	private void onDownloadFailure(Context context, String identifier) {
		Intent intent = new Intent(ACTION_SIMPLE_DOWNLOAD);
		intent.putExtra(DOWNLOAD_STATE, DOWNLOAD_STATE_FAILURE);
		intent.putExtra(IDENTIFIER, identifier);
		context.sendBroadcast(intent);
	}

	/**
	 * Cancels any notification at this position first, so the completed view replaces a running
	 * one. Auto-cancel removes it on tap.
	 */
	public static void downloadCompletedNotification(Context context, int position, String title, String message,
			PendingIntent intent) {

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(position);
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.simple_download_complete_notify);
		remoteViews.setImageViewResource(R.id.notify_image, android.R.drawable.stat_sys_download_done);
		remoteViews.setTextViewText(R.id.notify_title, title);
		remoteViews.setTextViewText(R.id.notify_content, message);

		Notification notification = new Notification();
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.icon = android.R.drawable.stat_sys_download_done;
		notification.contentView = remoteViews;
		notification.contentIntent = intent;
		notificationManager.notify(position, notification);
		notificationList.add(position);
	}

	/**
	 * Same as the overload above, except the caller supplies the notification flags, so
	 * auto-cancel is not implied.
	 */
	public static void downloadCompletedNotification(Context context, int position, String title, String message,
			PendingIntent intent, int flag) {

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(position);
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.simple_download_complete_notify);
		remoteViews.setImageViewResource(R.id.notify_image, android.R.drawable.stat_sys_download_done);
		remoteViews.setTextViewText(R.id.notify_title, title);
		remoteViews.setTextViewText(R.id.notify_content, message);

		Notification notification = new Notification();
		notification.flags = flag;
		notification.icon = android.R.drawable.stat_sys_download_done;
		notification.contentView = remoteViews;
		notification.contentIntent = intent;
		notificationManager.notify(position, notification);
		notificationList.add(position);
	}

	public static void downloadFailedNotification(Context context, int position, String title, PendingIntent intent) {
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification;
		// Notification.Builder.build() exists only from JELLY_BEAN on, so older releases use the
		// support-library builder.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			notification = new NotificationCompat.Builder(context).setSmallIcon(android.R.drawable.stat_notify_error)
					.setTicker("Download Failure").setContentTitle(title)
					.setContentText("Download Failure").setContentIntent(intent)
					.build();
		} else {
			notification = new Notification.Builder(context).setSmallIcon(android.R.drawable.stat_notify_error)
					.setTicker("Download Failure").setContentTitle(title)
					.setContentText("Download Failure").setContentIntent(intent)
					.build();
		}
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(position, notification);
		notificationList.add(position);
	}

	/**
	 * Cancels the notification and drops its id from notificationList. The int is boxed, so one
	 * matching Integer is removed.
	 */
	public static void downloadCancelledNotification(Context context,
			int position) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(position);
		notificationList.remove(position);
	}

	/**
	 * Called for every throttled progress update with the same position, so one notification is
	 * updated in place. Errors are only printed.
	 */
	public static void downloadRunningNotification(Context context, int position, String name, String title,
			PendingIntent intent, int progress){
		try {
			NotificationManager notificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.simple_download_notify);
			remoteViews.setImageViewResource(R.id.widget_image,
					android.R.drawable.stat_sys_download);
			remoteViews.setTextViewText(R.id.percent, progress + "%");
			remoteViews.setTextViewText(R.id.widget_name, name);
			remoteViews.setProgressBar(R.id.progress, 100, progress, false);
			Notification notification = new Notification();
			notification.icon = android.R.drawable.stat_sys_download;
			notification.contentView = remoteViews;
			notification.contentIntent = intent;
			notificationManager.notify(position, notification);
			notificationList.add(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * These callbacks run on the worker thread and read the item the worker is downloading, so they
	 * still find it after a pause has removed its sItemMap entry.
	 */
	@Override
	public void onDownloadStart() {
		Object[] itemInfo = mItemInfo;
		String identify = (String) itemInfo[1];
		onDownloadStart(SimpleDownloadService.this, identify);
	}

	@Override
	public void onDownloadPause() {
		// Cancels the notification at the item's own position. pauseDownTask has already removed
		// the sItemMap entry.
		Object[] itemInfo = mItemInfo;
		int notiFId = (Integer) itemInfo[0];
		String identify = (String) itemInfo[1];
		sRemainTaskId.remove(identify);
		downloadCancelledNotification(SimpleDownloadService.this, notiFId);
	}

	@Override
	public void onDownloadProgress() {
		Object[] itemInfo = mItemInfo;
		String identify = (String) itemInfo[1];
		String title = (String) itemInfo[2];

		String message = title + " : downloading...";
		// The percentage is recomputed from the helper's on-disk size, because the callback passes
		// no value.
		int progress = mDownloadHelper.getDownloadProgress();

		// Posted at DEFAULT_NOTIFICATION_POSITION rather than at the item's position, so
		// concurrent items would share one running notification.
		downloadRunningNotification(SimpleDownloadService.this, DEFAULT_NOTIFICATION_POSITION, title, message, null, progress);
		onDownloadProgress(SimpleDownloadService.this, identify, progress);
	}

	@Override
	public void onDownloadFail() {
		Object[] itemInfo = mItemInfo;
		String identify = (String) itemInfo[1];
		String title = (String) itemInfo[2];

		onDownloadFailure(SimpleDownloadService.this, identify);
		// The failure notification is also posted at DEFAULT_NOTIFICATION_POSITION.
		downloadFailedNotification(SimpleDownloadService.this, DEFAULT_NOTIFICATION_POSITION, title, null);

		sRemainTaskId.remove(identify);
		// Removing the entry lets the same URL be requested again. The helper leaves the temp file
		// in place, so that request resumes from it.
		if (sItemMap.containsKey(mDownloadHelper.getDownloadUrl()))
			sItemMap.remove(mDownloadHelper.getDownloadUrl());
	}

	@Override
	public void onDownloadSucc() {
		Object[] itemInfo = mItemInfo;
		int notiFId = (Integer) itemInfo[0];
		String identify = (String) itemInfo[1];
		// The same concatenation the helper used for its target path.
		String filePath = (String) itemInfo[3] + itemInfo[4];

		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		manager.cancel(notiFId);
		notificationList.remove(notiFId);

		sRemainTaskId.remove(identify);
		onDownloadSuccessed(SimpleDownloadService.this, identify, filePath);
		// Frees the URL for a new request.
		sItemMap.remove(mDownloadHelper.getDownloadUrl());
		sTmpFilePathMap.remove(identify);
	}

	@Override
	public void onDownloadCancel() {

	}
}
