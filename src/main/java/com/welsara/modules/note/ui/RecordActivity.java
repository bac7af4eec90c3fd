/*
 * Records a voice note as soon as the screen opens and saves it as an audio-only note. A
 * RecordHelper is created lazily on first use, its release is registered with unregisterLater, and
 * its callbacks drive the timer text, the stop-button animation and the save step. Tapping the
 * stop button, or choosing to save from the back-key dialog, calls record() again to end the
 * recording, which leads to onRecordStop. A recording of positive length is saved in a
 * LoadingTask. The activity then sets RESULT_OK, opens the unsorted-notes screen for quick
 * launches, and finishes. Choosing not to save clears the helper's temporary cache and finishes
 * without a result.
 */
package com.welsara.modules.note.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.helper.Unregister;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.base.util.ScreenUtil;
import com.welsara.common.BaseActivity;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.library.ifly.RecordHelper;
import com.welsara.modules.activities.new21days.New21DaysUtil;
import com.welsara.modules.activities.new7days.New7DaysUtil;
import com.welsara.modules.note.data.entity.Note;
import com.welsara.modules.note.service.NoteProviderHelper;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.push.FNUUtils;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.io.File;

public class RecordActivity extends BaseActivity {

	/**
	 * The getIntent built here always sets this extra to true. An intent without it reads as
	 * false, so no redirect happens after saving.
	 */
	public static final String EXTRA_IS_QUICK = "is_quick";
	@ViewInject(R.id.record_stop)
	private ImageView mRecordStop;
	@ViewInject(R.id.record_timer)
	private TextView mRecordTimer;
	private RecordHelper mRecordHelper;

	/**
	 * The context must be an Activity, or the cast fails. The custom transition slides the screen
	 * in from the bottom.
	 */
	public static void redirectToForResult(Context context) {
		Activity activity = (Activity) context;
		activity.startActivityForResult(getIntent(context), RequestCodes.NOTE_UNSORTED_RECORD);
		activity.overridePendingTransition(R.anim.bottom_in, R.anim.fade_out_duration_200);
	}

	public static Intent getIntent(Context context) {
		Intent intent = new Intent(context, RecordActivity.class);
		intent.putExtra(EXTRA_IS_QUICK, true);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		ViewUtils.inject(this);
		setupViews();

        // This call and the matching onFunUseEnd in onDestroy use the same key string.
        FNUUtils.cancelAlarm(RecordActivity.this, "com.cyrofen.baoyiac_voice");
        //新版七日初体验=====================
        New7DaysUtil.setp6(5);
        //新版二十一日成功===================
        New21DaysUtil.step(2, 1);
    }

	/**
	 * The stop button is sized to two thirds of the screen width using integer division first:
	 * 1000 / 3 * 2 gives 666, and 1080 gives 720. Its height is set equal to the width so it stays
	 * square. Recording then starts immediately.
	 */
	private void setupViews() {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRecordStop.getLayoutParams();
		lp.width = ScreenUtil.getCurrentScreenWidth(this) / 3 * 2;
		lp.height = lp.width;
		mRecordStop.requestLayout();

		//开始录音
		getRecordHelper().record();
	}

	private RecordHelper getRecordHelper() {
		// The helper is created once. Its release is queued through unregisterLater, so it is not
		// released by hand here.
		if(mRecordHelper == null) {
			mRecordHelper = new RecordHelper(this);
			unregisterLater(new Unregister.UnregisterCallback() {
				@Override
				public void doUnregister() {
					mRecordHelper.release();
				}
			});
			mRecordHelper.setCallback(new RecordHelper.RecordCallback() {
				@Override
				public void onRecording(int seconds) {
					mRecordTimer.setText(NoteActivity.formatDuration(seconds));
				}

				@Override
				public void onRecordStart() {
					//开始录音后stop按钮的动画
					AnimationDrawable anim = (AnimationDrawable) mRecordStop.getBackground();
					// The cast requires the stop button's background to be an AnimationDrawable.
					anim.start();
				}

				@Override
				public void onRecordStop(File recordFile, int seconds) {
					// A null file is ignored without feedback, and a zero-second recording shows a
					// "too short" toast instead of saving.
					if(recordFile != null) {
						if(seconds > 0) {
							addRecordAttachment(recordFile, seconds);
						}else{
							Toast.makeText(RecordActivity.this, "录音太短...", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		}
		return mRecordHelper;
	}

	private void addRecordAttachment(final File recordFile, final int seconds) {
		new LoadingTask<Note, Note>(this).setTaskCallback(new LoadingTask.LoadingTaskCallback<Note, Note>() {
			@Override
			public Note doTask(LoadingTask<Note, Note> task, Note... params) throws Exception {
				// The temporary cache is cleared only after the save returns. If savePureAudio
				// throws, neither the cache clearing nor the QuickRecord log runs.
				Note note = NoteProviderHelper.savePureAudio(recordFile, seconds, 0, 0);
				getRecordHelper().clearTmpCache();
				//添加快速录音日志
				OperationHelper.buildNoteOpertaion(note, OperationType.QuickRecord);
				return note;
			}

			@Override
			public void onTaskResult(NormalTask.TaskResult<Note> rs) {
				Toast.makeText(RecordActivity.this, "录音已保存至笔记整理箱", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				// The unsorted-notes screen is opened only for quick launches, and it is started
				// before this activity finishes.
				if(RecordActivity.this.getIntent().getBooleanExtra(EXTRA_IS_QUICK, false)) NoteUnsortedActivity.redirectTo(RecordActivity.this);
				finish();
			}
		}).execute();
	}

	@OnClick(R.id.record_stop)
	private void stopRecord(View v) {
		getRecordHelper().record();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while recording. When not recording it is handled as usual.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// The back key is consumed only while recording and only on its first press, not on
			// key repeats. Otherwise it follows the default behaviour.
			if(getRecordHelper().isRecording()) {
				ViewFactory.getAlertDialog(this, "提示", "是否保存当前的录音?", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Choosing to save ends the recording, and the save then happens in
						// onRecordStop.
						getRecordHelper().record();
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Choosing not to save discards the recording's temporary files and closes
						// the screen.
						clearTmpCache();
					}
				}).show();
				return true;
			}else{
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void clearTmpCache() {
		new LoadingTask<Void, Void>(this).setTaskCallback(new LoadingTask.LoadingTaskCallback<Void, Void>() {
			@Override
			public Void doTask(LoadingTask<Void, Void> task, Void... aVoid) throws Exception {
				getRecordHelper().clearTmpCache();
				return null;
			}

			@Override
			public void onTaskResult(NormalTask.TaskResult<Void> rs) {
				// finish runs only after the cache has been cleared, so the screen stays open
				// until that work completes.
				finish();
			}
		}).execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		FNUUtils.onFunUseEnd(RecordActivity.this, "com.cyrofen.baoyiac_voice");
	}
}
