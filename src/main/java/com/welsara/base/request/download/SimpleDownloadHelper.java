/*
 * Downloads one URL at a time into a temporary file beside the target path, then renames that file
 * to the target once it is complete. Resuming works by sending an HTTP Range request that starts
 * at the temp file's length. download() first resolves one redirect through getDestUrl(), opens
 * the connection, then reads 8 KB chunks until the download finishes, is paused, is interrupted or
 * runs out of retries. Read failures pass control to reConnect(), which reopens the connection at
 * the current file length. Before each chunk, the loop checks whether the URL is still a key in
 * the item map passed to initParams(); if not, it stops as paused.
 */
package com.welsara.base.request.download;

import android.text.TextUtils;

import com.welsara.base.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class SimpleDownloadHelper {

	public static final int DEFAULT_CONNECTION_TIMEOUT = 10 * 1000;
	public static final int DOWNLOAD_BYTES = 8 * 1024;
	public static final int UPDATE_BYTES = 2 * 1024;
	/**
	 * Progress is reported only when at least UPDATE_BYTES were written since the last check and
	 * more than this many milliseconds have passed. The field is static and mutable, so changing
	 * it affects every helper.
	 */
	public static int UPDATE_TIME_INTERVAL = 1000;

	private InputStream mInputStream;
	private RandomAccessFile mAccessFile;
	private HttpURLConnection mHttpUrlConn = null;

	private boolean mIsReConn;
	private boolean mIsStop = false;
	private long mLastUpdateTime;
	private int mRetryTimes;
	private long mTotalBytes;
	/**
	 * The expected final size: the response's content length plus the bytes already in the temp
	 * file. Completion is detected when the temp file reaches this size.
	 */
	private long mFileTotalBytes;
	/**
	 * The byte count at the last progress check, used to measure the UPDATE_BYTES step.
	 */
	private long mDownloadedBytes;
	private String mFilePath;
	private String mDownloadUrl;
	private String mIdentifier;
	private DownloadListener mDownloadListener;
	/**
	 * Keys are URLs of downloads that are still wanted. initParams replaces this map with the
	 * caller's map, so the caller's removals are seen during the read loop.
	 */
	private ConcurrentHashMap<String, Object[]> mItemMap = new ConcurrentHashMap<String, Object[]>();

	public void initParams(String fileDir, String fileName, String identifier,
			String downloadUrl, ConcurrentHashMap<String, Object[]> itemMap) {

		// fileDir is joined without a separator, so it must end with one. The temp file is this
		// path plus ".temp".
		mFilePath = fileDir + fileName;
		mIdentifier = identifier;
		mDownloadUrl = downloadUrl;
		mItemMap = itemMap;
	}

	public void download() {
		// getDestUrl() returns null for an empty URL or for any error in the redirect probe, which
		// fails the download before any file is opened.
		if(TextUtils.isEmpty(getDestUrl())) {
			if(mDownloadListener != null) {
				mDownloadListener.onDownloadFail();
			}
			return;
		}
		try {
			initHttpPropertyAndConn();

			// "rw" mode creates the temp file if needed and keeps its existing bytes, which is
			// what lets a download resume.
			mAccessFile = new RandomAccessFile(getTmpFilePath(), "rw");

			// Positions writes at the end of the existing partial data, matching the Range start
			// sent by initHttpPropertyAndConn.
			fileSeek();

			if (mHttpUrlConn != null) {
				if (mHttpUrlConn.getResponseCode() == HttpURLConnection.HTTP_OK
						&& getCurrentSize() > 0) {
					// The server sent the whole body, so the partial data is discarded.
					mAccessFile.setLength(0);
					mAccessFile.seek(0);
				}
				// Example: 4000 bytes on disk and a 206 reply with content length 6000 give 10000.
				// After a 200 reply the file was truncated, so the total is just the content
				// length.
				mFileTotalBytes = mHttpUrlConn.getContentLength()
						+ getCurrentSize();
				mTotalBytes = getCurrentSize();
				mInputStream = mHttpUrlConn.getInputStream();

				// Clears mIsStop and the retry and progress counters left by an earlier download,
				// because the same helper is reused for each queued item.
				resetParams();

				byte tempBytes[] = new byte[DOWNLOAD_BYTES];

				if(mDownloadListener != null) {
					mDownloadListener.onDownloadStart();
				}

				while (!mIsStop) {
					if (reConnect()) {
						continue;
					}

					try {
						// The caller pauses a download by removing its URL from the shared map.
						// The temp file is kept, so a later request resumes from it.
						if (!isInDownloadList(mDownloadUrl)) {
							fileClose();
							disconnect();
							if(mDownloadListener != null) {
								mDownloadListener.onDownloadPause();
							}
							mIsStop = true;
							continue;
						}

						int len = mInputStream.read(tempBytes, 0,
								DOWNLOAD_BYTES);

						if (len == -1) {
							// Ending the stream before the expected size is treated like any read
							// error, so it takes the retry path.
							throw new IOException("End of stream");
						}

						if (len > 0) {
							mAccessFile.write(tempBytes, 0, len);
							mTotalBytes += len;
							// Reading an 8192-byte chunk passes this 2048-byte check, but the
							// callback still fires only if more than UPDATE_TIME_INTERVAL ms have
							// passed since the last one.
							if (mTotalBytes - mDownloadedBytes >= UPDATE_BYTES) {
								mDownloadedBytes = mTotalBytes;
								long now = System.currentTimeMillis();
								if (now - mLastUpdateTime > UPDATE_TIME_INTERVAL) {
									mLastUpdateTime = now;
									int progress = getDownloadProgress();
									if (progress >= 0 && progress < 100) {
										if(mDownloadListener != null) {
											mDownloadListener.onDownloadProgress();
										}
									}
								}
							}

							// Compares the on-disk length, which RandomAccessFile writes update
							// directly, with the expected total. Equality renames the temp file
							// and ends the loop.
							if (getCurrentSize() == mFileTotalBytes) {
								renameTmpFile();
								fileClose();
								if(mDownloadListener != null) {
									mDownloadListener.onDownloadSucc();
								}
								mIsStop = true;
							}
						}

						// An interrupt of the running thread is reported as a cancel, not a
						// failure.
						if (!Thread.currentThread().isAlive()
								|| Thread.currentThread().isInterrupted()) {
							throw new InterruptedException();
						}

					} catch (InterruptedException ex) {
						if(mDownloadListener != null) {
							mDownloadListener.onDownloadCancel();
						}
						mIsStop = true;
					} catch (Exception e) {
						// The retry counter is raised here and again inside reConnect, so each
						// failed read counts twice toward the limit.
						mIsReConn = true;
						mRetryTimes++;
						Thread.sleep(1000l);
						reConnect();
					}
				}
			} else if (mDownloadListener != null) {
				mDownloadListener.onDownloadFail();
			}
		} catch (Exception ex) {
			if(mDownloadListener != null) {
				mDownloadListener.onDownloadFail();
			}
		} finally {
			disconnect();
			fileClose();
		}
	}

	private void renameTmpFile() {
		if(TextUtils.isEmpty(getTmpFilePath()) || TextUtils.isEmpty(mFilePath)) {
			return;
		}
		File srcFile = new File(mFilePath);
		File tmpFile = new File(getTmpFilePath());
		tmpFile.renameTo(srcFile);
	}

	public int getDownloadProgress() {
		if (mFileTotalBytes != 0) {
			// Integer percentage of the on-disk size: 2500 of 10000 bytes gives 25. Returns 0
			// while the total is unknown.
			return (int) (getCurrentSize() * 100 / mFileTotalBytes);
		}

		return 0;
	}

	public boolean isInDownloadList(String infoId) {
		return mItemMap.containsKey(infoId);
	}

	/**
	 * Returns true when the loop should skip reading this round because a reopen failed but
	 * retries remain. Returns false when there is nothing to retry or the reopen worked. It also
	 * returns false when the limit was reached; in that case mIsStop is set and failure has
	 * already been reported.
	 */
	private boolean reConnect() {
		if (mIsReConn && mRetryTimes <= 5) {

			try {
				mRetryTimes++;
				initHttpPropertyAndConn();
				mInputStream = mHttpUrlConn.getInputStream();
				if (mHttpUrlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// The server sent the whole body again, so the partial data is discarded.
					mAccessFile.setLength(0);
				}
				// Seeks to the file length after any truncation, so writing restarts at 0 for a
				// full reply and continues for a partial one.
				fileSeek();
				mIsReConn = false;
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				mIsReConn = true;
				try {
					disconnect();
					Thread.sleep(1000l);
				} catch (Exception e1) {
					if (mRetryTimes >= 5) {
						resetParams();
						fileClose();
						if(mDownloadListener != null) {
							mDownloadListener.onDownloadFail();
						}
						mIsStop = true;
						return false;
					}
					return true;
				}finally {
					// Runs whether or not the sleep was interrupted. Once the counter reaches 5 it
					// reports failure and stops, and its return replaces the ones above.
					if (mRetryTimes >= 5) {
						resetParams();
						fileClose();
						if(mDownloadListener != null) {
							mDownloadListener.onDownloadFail();
						}
						mIsStop = true;
						return false;
					}
				}
				return true;
			}
		}
		return false;
	}

	private void resetParams() {
		mIsReConn = false;
		mIsStop = false;
		mDownloadedBytes = 0;
		mLastUpdateTime = 0;
		mRetryTimes = 0;
	}

	private void fileClose() {
		if (mAccessFile != null) {
			try {
				mAccessFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void disconnect() {
		if (mInputStream != null) {
			try {
				mInputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (mHttpUrlConn != null) {
			mHttpUrlConn.disconnect();
		}
	}

	private void fileSeek() throws IOException {
		if (mAccessFile != null) {
			mAccessFile.seek(getCurrentSize());
		}
	}

	private void initHttpPropertyAndConn() {

		try {
			// Redirect resolution runs again on every connect. The resolved URL gets its
			// characters above 0xFF percent-encoded.
			mHttpUrlConn = getConnection(utf8URLencode(getDestUrl()));

			// The start offset is the current temp file length, so a 206 reply continues where the
			// file ends: 4000 bytes on disk sends "bytes=4000-".
			final String range = "bytes=" + getCurrentSize() + "-";
			mHttpUrlConn.setRequestProperty("RANGE", range);

			mHttpUrlConn.connect();
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private long getCurrentSize() {
		// Reads the length from disk instead of tracking it, so truncation by setLength is seen at
		// once.
		return getFileSize(getTmpFilePath());
	}

	private String getTmpFilePath() {
		return mFilePath + ".temp";
	}

	/**
	 * Probes the URL with redirects turned off. A Location header on the reply becomes the
	 * download URL; otherwise the space-escaped URL is used. Any exception yields null.
	 */
	private String getDestUrl() {
		String destUrl = null;
		if(TextUtils.isEmpty(mDownloadUrl)) {
			return destUrl;
		}

		destUrl = mDownloadUrl;
		try {
			final BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params,
					DEFAULT_CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(params,
					DEFAULT_CONNECTION_TIMEOUT);
			HttpConnectionParams.setSocketBufferSize(params, DOWNLOAD_BYTES);
			HttpClientParams.setRedirecting(params, false);
			final HttpClient httpClient = new DefaultHttpClient(params);
			String downloadUrl = destUrl.replaceAll(" ", "%20");
			HttpGet httpget = new HttpGet(downloadUrl);
			HttpResponse response = httpClient.execute(httpget);
			Header header;
			if ((header = response.getFirstHeader("Location")) != null) {
				destUrl = header.getValue();
			} else {
				destUrl = downloadUrl;
			}
			httpClient.getConnectionManager().shutdown();
		} catch (Exception e) {
			destUrl = null;
		}
		return destUrl;
	}

	private HttpURLConnection getConnection(String downloadUrl) throws Exception {
		HttpURLConnection httpURLConn = null;
		try {
			httpURLConn = (HttpURLConnection) new URL(downloadUrl)
					.openConnection();
			httpURLConn.setDoInput(true);
			httpURLConn.setConnectTimeout(DEFAULT_CONNECTION_TIMEOUT);
			httpURLConn.setReadTimeout(DEFAULT_CONNECTION_TIMEOUT);
		} catch (Exception e) {
			if (httpURLConn != null) {
				httpURLConn.disconnect();
			}
		}
		return httpURLConn;
	}

	/**
	 * A missing file is created with createNewFile and reported as size 0, so a first download
	 * sends "bytes=0-".
	 */
	private long getFileSize(String downFile) {
		long size = 0;
		File dFile = FileUtil.createFile(downFile);

		if (!dFile.exists()) {
			try {
				dFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			size = dFile.length();
		}

		return size;
	}

	/**
	 * Leaves chars up to 0xFF unchanged and percent-encodes every other char as its UTF-8 bytes in
	 * upper-case hex; for example, U+4E2D becomes %E4%B8%AD.
	 */
	public static String utf8URLencode(String text) {
		StringBuffer result = new StringBuffer();

		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch < 0x0 || ch > 0xff) {
				byte[] byteRep = new byte[0];
				try {
					byteRep = Character.toString(ch).getBytes("UTF-8");
				} catch (Exception e) {
				}
				for (int j = 0; j < byteRep.length; j++) {
					int value = byteRep[j];
					// Java bytes are signed: adding 256 turns -28 into 228, which prints as E4.
					if (value < 0) {
						value += 256;
					}
					result.append("%" + Integer.toHexString(value).toUpperCase());
				}
			} else {
				result.append(ch);
			}
		}

		return result.toString();
	}
	
	public String getIdentifier() {
		return mIdentifier;
	}
	
	public String getDownloadUrl() {
		return mDownloadUrl;
	}

	public void setDownloadListener(DownloadListener downloadListener) {
		mDownloadListener = downloadListener;
	}

	/**
	 * Callbacks run on the thread that calls download() and take no arguments. A listener reads
	 * any details from its own state or from getDownloadProgress().
	 */
	public interface DownloadListener{
		void onDownloadFail();
		void onDownloadProgress();
		void onDownloadStart();
		void onDownloadSucc();
		void onDownloadPause();
		void onDownloadCancel();
	}
}
