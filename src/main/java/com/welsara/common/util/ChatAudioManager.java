/*
 * Records voice clips to temporary AMR-NB files and plays audio files through one process-wide
 * instance holding one recorder and one player. record() and play() toggle between starting and
 * stopping. While recording, updateMicStatus polls every SPACE milliseconds to report loudness in
 * decibels and elapsed seconds. stopRecord hands the file path and its length in whole seconds to
 * the RecordListener, while cancelRecord deletes the file instead. getInstance stores the context
 * that startRecord later uses to create the temporary file.
 */
package com.welsara.common.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.IOException;

/**
 * 语音管理类
 */
public class ChatAudioManager {

	private String TAG = getClass().getSimpleName();
	private static ChatAudioManager manager = new ChatAudioManager();
	MediaRecorder mRecorder;
	MediaPlayer mediaPlayer;
	boolean isRecording; //正在录音
	boolean isPlaying; //正在播放
	String currentFilePath; //保存路径
	private RecordListener recordListener;
	private PlayListener playListener;

	private long startTime;
	private int BASE = 1;
	private int SPACE = 100;// 间隔取样时间

	private OnRecordDBRefreshListener mOnRecordDBRefreshListener;
	static Context mContext;

	private ChatAudioManager() {
	}

	/**
	 * Each call overwrites the shared static context, so the latest caller's context is used for
	 * the next recording.
	 */
	public static ChatAudioManager getInstance(Context context) {
		mContext = context;
		return manager;
	}

	public void record() {
		if (isRecording) {
			stopRecord();
		} else {
			startRecord();
		}
	}

	/**
	 * isRecording is set before prepare, so a failed prepare, caught below, can reset it and free
	 * the recorder.
	 */
	public void startRecord() {
		isRecording = true;
		currentFilePath = com.welsara.base.util.StorageUtil.buildTempFile(mContext).getAbsolutePath();

		mRecorder = new MediaRecorder();
		// MediaRecorder needs this order: source, output format, encoder and output file, then
		// prepare and start.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(currentFilePath);

		try {
			mRecorder.prepare();
			mRecorder.start();
			// 记录开始录音时间
			startTime = System.currentTimeMillis();
			// Starts the polling loop, which keeps running while mRecorder still refers to this
			// recorder.
			updateMicStatus();

			if (recordListener != null) {
				recordListener.onRecordStart();
			}

		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
			mRecorder.release();
			mRecorder = null;
			isRecording = false;
		}
	}

	public void stopRecord() {
		isRecording = false;
		try {
			if (mRecorder != null) {
				// stop throws a RuntimeException when called too soon after start; it is swallowed
				// here so release still runs and the listener still receives the file.
				try {
					mRecorder.stop();
				} catch (RuntimeException e) {
					ThrowableExtension.printStackTrace(e);
				}
				mRecorder.release();
			}
			// The path from startRecord is reported even if stop failed, and its length is found
			// by opening the file with a player.
			if (recordListener != null && !TextUtils.isEmpty(currentFilePath)) {
				// 计算录音时长
				int duration = getVoiceTime(currentFilePath);
				recordListener.onRecordStop(currentFilePath, duration);
			}
		} catch (RuntimeException e) {
			ThrowableExtension.printStackTrace(e);
		} finally {
			// Clearing mRecorder also ends the polling loop, because its check against the
			// captured recorder then fails.
			mRecorder = null;
		}
	}

	public boolean isRecording() {
		return isRecording;
	}

	/**
	 * Unlike stopRecord, no listener is told, and the file deleted is the one passed in, not
	 * currentFilePath.
	 */
	public void cancelRecord(String mRecFile) {
		isRecording = false;
		try {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				ThrowableExtension.printStackTrace(e);
			}
			mRecorder.release();

			if (!TextUtils.isEmpty(mRecFile)) {
				File file = new File(mRecFile);
				if (file.exists()) {
					file.delete();
				}
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		} finally {
			mRecorder = null;
		}
	}

	public int getVoiceTime(String mRecFile) {
		// 根据播放时长算出录音时长
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(mRecFile);
			mediaPlayer.prepare();
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
		}
		// Rounds up to whole seconds: 2300 ms gives 2 + 1 = 3, while exactly 2000 ms gives 2.
		int duration = mediaPlayer.getDuration();
		mediaPlayer.release();
		//不足整秒的部分向上取整
		return duration % 1000 == 0 ? duration / 1000 : duration / 1000 + 1;
	}

	public void play(String filePath) {
		// While anything is playing, this stops it instead of starting filePath, even when
		// filePath names a different file.
		if (isPlaying) {
			releasePlayer();
		} else {
			playVoice(filePath);
		}
	}

	public void playVoice(String chatVoicePath) {
		//先释放
		releasePlayer();
		// Because releasePlayer runs first, a listener gets onPlayStop before every onPlayStart.
		isPlaying = true;
		mediaPlayer = new MediaPlayer();
		try {
			// onPlayStart fires before the file is opened, so a failed open still ends with
			// onPlayStop from the catch block.
			if (playListener != null) {
				playListener.onPlayStart();
			}
			mediaPlayer.setDataSource(chatVoicePath);
			mediaPlayer.prepare();
			mediaPlayer.start();
			// When playback ends on its own, releasePlayer clears isPlaying and sends onPlayStop.
			mediaPlayer.setOnCompletionListener(player -> {
						releasePlayer();
					}
			);
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
			// stop() throws on a player that never prepared, so it is released here first.
			mediaPlayer.release();
			mediaPlayer = null;
			releasePlayer();
		}
	}

	public void releasePlayer() {
		// onPlayStop fires whenever a listener is set, even when no player exists.
		isPlaying = false;
		try {
			if (playListener != null) {
				playListener.onPlayStop();
			}
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		} finally {
			mediaPlayer = null;
		}
	}

	/**
	 * 更新话筒状态
	 */
	private void updateMicStatus() {
		// Decibels are 20 times log10 of the peak amplitude divided by BASE; for example, an
		// amplitude of 1000 gives 60 dB, and any ratio of 1 or less gives 0.
		if (mRecorder != null) {
			// 获得Mic的最大振幅 除BASE 使分贝 计量更精确 可忽略不计 设置BASE为1 也可以去掉
			double ratio = (double) mRecorder.getMaxAmplitude() / BASE;
			double db = 0;// 分贝
			if (ratio > 1) {
				db = 20 * Math.log10(ratio);
			}
			if (null != mOnRecordDBRefreshListener) {
				mOnRecordDBRefreshListener.OnRecordDBRefresh(db);
			}
			if (null != recordListener) {
				long during = System.currentTimeMillis() - startTime;
				// Elapsed time is cut down to whole seconds, so 1999 ms reports 1.
				recordListener.onRecording((int) (during / 1000));
			}
			// 设置周期性评估的 评估时间间隔，以及评估状态
			MediaRecorder recorder = mRecorder;
			(new Handler()).postDelayed(() -> {
				// Comparing against the captured recorder stops an old loop once recording stops
				// or a new recorder replaces it; the Handler is built on the calling thread, which
				// must have a Looper.
				if (recorder == mRecorder) {
					updateMicStatus();
				}
			}, SPACE);
		}
	}

	public void setOnRecordDBRefreshListener(OnRecordDBRefreshListener onRecordDBRefreshListener) {
		this.mOnRecordDBRefreshListener = onRecordDBRefreshListener;
	}

	public void setRecordListener(RecordListener recordListener) {
		this.recordListener = recordListener;
	}

	public void setPlayListener(PlayListener playListener) {
		this.playListener = playListener;
	}

	/**
	 * 分贝状态刷新
	 */
	public interface OnRecordDBRefreshListener {
		/**
		 * 话筒分贝刷新
		 *
		 * @param db 音量分贝
		 */
		void OnRecordDBRefresh(double db);
	}

	/**
	 * 录音状态监听
	 */
	public interface RecordListener {

		void onRecording(int second);

		void onRecordStop(String filePath, int mediaTime);

		void onRecordStart();
	}

	/**
	 * 播放状态监听
	 */
	public interface PlayListener {

		void onPlaying(int second);

		void onPlayStop();

		void onPlayStart();
	}

	/**
	 * 释放语音相关
	 */
	public void release() {
		// Frees only the recorder; a playing clip is left to releasePlayer.
		isRecording = false;
		try {
			if (mRecorder != null) {
				mRecorder.stop();
				mRecorder.release();
			}
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		} finally {
			mRecorder = null;
		}
	}
}
