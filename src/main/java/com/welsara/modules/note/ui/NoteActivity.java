/*
 * Edits a single note: its text, picture and audio attachments, an optional reminder, and a link
 * to a customer. When restoring from saved state, the activity reads the fields back and lays out
 * the views at once. On a fresh start it reads the intent extras, loads the stored note in a
 * LoadingTask, and then calls setupViews to fill the editor, picture grid and audio list. Edits
 * stay in fields (mAssocId, mAssocType, mRemindCal, picList, the audio layout) until the user
 * saves. At that point needToUpdate compares them with the loaded Note, and saveOrUpdate uploads
 * new attachments and writes the note, tracking, operation log and reminder inside the task's
 * doTask. A save requested while recording waits: mIsSaveOnClick lets the record-stop callback
 * resume it once the audio is attached.
 */
package com.welsara.modules.note.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.rxbus2.Subscribe;
import com.welsara.baixiaobang.eventbus.WorkRefreshEvent;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.helper.Unregister;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.base.util.SystemUtil;
import com.welsara.base.util.TelephoneUtil;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.MyEvent;
import com.welsara.common.Type;
import com.welsara.common.oss.OssUtil;
import com.welsara.common.service.EntityNameFinderProvider;
import com.welsara.common.ui.selection.SelectionProcessor;
import com.welsara.common.util.ChatAudioManager;
import com.welsara.common.util.IntentUtil;
import com.welsara.common.util.MyUtils;
import com.welsara.common.util.StorageUtil;
import com.welsara.common.util.TextUtil;
import com.welsara.common.util.TimeUtil;
import com.welsara.common.widget.KeyboardLayout;
import com.welsara.library.ifly.RecordHelper;
import com.welsara.modules.activities.new21days.New21DaysUtil;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.ui.CustomerDetailActivity;
import com.welsara.modules.customer.ui.CustomerSelectActivity;
import com.welsara.modules.customer.ui.edit.thirdparty.FullyGridLayoutManager;
import com.welsara.modules.customer.ui.edit.thirdparty.GridImageAdapter;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.note.NoteListActivity;
import com.welsara.modules.note.data.entity.Note;
import com.welsara.modules.note.service.NoteProviderHelper;
import com.welsara.modules.note.ui.display.AudioListLayout;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.welsara.modules.remind.service.RemindProviderHelper;
import com.welsara.modules.remind.ui.RemindDateTimePickerDialog;
import com.welsara.modules.tracking.service.TrackingCustomerHelper;
import com.welsara.modules.tracking.service.TrackingProviderHelper;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The title bar action saves the note; the back key and the title bar back action ask for
 * confirmation whenever needToSaveOrUpdate reports pending work.
 */
public class NoteActivity extends BaseActivity implements ActivityCustomTitle.ActivityCustomTitleFeature {

    @ViewInject(R.id.note_assoc)
    private TextView mAssociated;
    @ViewInject(R.id.note_edit)
    private EditText mNoteEidtContent;
    private Calendar mRemindCal;
    @ViewInject(R.id.note_remind_date)
    private TextView mRemindTime;
    @ViewInject(R.id.note_select_picture)
    private ImageView mSelectPicture;
    @ViewInject(R.id.note_take_photo)
    private ImageView mTakePhoto;
    @ViewInject(R.id.img_note_record)
    private ImageView mRecordImgBtn;

    @ViewInject(R.id.note_scroll)
    private ScrollView mScrollView;
    @ViewInject(R.id.note_audio_layout)
    private AudioListLayout mAudioLayout;

    @ViewInject(R.id.note_record_start)
    private ImageView mRecordControl;
    @ViewInject(R.id.note_bottom_layout)
    private LinearLayout mBottomLayout;

    /**
     * Database table id of the note being edited. 0 means a new note, which switches the title,
     * the save check and the operation type between create and edit.
     */
    private int mNoteTableId;
    /**
     * Table id of the chosen customer, set only from the customer picker result. It is used after
     * saving in quick mode to open that customer's detail screen.
     */
    private int mAssocTableId;
    /**
     * Association type and id as currently chosen on screen. They start as the loaded note's
     * values and are written into the note only inside saveOrUpdate, so needToUpdate can spot a
     * changed association.
     */
    private int mAssocType;
    private int mAssocId;
    /**
     * Absolute path of the file handed to the camera. The camera result carries no path, so it is
     * kept here and in saved state until TAKE_PHOTO returns.
     */
    private String mTmpFilePath;

    RecordHelper mRecordHelper;
    @ViewInject(R.id.note_record_timer)
    private TextView mRecordTimer;
    @ViewInject(R.id.note_record_hint)
    private TextView mRecordHint;
    @ViewInject(R.id.note_record_layout)
    private LinearLayout mRecordLayout;

    /**
     * Loaded or restored note, possibly null; every read goes through getNote, which substitutes
     * an empty note with an empty NoteInfo.
     */
    private Note mNote;
    private RemindDateTimePickerDialog mDateTimePickerDialog;

    /**
     * Text to show in the editor in place of the note's stored content: the shared message on a
     * fresh start, or the typed text after a restore.
     */
    private String mSavedContent;

    /**
     * Set when the user asked to save. If a recording is running at that moment, onRecordStop sees
     * this flag and calls doTitlebarAction again once the audio is attached; the callback clears
     * it afterwards.
     */
    private boolean mIsSaveOnClick;

    private static final String EXTRA_ASSOC_UNSORT = "assoc_unsort";
    private static final String EXTRA_IS_QUICK = "is_quick";
    private static final String KEY_LOCAL_ID = "localId";
    private static final String KEY_ASSOC_TYPE = "assocType";
    private static final String KEY_ASSOC_ID = "assocId";
    private static final String KEY_ASSOC_TABLE_ID = "assoc_table_Id";
    private static final String KEY_TMP_FILE_PATH = "tmpFilePath";
    private static final String KEY_EDIT_CONTENT = "content";
    private static final String KEY_SERIALIZABLE = "serializable";
    private static final String KEY_UNSORT_DIALOG = "showUnsortDialog";

    /**
     * True when opened through redirectToAssoc. setupViews then opens the customer picker once,
     * guarded by mUnsortShowAssocDialog.
     */
    private boolean mAssocUnsort;
    private boolean mUnsortShowAssocDialog;

    @ViewInject(R.id.note_root_layout)
    private KeyboardLayout mKeyboardLayout;

    /**
     * Opens a new note prefilled with the given text. The context must be an Activity because it
     * is cast to one for the slide-in animation.
     */
    public static void redirectTo(Context context, String content) {
        Intent intent = new Intent(context, NoteActivity.class);
        intent.putExtra("message_content", content);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.bottom_in,
                R.anim.fade_out_duration_200);
    }

    /**
     * Opens the stored note with this table id for editing; the context is cast to Activity only
     * when animation is requested.
     */
    public static void redirectToEdit(Context context, int tableId,
                                      boolean animation) {
        Intent intent = new Intent(context, NoteActivity.class);
        intent.putExtra("_id", tableId);
        context.startActivity(intent);
        if (animation) {
            ((Activity) context).overridePendingTransition(R.anim.bottom_in,
                    R.anim.fade_out_duration_200);
        }
    }

    /**
     * Opens a new note in quick mode with request code 3000. After saving, quick mode navigates to
     * the customer detail or note list screen instead of posting a refresh event.
     */
    public static void redirectToCreateForResult(Context context) {
        Intent intent = new Intent(context, NoteActivity.class);
        intent.putExtra(EXTRA_IS_QUICK, true);
        Activity activity = (Activity) context;
        activity.startActivityForResult(intent, 3000);
        activity.overridePendingTransition(R.anim.bottom_in, R.anim.fade_out_duration_200);
    }

    /**
     * Opens an existing note and makes setupViews show the customer picker straight away, so the
     * user can file the note under a customer.
     */
    public static void redirectToAssoc(Context context, int tableId, boolean animation) {
        Intent intent = new Intent(context, NoteActivity.class);
        intent.putExtra("_id", tableId);
        intent.putExtra(EXTRA_ASSOC_UNSORT, true);
        context.startActivity(intent);
        if (animation) {
            ((Activity) context).overridePendingTransition(R.anim.bottom_in,
                    R.anim.fade_out_duration_200);
        }
    }

    public static void redirectToCreate(Context context, int assocType, int assocId) {
        redirectToCreate(context, assocType, assocId, false);
    }

    /**
     * The no-argument form passes 0 for both association fields, which leaves the new note
     * unlinked, and plays the slide-in animation.
     */
    public static void redirectToCreate(Context context) {
        redirectToCreate(context, 0, 0, true);
    }

    /**
     * Opens a new note in quick mode with the given image paths. setupViews adds each path as a
     * picture attachment, and any path whose file is missing only raises a toast.
     */
    public static void redirectTo(Context context, List<String> picPathList) {
        Intent intent = new Intent(context, NoteActivity.class);
        intent.putExtra(EXTRA_IS_QUICK, true);
        intent.putExtra("picPathList", (Serializable) picPathList);
        context.startActivity(intent);
    }

    private static void redirectToCreate(Context context, int assocType, int assocId,
                                         boolean isAnimate) {
        Intent intent = new Intent(context, NoteActivity.class);
        intent.putExtra("assoc_type", assocType);
        intent.putExtra("assoc_id", assocId);
        context.startActivity(intent);
        if (isAnimate) {
            ((Activity) context).overridePendingTransition(R.anim.bottom_in,
                    R.anim.fade_out_duration_200);
        }
    }

    /**
     * picList and selectList are kept in step by path. picList holds the Documents that get saved,
     * and selectList holds the LocalMedia items the grid adapter draws.
     */
    @ViewInject(R.id.recycler_view)
    RecyclerView recyclerView;
    GridImageAdapter adapter;
    List<LocalMedia> selectList = new ArrayList<>();
    List<Document> picList = new ArrayList<>();
    ChatAudioManager chatAudioManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.note_activity_contentview);
        ViewUtils.inject(this);
        EventBus.getDefault().register(this);

        // With saved state present, every field comes back from the bundle, including the
        // serialized Note. The views are set up at once without reloading from the database.
        if (savedInstanceState != null) {
            mTmpFilePath = savedInstanceState.getString(KEY_TMP_FILE_PATH);
            mNoteTableId = savedInstanceState.getInt(KEY_LOCAL_ID, 0);
            mAssocType = savedInstanceState.getInt(KEY_ASSOC_TYPE, 0);
            mAssocId = savedInstanceState.getInt(KEY_ASSOC_ID, 0);
            mAssocTableId = savedInstanceState.getInt(KEY_ASSOC_TABLE_ID, 0);
            mSavedContent = savedInstanceState.getString(KEY_EDIT_CONTENT, null);
            mNote = (Note) savedInstanceState.getSerializable(KEY_SERIALIZABLE);
            mUnsortShowAssocDialog = savedInstanceState.getBoolean(KEY_UNSORT_DIALOG, true);

            setupViews();
        } else {
            mSavedContent = getIntent().getStringExtra("message_content");
            mNoteTableId = getIntent().getIntExtra("_id", 0);
            mAssocId = getIntent().getIntExtra("assoc_id", 0);
            mAssocType = getIntent().getIntExtra("assoc_type", 0);
            mAssocUnsort = getIntent().getBooleanExtra(EXTRA_ASSOC_UNSORT, false);
            init();
        }

        // The audio layout is unregistered through the base activity's deferred unregister list,
        // not directly in onDestroy.
        unregisterLater(new Unregister.UnregisterCallback() {

            @Override
            public void doUnregister() {
                mAudioLayout.doUnregister();
            }
        });

    }

    /**
     * Stops audio playback whenever the activity is no longer visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        stopPlayer();
    }

    private void stopPlayer() {
        if (mAudioLayout != null) {
            mAudioLayout.stopPlayer();
        }
    }

    /**
     * Loads the note by mNoteTableId inside the task. When a note is found, it overwrites the
     * association fields with the stored ones and builds mRemindCal only if a reminder exists. For
     * a new note (id 0), a null result leaves the fields from the intent untouched.
     */
    private void init() {
        new LoadingTask<Integer, Void>(this) {
            @Override
            protected Void doTask(Integer... params) throws Exception {
                mNote = NoteProviderHelper.loadNoteByTableId(params[0]);
                if (mNote != null) {
                    mAssocId = mNote.getNoteableId();
                    mAssocType = mNote.getNoteableType();
                    mNote.setRemind(RemindProviderHelper.getRemind(mNote.getUUID(),
                            Type.NOTE));
                    if (mNote.getRemind() != null) {
                        mRemindCal = Calendar.getInstance();
                        mRemindCal.setTimeInMillis(mNote.getRemindTime());
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(NormalTask.TaskResult<Void> result) {
                super.onPostExecute(result);
                // Views are filled only after the load, so getNote sees the loaded note rather
                // than the empty placeholder.
                setupViews();
            }
        }.execute(mNoteTableId);
    }

    private void setupViews() {
        mKeyboardLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {
            @Override
            public void onKeyBoardStateChange(int state) {

            }
        });

        mAssociated.setText(EntityNameFinderProvider.findName(mAssocType, mAssocId));
        // Text kept in mSavedContent wins over the stored content, so typed or shared text is not
        // overwritten by the database copy.
        mNoteEidtContent.setText(!TextUtils.isEmpty(mSavedContent) ? mSavedContent : getNote().getContent());
        TextUtil.setEditSelection(mNoteEidtContent);

        mAudioLayout.addAudioList(getNote().getNoteInfo().getAttachments("audio/*"));

        resetRemindDate(mRemindCal);

        // The picker opens only once per setup: the flag is set before associate is called, so a
        // later setupViews with the flag true skips it.
        if (mAssocUnsort) {
            if (!mUnsortShowAssocDialog) {
                mUnsortShowAssocDialog = true;
                associate(null);
            }
        }
        FullyGridLayoutManager manager = new FullyGridLayoutManager(NoteActivity.this,
                4, FullyGridLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        adapter = new GridImageAdapter(this);
        adapter.setSelectMax(9);
        recyclerView.setAdapter(adapter);

        // Existing pictures are copied into picList, and a LocalMedia with the same path is added
        // for each, so the grid and the saved list start out matching.
        picList.addAll(getNote().getNoteInfo().getAttachments("image/*"));
        for (Document document : picList) {
            LocalMedia localMedia = new LocalMedia();
            localMedia.setPath(document.getPath());
            selectList.add(localMedia);
        }
        adapter.setList(selectList);
        adapter.notifyDataSetChanged();

        // Deleting a picture from the grid does not remove its Document. It sets deleteFlag 1 on
        // the first Document with the same path, so needToUpdate counts it as a change and
        // saveOrUpdate skips uploading it.
        adapter.setOnDeletePicClickListener(media -> {
            for (Document document : picList) {
                if (document.getPath().equals(media.getPath())) {
                    document.setDeleteFlag(1);
                    break;
                }
            }
        });

        // Opens the multi-select gallery for images only (1 to 9, camera tile off, compression
        // on). The picks come back in onActivityResult under CHOOSE_REQUEST.
        adapter.setOnAddPicClickListener(() -> PictureSelector.create(NoteActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(9)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(true)
                .isCamera(false)
                .isZoomAnim(true)
                .compress(true)
                .synOrAsy(true)
                .glideOverride(160, 160)
                .isGif(true)
                .freeStyleCropEnabled(true)
                .openClickSound(false)
                .previewEggs(true)
                .minimumCompressSize(100)
                .forResult(PictureConfig.CHOOSE_REQUEST));

        // Images passed in by the picture-list redirect are added after the grid exists, because
        // addPictureAttachment notifies the adapter.
        List<String> picPathList = (List<String>) getIntent().getSerializableExtra("picPathList");
        if (null != picPathList && picPathList.size() > 0) {
            for (String picture : picPathList) {
                addPictureAttachment(picture);
            }
        }

    }

    /**
     * A null calendar means no reminder: it shows the unfocused alarm icon and grey text and
     * clears the label. A set calendar shows the focused icon, red text and the formatted date.
     */
    private void resetRemindDate(Calendar calendar) {
        Drawable drawable = getResources().getDrawable(calendar != null ? R.drawable.ic_list_alarm_focus
                : R.drawable.ic_list_alarm_unfocus);

        mRemindTime.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        mRemindTime.setTextColor(Color.parseColor(calendar != null ? "#991a37" : "#c2c2c2"));
        mRemindTime.setText(calendar != null ? TimeUtil.parseDate(calendar.getTimeInMillis()) : null);
    }

    /**
     * Creates an empty note on first use, so callers never need a null check. The placeholder is
     * also what a new note is saved from.
     */
    private Note getNote() {
        if (mNote == null) {
            mNote = new Note();
            mNote.setNoteInfo(new Note.NoteInfo());
        }
        return mNote;
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration config) {
        // The title depends on whether the note already exists (table id 0 means new). The action
        // text "保存" means save and triggers doTitlebarAction.
        config.showTitle(mNoteTableId == 0 ? R.string.add_a_note : R.string.note_edit).showAction("保存");
    }

    @Override
    public void doBackAction(View v) {
        // With nothing to save the screen closes through clearTmpCache; otherwise the user is
        // asked whether to save.
        if (needToSaveOrUpdate()) {
            showConfirmDialog();
        } else {
            clearTmpCache();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_TMP_FILE_PATH, mTmpFilePath);
        outState.putInt(KEY_LOCAL_ID, mNoteTableId);
        outState.putInt(KEY_ASSOC_TYPE, mAssocType);
        outState.putInt(KEY_ASSOC_ID, mAssocId);
        outState.putInt(KEY_ASSOC_TABLE_ID, mAssocTableId);
        // The editor's trimmed text is stored as content so a restore shows what was typed, even
        // if the note itself was never saved.
        outState.putString(KEY_EDIT_CONTENT, getNoteEditContent());
        outState.putSerializable(KEY_SERIALIZABLE, getNote());
        // The unsort picker flag is always stored as true, so a restored screen does not open the
        // customer picker again.
        outState.putBoolean(KEY_UNSORT_DIALOG, true);
    }

    /**
     * Runs a task whose doTask does nothing and closes the activity from the result callback, so
     * finish happens only after the task completes.
     */
    private void clearTmpCache() {
        new GenericTask<Void, Void>().setTaskCallback(
                new GenericTask.GenericTaskCallback<Void, Void>() {

                    @Override
                    public void onTaskResult(NormalTask.TaskResult<Void> result) {
                        finish();
                    }

                    @Override
                    public Void doTask(GenericTask<Void, Void> task, Void... params)
                            throws Exception {
                        return null;
                    }
                }).execute();
    }

    @Override
    public void doTitlebarAction(View v) {
        // Marks the request before the recording check, so a save asked for mid-recording can be
        // resumed by onRecordStop.
        mIsSaveOnClick = true;
        // While recording, this calls record() and returns. The save continues only if
        // onRecordStop later delivers a file with positive duration while mIsSaveOnClick is still
        // set.
        if (getRecordHelper().isRecording()) {
            getRecordHelper().record();
            return;
        }
        // Empty text with no audio and no pictures cannot be saved. The flag is cleared so a later
        // recording stop does not try to save.
        if (!needToSave()) {
            mIsSaveOnClick = false;
            TextUtil.makeShortToast(this, "无笔记内容或无添加附件，无法保存");
            return;
        }

        // A new note is always saved. An existing one is saved only when needToUpdate finds a
        // difference; otherwise the screen just closes.
        if (mNoteTableId == 0 || needToUpdate()) {
            new LoadingTask<Void, Void>(this).setTaskCallback(
                    new LoadingTask.LoadingTaskCallback<Void, Void>() {

                        @Override
                        public void onTaskResult(NormalTask.TaskResult<Void> result) {
                            // A note left without a linked object (id or type 0) counts as parked
                            // in the note sorting box. The caller gets RESULT_OK for it, while a
                            // linked note triggers the note refresh broadcast.
                            if (getNote().getNoteableId() == 0
                                    || getNote().getNoteableType() == 0) {
                                TextUtil.makeShortToast(NoteActivity.this, "已暂存到笔记整理箱中");
                                setResult(RESULT_OK);
                            }
                            if (getNote().getNoteableId() != 0
                                    && getNote().getNoteableType() != 0) {
                                //save success
                                sendBroadcast(new Intent("com.cyrofen.baoyi.refresh_note"));
                            }
                            // Quick mode moves on to the linked customer's detail page, or
                            // otherwise to the note list. Other launches post a WorkRefreshEvent
                            // carrying the reminder date, or null when none is set.
                            if (getIntent().getBooleanExtra(EXTRA_IS_QUICK, false)) {
                                if (mAssocType == Type.CUSTOMER) {
                                    CustomerDetailActivity.redirectToDetail(NoteActivity.this, mAssocTableId, CustomerType.Person, 3);
                                } else {
                                    NoteListActivity.goTo(NoteActivity.this);
                                }
                            } else {
                                EventBus.getDefault().post(
                                        new WorkRefreshEvent(mRemindCal != null ? new Date(
                                                mRemindCal.getTimeInMillis()) : null));
                            }
                            finish();
                        }

                        @Override
                        public Void doTask(LoadingTask<Void, Void> task,
                                           Void... params) throws Exception {
                            saveOrUpdate();
                            return null;
                        }
                    }).execute();
        } else {
            finish();
        }

    }

    private boolean needToSave() {
        // Text is trimmed first, so whitespace alone does not count as content.
        return !TextUtils.isEmpty(getNoteEditContent()) || !mAudioLayout.isEmpty() || !picList.isEmpty();
    }

    /**
     * Checks, in order, text, association, reminder time, pictures and audio. For the reminder,
     * having none compares as 0: a stored remind time of 0 with mRemindCal null counts as
     * unchanged.
     */
    private boolean needToUpdate() {
        if (!TextUtil.twoStringEquals(getNote().getContent(), getNoteEditContent())) {
            return true;
        } else if (getNote().getNoteableId() != mAssocId
                || getNote().getNoteableType() != mAssocType) {
            return true;
        } else if (getNote().getRemindTime() != (mRemindCal != null ? mRemindCal.getTimeInMillis() : 0)) {
            return true;
        }
        // A Document needs saving when it is new (id 0) or is an existing one marked deleted (flag
        // 1). The && binds tighter than ||, so the second test applies only to existing ones.
        for (Document document : picList) {
            if (document.getId() == 0 || document.getId() != 0
                    && document.getDeleteFlag() == 1) {
                return true;
            }
        }
        for (Document document : mAudioLayout.getAudioList()) {
            if (document.getId() == 0 || document.getId() != 0
                    && document.getDeleteFlag() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hides the keyboard and shows the reminder picker. The dialog is created once, with its
     * listener, and reused on later taps.
     */
    @OnClick(value = R.id.note_remind_date)
    private void remindTime(View v) {
        SystemUtil.hideSoftInput(this, v);
        if (mDateTimePickerDialog == null) {
            mDateTimePickerDialog = new RemindDateTimePickerDialog(this,
                    RemindDateTimePickerDialog.DateTimeType.REMIND_TIME);
            mDateTimePickerDialog
                    .setTimeSetListener(new RemindDateTimePickerDialog.DateTimeSetListener() {

                        @Override
                        public void onDateTimeSetChange(Calendar calendar, RemindInadvance remind) {
                            // The picker's calendar becomes the pending reminder. It is saved only
                            // when the note is saved.
                            mRemindCal = calendar;

                            resetRemindDate(calendar);
                        }

                        @Override
                        public void onCancel() {
                            // Cancelling clears the pending reminder, so the next save deletes any
                            // stored reminder for the note.
                            mRemindCal = null;
                            resetRemindDate(null);
                        }
                    });
        }
        // The picker starts at the current reminder, or at the present time when there is none.
        mDateTimePickerDialog.setDateTime(mRemindCal != null ? mRemindCal : Calendar
                .getInstance(Locale.getDefault()));
        mDateTimePickerDialog.show();
    }

    /**
     * Runs inside the save task's doTask. The old association and tracking text are read before
     * the note's fields are overwritten, so saveTracking can still undo the old customer link.
     */
    private void saveOrUpdate() {
        int oldAssocId = getNote().getNoteableId();
        int oldAssocType = getNote().getNoteableType();

        String oldTrackContent = TrackingProviderHelper.getNoteTrackContent(getNote());
        getNote().setNoteableId(mAssocId);
        getNote().setNoteableType(mAssocType);
        getNote().setContent(getNoteEditContent());

        //保存图片
        for (Document document : picList) {
            // Only new pictures not marked deleted are uploaded and attached. Existing pictures
            // marked deleted are left as they are here.
            if (document.getId() == 0 && document.getDeleteFlag() != 1) {
                OssUtil.putSync(document);
                getNote().getNoteInfo().addAttachment(document);
            }
        }

        //保存音频
        for (Document document : mAudioLayout.getAudioList()) {
            // Every audio Document with id 0 is uploaded and attached, with no delete-flag check.
            if (document.getId() == 0) {
                OssUtil.putSync(document);
                getNote().getNoteInfo().addAttachment(document);
            }
        }

        // Uploads come first so the note is saved with its new attachments already added to
        // NoteInfo.
        NoteProviderHelper.saveNote(getNote());

        saveTracking(oldAssocId, oldAssocType, oldTrackContent);

        // The operation record is a create for a new note and an edit for an existing one, judged
        // by the table id the screen was opened with.
        OperationType operationType = mNoteTableId != 0 ? OperationType.NoteEdit : OperationType.NoteCreate;
        OperationHelper.buildNoteOpertaion(getNote(), operationType);

        // A set reminder is stored against the note's UUID. Without one, the note's current remind
        // is passed to deleteRemind, which may be null for a note that never had one.
        if (mRemindCal != null) {
            RemindProviderHelper.saveRemindToNote(getNote().getUUID(),
                    mRemindCal.getTimeInMillis());
        } else {
            RemindProviderHelper.deleteRemind(getNote().getRemind());
        }

        EventBus.getDefault().post(new WorkRefreshEvent(null));
        EventBus.getDefault().post(new MyEvent<Void>(MyEvent.ET_NOTE_SAVE));
        New21DaysUtil.step(3, 3);
    }

    /**
     * Keeps the customer tracking entries in line with the note's link. For example, moving a note
     * from customer 5 to customer 8 removes the entry under 5, then sets isUpdate false so 8 gets
     * an add rather than an update.
     */
    private void saveTracking(int oldAssocId, int oldAssocType, String oldTrackContent) {
        boolean isUpdate = mNoteTableId != 0;

        // 关联对象发生更改
        if (oldAssocId != 0 && oldAssocId != getNote().getNoteableId()) {
            // Only customer links have tracking; other old types fall through the switch with
            // nothing removed.
            switch (oldAssocType) {
                case Type.CUSTOMER:
                    TrackingCustomerHelper.noteRelatedDelete(oldAssocId, null,
                            getNote().getUUID(), oldTrackContent);
                    break;
            }
            isUpdate = false;
        }

        // An unlinked note has nothing to track after any old entry has been removed.
        if (getNote().getNoteableId() == 0) {
            return;
        }

        switch (mAssocType) {
            case Type.CUSTOMER:
                // An add happens for a new note, for a changed link, or when the note had no link
                // before. Otherwise the existing customer entry is updated.
                if (!isUpdate || oldAssocId == 0) {
                    TrackingCustomerHelper.noteRelatedAdd(getNote().getNoteableId(),
                            getNote());
                } else {
                    TrackingCustomerHelper.noteRelatedUpdate(getNote().getNoteableId(),
                            getNote());
                }
                break;
        }
    }

    /**
     * Opens the single-choice customer picker with an add option. When the note already links a
     * customer, that customer is preselected, and the choice returns under CUSTOMER_CHOOSE.
     */
    @OnClick(value = R.id.note_assoc)
    private void associate(View v) {
        CustomerSelectActivity.CustomerSelectConfig config = new CustomerSelectActivity.CustomerSelectConfig();
        config.setRequestCode(RequestCodes.CUSTOMER_CHOOSE).setSingleSelection();
        config.setShowAdd(true);
        if (mAssocType == Type.CUSTOMER && mAssocId != 0) {
            CustomerSimpleInfo csi = new CustomerSimpleInfo();
            csi.setId(mAssocId);
            config.setOriginalSelectedList(new CustomerSimpleInfo[]{
                    csi
            });
        }
        SelectionProcessor.redirectTo(this, CustomerSelectActivity.class, config);
    }

    /**
     * Tapping the editor hides the recording panel and gives focus back, except while recording,
     * when the editor stays as it is.
     */
    @OnClick(value = R.id.note_edit)
    private void onFocusChange(View view) {
        if (getRecordHelper().isRecording()) {
            return;
        }
        GoneRecordLayout();
    }

    @OnClick(value = R.id.note_select_picture)
    private void selectPicture(View v) {
        GoneRecordLayout();
        startActivityForResult(IntentUtil.pickPicture(), RequestCodes.SELECT_PICTURE);
    }

    /**
     * 点击录音图标
     */
    @OnClick(value = R.id.img_note_record)
    private void onClickRecord(View v) {
        // Toggles the recording panel. When opening it, the editor stops taking focus and the
        // keyboard is hidden, so typing and recording do not overlap.
        if (mBottomLayout.getVisibility() == View.VISIBLE) {
            mBottomLayout.setVisibility(View.GONE);
        } else {
            mNoteEidtContent.setFocusable(false);
            TelephoneUtil.hideSoftInput(this, getWindow().getDecorView());
            mBottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏录音面板并恢复编辑
     */
    private void GoneRecordLayout() {
        if (mBottomLayout.getVisibility() != View.GONE) {
            mBottomLayout.setVisibility(View.GONE);
        }
        mNoteEidtContent.setFocusable(true);
        mNoteEidtContent.setFocusableInTouchMode(true);
        mNoteEidtContent.requestFocus();
    }

    @OnClick(value = R.id.note_take_photo)
    private void takePhoto(View v) {
        // Runs only after storage and camera permissions are granted. The temp path is kept before
        // the camera starts, so the TAKE_PHOTO result can find the file.
        MyUtils.checkPermissionSimple(() -> {
            GoneRecordLayout();
            File file = StorageUtil.buildTempFile();
            mTmpFilePath = file.getAbsolutePath();
            startActivityForResult(IntentUtil.takePhoto(file), RequestCodes.TAKE_PHOTO);
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @OnClick(value = R.id.note_record_start)
    private void record(View v) {//录音按钮
        // Stops any playing audio before recording, so playback and recording do not run at once.
        MyUtils.checkPermissionSimple(() -> {
            stopPlayer();
            getRecordHelper().record();
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Turns a duration in seconds into minutes and seconds. For example, 75 gives minute 1, then
     * 15 seconds remain, producing "01:15"; 5 gives "00:05".
     */
    public static String formatDuration(int duration) {

        StringBuffer timeBuffer = new StringBuffer();
        int minute = duration / 60;

        timeBuffer.append("0").append(minute > 0 ? minute : "0").append(":");
        if (minute > 0) {
            duration -= minute * 60;
        }
        timeBuffer.append(duration < 10 ? "0" + duration : duration);
        return timeBuffer.toString();
    }

    /**
     * Creates the recorder on first use and registers its release with the deferred unregister
     * list. The callbacks it sets drive the timer, button states and attachments.
     */
    private RecordHelper getRecordHelper() {
        if (mRecordHelper == null) {
            mRecordHelper = new RecordHelper(this);
            unregisterLater(() -> mRecordHelper.release());
            mRecordHelper.setCallback(new RecordHelper.RecordCallback() {
                @Override
                public void onRecording(int duration) {
                    mRecordTimer.setText(formatDuration(duration));
                }

                @Override
                public void onRecordStart() {
                    // Recording disables the editor and the picture and record buttons until
                    // onRecordStop re-enables them.
                    mRecordControl.setImageResource(R.drawable.ic_note_record_stop);
                    mRecordHint.setText("点击停止录音");
                    onRecordEnabed(false);
                }

                @Override
                public void onRecordStop(File file, int duration) {
                    mRecordTimer.setText(null);
                    mRecordControl.setImageResource(R.drawable.ic_note_record_start);
                    mRecordHint.setText("点击录音");
                    onRecordEnabed(true);
                    // A null file reports a failure and a zero duration reports a recording that
                    // was too short; neither adds an attachment. A usable recording is attached
                    // first and then resumes any save the user asked for.
                    if (file != null) {
                        if (duration > 0) {
                            addRecordAttachment(file, duration);
                            if (mIsSaveOnClick) {
                                doTitlebarAction(null);
                            }
                        } else {
                            TextUtil.makeShortToast(NoteActivity.this, "录音太短");
                        }
                    } else {
                        TextUtil.makeShortToast(NoteActivity.this, "录音失败，请重新尝试一下");
                    }
                    // Cleared in every case, so a failed or short recording also cancels the
                    // pending save.
                    mIsSaveOnClick = false;
                }
            });
        }
        return mRecordHelper;
    }

    private void onRecordEnabed(boolean enabled) {
        mNoteEidtContent.setEnabled(enabled);
        mSelectPicture.setEnabled(enabled);
        mTakePhoto.setEnabled(enabled);
        mRecordImgBtn.setEnabled(enabled);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK is ignored for every request, including cancelled picker and
        // camera runs.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case RequestCodes.SELECT_PICTURE:
                addPictureAttachment(StorageUtil.getPickedPicturePath(NoteActivity.this,
                        data.getData()));
                break;
            // The photo path comes from the field set in takePhoto. It survives a restart through
            // saved state.
            case RequestCodes.TAKE_PHOTO:
                if (!TextUtils.isEmpty(mTmpFilePath)) {
                    addPictureAttachment(mTmpFilePath);
                }
                break;
            case RequestCodes.CUSTOMER_CHOOSE:
                Customer returnedCustomer = (Customer) data
                        .getSerializableExtra("selectionReturn");
                // Choosing a customer only changes the on-screen link. The note itself is updated
                // when saveOrUpdate runs.
                mAssocType = Type.CUSTOMER;
                mAssocId = returnedCustomer.getId();
                mAssocTableId = returnedCustomer.getTableId();
                mAssociated.setText(returnedCustomer.getName());
                break;
            // Each selected gallery path is added through addPictureAttachment. That already
            // notifies the adapter per item, and one more notify follows the loop.
            case PictureConfig.CHOOSE_REQUEST:
                List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
                if (result != null) {
                    for (LocalMedia media : result) {
                        addPictureAttachment(media.getPath());
                    }
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Files missing on disk are rejected with a toast. Otherwise one Document goes into picList
     * and one LocalMedia with the same path into selectList, keeping the two lists matched for the
     * delete callback.
     */
    private void addPictureAttachment(String path) {
        if (!new File(path).exists()) {
            TextUtil.makeShortToast(this, "无法找到该文件,无法进行添加");
            return;
        }
        Document document = createDocument("image/*", path);
        picList.add(document);
        LocalMedia localMedia = new LocalMedia();
        localMedia.setPath(path);
        selectList.add(localMedia);
        adapter.notifyDataSetChanged();
    }

    /**
     * The scroll runs 200 ms later through mHandler, using the top and bottom values captured when
     * it was called.
     */
    private void scrollTo(final int top, final int bottom) {
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mScrollView.smoothScrollTo(top, bottom);
            }
        }, 200);
    }

    /**
     * The recorded file is kept as the Document's temp file, and the length is the same seconds
     * value formatDuration shows. The view then scrolls toward the audio list.
     */
    private void addRecordAttachment(File path, int duration) {
        Document document = createDocument("audio/*", path.getAbsolutePath());
        document.setTempFile(path);
        document.setLength(duration);
        mAudioLayout.addAudio(document);
        scrollTo(mAudioLayout.getTop(), mAudioLayout.getBottom());
    }

    /**
     * Each attachment is tagged as a note attachment with a mime wildcard. setupViews filters on
     * that wildcard when it reloads attachments.
     */
    private Document createDocument(String mimeType, String path) {
        Document document = new Document();
        document.setDocumentAssoc(Document.DocumentAssoc.NoteAttachment);
        document.setPath(path);
        document.setMimeType(mimeType);
        return document;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) is checked. The key is consumed while the
        // confirm dialog shows; otherwise the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (needToSaveOrUpdate()) {
                showConfirmDialog();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean needToSaveOrUpdate() {
        // Pending work means a running recording, a new note with something to save, or an
        // existing note with changes. && binds before ||.
        return getRecordHelper().isRecording() || mNoteTableId == 0 && needToSave()
                || mNoteTableId != 0 && needToUpdate();
    }

    private void showConfirmDialog() {
        ViewFactory.getAlertDialog(this, "提示", "当前有正在编辑的笔记，是否保存?",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Choosing to save while recording calls record() first; onRecordStop then
                        // sees mIsSaveOnClick and finishes the save once the audio is attached.
                        mIsSaveOnClick = true;
                        if (getRecordHelper().isRecording()) {
                            getRecordHelper().record();
                        } else {
                            doTitlebarAction(null);
                        }
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Declining discards the edits and closes through clearTmpCache.
                        clearTmpCache();
                    }
                }).show();
    }

    /**
     * Trimmed text is used for both saving and change checks, so only leading or trailing spaces
     * never count as an edit.
     */
    private String getNoteEditContent() {
        return mNoteEidtContent.getText().toString().trim();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * For a transform-text event, the Document's description is appended to the editor's text.
     */
    @Subscribe
    public void onEvent(MyEvent event) {
        switch (event.type) {
            case MyEvent.ET_TRANSFORM_TEXT:
                Document document = (Document) event.data;
                mNoteEidtContent.setText(mNoteEidtContent.getText() + document.getDescription());
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering before posting ET_NOTE_CLOSE keeps this activity from receiving its own event.
        EventBus.getDefault().unregister(this);
        // Because getRecordHelper creates the recorder on demand, this call builds one if none
        // existed yet and then releases it.
        getRecordHelper().release();
        EventBus.getDefault().post(new MyEvent<Void>(MyEvent.ET_NOTE_CLOSE));
    }
}
