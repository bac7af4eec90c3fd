/*
 * Shows a full-screen alarm for one reminder. start() launches the activity with a serialized
 * RemindData, and onCreate reads it back, fills in the title and a type-specific view, then starts
 * vibration and sound according to the ringer mode. The user can close the alarm, which stops the
 * sound and vibration. The user can also pick a snooze interval, which shifts the reminder,
 * reschedules it through Reminder.update and finishes the activity. cancel() broadcasts the same
 * data so that any open alarm holding an equal reminder finishes itself, and cleanup of the
 * vibrator, player and receiver is handed to unregisterLater callbacks.
 */
package com.welsara.modules.remind.ui.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welsara.base.ApplicationConfig;
import com.welsara.base.helper.Unregister;
import com.welsara.base.ui.BaseActivity;
import com.welsara.common.Type;
import com.welsara.common.ui.dialog.LongClickDialog;
import com.welsara.common.util.TimeUtil;
import com.welsara.config.AppConfig;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.remind.RemindConfig;
import com.welsara.modules.remind.RemindLogr;
import com.welsara.modules.remind.data.model.RemindData;
import com.welsara.modules.remind.data.model.impl.RemindAgendaData;
import com.welsara.modules.remind.service.Reminder;
import com.welsara.modules.remind.ui.alarm.view.CallViewRender;
import com.welsara.modules.remind.ui.alarm.view.MessageViewRender;
import com.welsara.modules.remind.ui.alarm.view.NoteViewRender;
import com.welsara.modules.remind.ui.alarm.view.SimpleAssocViewRender;
import com.welsara.modules.remind.ui.alarm.view.TaskViewRender;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

public class RemindAlarmActivity extends BaseActivity {

    /**
     * Action that cancel() broadcasts and that each alarm instance's receiver filters on.
     */
    private static final String CANCEL_ACTION = "com.welsara.modules.remind.ACTION_CANCEL";

    /**
     * Extra key for the Serializable RemindData, used in both the start intent and the cancel
     * broadcast.
     */
    private static final String INTENT_REMIND = "remind";

    /**
     * Static and shared by every instance, keyed by the value RemindData.getDataType() returns;
     * AGENDA, CUSTOMER_EVENT and ORDER_PAYMENT all use SimpleAssocViewRender.
     */
    private static final SparseArray<RemindAlarmViewRender> VIEW_RENDERS = new SparseArray<RemindAlarmViewRender>();

    // Maps remind data types to the view render that fills the remind view stub
    static {
        VIEW_RENDERS.put(Type.AGENDA, new SimpleAssocViewRender());
        VIEW_RENDERS.put(Type.CUSTOMER_EVENT, new SimpleAssocViewRender());
        VIEW_RENDERS.put(Type.TASK, new TaskViewRender());
        VIEW_RENDERS.put(Type.NOTE, new NoteViewRender());
        VIEW_RENDERS.put(Type.CALL, new CallViewRender());
        VIEW_RENDERS.put(Type.MESSAGE, new MessageViewRender());
        VIEW_RENDERS.put(Type.ORDER_PAYMENT, new SimpleAssocViewRender());
    }

    @ViewInject(R.id.remind_time_tv)
    private TextView mRemindTimeTv;

    @ViewInject(R.id.tv_remind_title)
    private TextView mRemindTitleTv;

    private RemindLogr logr = new RemindLogr(getClass());

    /**
     * Read once in onCreate from the intent; the title, the view render, the snooze offset and
     * cancel matching all depend on it.
     */
    private RemindData mRemindData;

    private Vibrator mVibrator;
    private MediaPlayer mAlarmSoundPlayer;
    /**
     * Kept so cancelVibrate can remove the pending timed stop before it fires.
     */
    private Runnable mVibrateCancelRunnable;

    /**
     * NEW_TASK lets callers outside an activity start it, MULTIPLE_TASK together with NEW_TASK
     * allows a separate task per alarm, and EXCLUDE_FROM_RECENTS keeps these alarms out of the
     * recents list.
     */
    public static void start(Context context, RemindData remindData) {
        Intent startIntent = new Intent(context, RemindAlarmActivity.class);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startIntent.putExtra(INTENT_REMIND, remindData);
        context.startActivity(startIntent);
    }

    /**
     * Finishes nothing directly; it only broadcasts, and every running alarm compares the data
     * with its own through equals.
     */
    public static void cancel(Context context, RemindData remindData) {
        Intent cancelIntent = new Intent(CANCEL_ACTION);
        cancelIntent.putExtra(INTENT_REMIND, remindData);
        context.sendBroadcast(cancelIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires requestWindowFeature before setContentView, so this stays at the top of
        // onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These flags let the alarm appear over the lock screen and switch the display on when it
        // opens.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.remind_activity);
        ViewUtils.inject(this);

        // Without this extra nothing can be rendered, so the activity finishes at once and
        // registers no receiver.
        mRemindData = (RemindData) getIntent().getSerializableExtra(INTENT_REMIND);

        if (mRemindData == null) {
            logr.w("Remind data not found from intent");
            finish();
        } else {
            initViews();
            registerCancelReceiver();
        }
    }

    private void initViews() {
        mRemindTimeTv.setText("现在时间  " + TimeUtil.parseHour(System.currentTimeMillis()));
        setRemindTitle();
        // The render for the data type decides what to inflate into the stub and how to fill it
        // from the data.
        VIEW_RENDERS.get(mRemindData.getDataType()).renderView(
                (ViewStub)findViewById(R.id.remind_viewstub),
                mRemindData);
        // Normal mode gets both vibration and sound, vibrate mode gets only vibration, and silent
        // mode gets neither.
        int mode = getRingMode(this);
        if(mode == AudioManager.RINGER_MODE_NORMAL) {
            startVibrate();
            playAlarmSound();
        }
        else if(mode == AudioManager.RINGER_MODE_VIBRATE) {
            startVibrate();
        }
    }

    private void setRemindTitle() {
        StringBuffer strData = new StringBuffer();
        // Builds a one-reminder title from the data type; only AGENDA needs the cast to
        // RemindAgendaData to look further into the agenda.
        switch (mRemindData.getDataType()) {
            case Type.AGENDA:
                final Agenda agenda = ((RemindAgendaData) mRemindData).getAgenda();
                // The six event kinds share one title, CustomRemind gets the order title, and
                // every other agenda type falls back to the schedule title.
                switch (agenda.getAgendaTypeByRemind()) {
                    case EventCall:
                    case EventBirthday:
                    case EventMemorial:
                    case EventOther:
                    case EventMessage:
                    case EventVisit:
                        strData.append("您有1条服务提醒");
                        break;
                    case CustomRemind:
                        strData.append("您有1条订单提醒");
                        break;
                    default:
                        strData.append("您有1条日程提醒");
                        break;
                }
                break;
            case Type.ORDER_PAYMENT:
                strData.append("您有1条回款计划提醒");
                break;
            case Type.TASK:
                strData.append("您有1项任务即将到期");
                break;
            case Type.NOTE:
                strData.append("您有1条笔记提醒");
                break;
            case Type.MESSAGE:
                strData.append("您有1条短信提醒");
                break;
            case Type.CALL:
                strData.append("您有1条通话笔记提醒");
                break;
            default:
                strData.append("您有一条提醒");
                break;
        }
        mRemindTitleTv.setText(strData.toString());
    }

    /**
     * 得到当前情景模式中的声音状态
     *
     * @param context
     * @return 0为静音，1为震动，2为普通
     * */
    public static int getRingMode(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            return audioManager.getRingerMode();
    }


    @OnClick(R.id.tv_remind_delay)
    private void onClickDelay(View view) {
        showDelayOptions();
    }

    @OnClick(R.id.tv_remind_close)
    private void onClickClose(View view) {
        doneRemind();
        finish();
    }

    private void initGlowPad() {
    }


    private void startVibrate(){
        mVibrator = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
        if(mVibrator.hasVibrator()){
            // The pattern waits 1000 ms, then vibrates 1000 ms, and repeat index 0 loops it until
            // cancel() is called.
            mVibrator.vibrate(new long[] {1000, 1000}, 0);
            mVibrateCancelRunnable = new Runnable() {
                @Override
                public void run() {
                    mVibrator.cancel();
                }
            };
            // Makes sure the vibration also stops when the activity runs its pending unregister
            // callbacks.
            unregisterLater(new Unregister.UnregisterCallback() {

                @Override
                public void doUnregister() {
                    cancelVibrate();
                }
            });
            // Caps the repeating vibration at RemindConfig.VIBRATE_DURATION even if the user never
            // responds.
            mHandler.postDelayed(mVibrateCancelRunnable, RemindConfig.VIBRATE_DURATION);
        }
        else {
            mVibrator = null;
        }
    }

    private void cancelVibrate(){
        if(mVibrator != null){
            // Drops the timed stop first so it cannot run later against an already-cancelled
            // vibrator.
            mHandler.removeCallbacks(mVibrateCancelRunnable);
            mVibrator.cancel();
        }
    }

    private void playAlarmSound() {
        mAlarmSoundPlayer = new MediaPlayer();
        try{
            // Asset descriptors point into the packaged file, so the start offset and length
            // passed below are what select the sound's bytes.
            AssetFileDescriptor afd = getAssets().openFd(RemindConfig.REMIND_SOUND_ASSERTS);
            try {
                mAlarmSoundPlayer.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());
            } finally {
                // The player keeps its own reference after setDataSource, so the descriptor can be
                // closed even if setDataSource throws.
                afd.close();
            }
            mAlarmSoundPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mAlarmSoundPlayer.setOnCompletionListener(
                    new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Releases the player after one full playback, so the sound is not looped.
                    mp.release();
                    mAlarmSoundPlayer = null;
                }
            });
            mAlarmSoundPlayer.setOnErrorListener(
                    new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    logr.e("Failed to play alarm sound, what = " + what + ", extra = " + extra);
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            // prepare is synchronous, so start can follow immediately; any failure here drops to
            // the catch below.
            mAlarmSoundPlayer.prepare();
            mAlarmSoundPlayer.start();

            unregisterLater(new Unregister.UnregisterCallback() {
                @Override
                public void doUnregister() {
                    stopAlarmSound();
                }
            });
        }catch (Exception e){
            // Any failure while opening, preparing or starting releases the partly set-up player
            // and leaves the alarm silent.
            mAlarmSoundPlayer.release();
            mAlarmSoundPlayer = null;
            logr.e("Failed to play alarm sound", e);
        }
    }

    private void stopAlarmSound(){
        if(mAlarmSoundPlayer != null){
            try {
                // isPlaying and stop throw IllegalStateException in some player states; catching
                // it lets release still run.
                if(mAlarmSoundPlayer.isPlaying()){
                    mAlarmSoundPlayer.stop();
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            mAlarmSoundPlayer.release();
        }
    }

    private void showDelayOptions() {
        String[] items = new String[]{"5分钟", "10分钟", "15分钟", "30分钟", "1小时"};

        // Development builds get extra second-level options at the front of the list.
        if (AppConfig.configMode == ApplicationConfig.ConfigMode.Development) {
            items = new String[]{"10秒", "30秒", "1分钟", "5分钟", "10分钟", "15分钟", "30分钟", "1小时"};
        }

        LongClickDialog.showLongClickDialog(RemindAlarmActivity.this,
                getWindow().getDecorView(), "请选择延后时间", items, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        // Index-aligned with items, both lists having five entries normally and
                        // eight in Development, so position picks the matching millisecond value.
                        int[] values = new int[]{5 * 60 * 1000, 10 * 60 * 1000, 15 * 60 * 1000, 30 * 60 * 1000, 60 * 60 * 1000};

                        if (AppConfig.configMode == ApplicationConfig.ConfigMode.Development) {
                            values = new int[]{10 * 1000, 30 * 1000, 60 * 1000, 5 * 60 * 1000, 10 * 60 * 1000, 15 * 60 * 1000, 30 * 60 * 1000, 60 * 60 * 1000};
                        }

                        int newDelay = values[position];

                        // The argument is the time elapsed since the scheduled remind time plus
                        // the chosen interval; for example, 60000 ms elapsed plus 5 minutes gives
                        // 360000, and measured from the original remind time that lands five
                        // minutes after now.
                        mRemindData.delay(System.currentTimeMillis() - mRemindData.getRemindTime() + newDelay);
                        Reminder.update(RemindAlarmActivity.this, mRemindData);

                        finish();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Back behaves like close, stopping sound and vibration before the activity finishes.
        doneRemind();
        super.onBackPressed();
    }

    private void doneRemind() {
        stopAlarmSound();
        cancelVibrate();
    }

    private BroadcastReceiver mCancelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            RemindData remindData = (RemindData) intent.getSerializableExtra(INTENT_REMIND);
            // Several alarms can be open at once, so only the one holding equal data finishes.
            if (mRemindData.equals(remindData)) {
                finish();
            }
        }
    };

    private void registerCancelReceiver() {
        IntentFilter filter = new IntentFilter(CANCEL_ACTION);
        registerReceiver(mCancelReceiver, filter);
        // Pairs the registration with its unregister so the receiver is removed through the base
        // class cleanup path.
        unregisterLater(new Unregister.UnregisterCallback() {
            @Override
            public void doUnregister() {
                unregisterReceiver(mCancelReceiver);
            }
        });
    }
}
