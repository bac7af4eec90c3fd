/*
 * Shows the notes of one association (or the user's unassociated notes) and puts a quick-add bar
 * above them for text, voice, camera and gallery notes. The header's RecyclerView is backed by
 * myList. loadData refills myList from an IO-thread query, and each add or delete runs in a
 * LoadingTask whose main-thread result changes myList and notifies the adapter. Every save writes
 * the note, records customer tracking when the association is a customer, and logs an operation.
 * The list is refreshed by the REFRESH_NOTE broadcast and by NoteAddTransformEvent. mTmpFilePath
 * links the camera launch to its result and survives recreation through instance state.
 */
package com.welsara.modules.note.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.loader.TaskLoader;
import com.welsara.base.util.TelephoneUtil;
import com.welsara.common.Type;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.service.EntityNameFinderProvider;
import com.welsara.common.ui.BaseListFragment;
import com.welsara.common.ui.dialog.LongClickDialog;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.common.util.IntentUtil;
import com.welsara.common.util.MyUtils;
import com.welsara.common.util.StorageUtil;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.library.ifly.RecordHelper;
import com.welsara.modules.ModuleCommonHelper;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.note.data.columns.NoteColumns;
import com.welsara.modules.note.data.entity.Note;
import com.welsara.modules.note.data.entity.NoteAddTransformEvent;
import com.welsara.modules.note.provider.NoteWithRemindQuery;
import com.welsara.modules.note.service.NoteProviderHelper;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.tracking.service.TrackingCustomerHelper;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.bitmap.core.BitmapDecoder;
import com.welsara.thirdlibs.xutils.bitmap.core.BitmapSize;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.welsara.view.SheetItemDecoration;
import com.cyrofen.baoyi.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Association id and type, the broadcast receiver, the loader and the ListView that hosts the
 * header all come from BaseListFragment.
 */
public class NoteListFragment extends BaseListFragment<Note> {

    @ViewInject(R.id.note_edit)
    private EditText mNoteEdit;

    @ViewInject(R.id.rv_note)
    RecyclerView rv_note;

    com.welsara.modules.note.NoteListAdapter noteListAdapter;
    /**
     * The only backing list of the header RecyclerView. Clicks index into it by adapter position,
     * so every change must be followed by a notify on the same adapter.
     */
    List<Note> myList = new ArrayList<>();

    @ViewInject(R.id.note_save)
    private Button mSaveContent;

    @ViewInject(R.id.note_record)
    private Button mRecord;

    @ViewInject(R.id.note_select_picture)
    private ImageView mPicturePick;

    @ViewInject(R.id.note_take_photo)
    private ImageView mTakePhoto;

    @ViewInject(R.id.note_soft_keyboard)
    private ImageView mKeyboard;

    @ViewInject(R.id.picture_layout)
    private LinearLayout mPictureLayout;

    private RecordHelper mRecordHelper;

    /**
     * Absolute path of the file the camera app is asked to write. It is set before launching and
     * read in onActivityResult, because the camera result does not carry the path.
     */
    private String mTmpFilePath;
    private static final String TMP_FILE_PATH = "tmpFilePath";

    /**
     * Passes the association through the base factory, which supplies getAssocId and getAssocType
     * later.
     */
    public static NoteListFragment newInstance(int assocId, int assocType) {
        return (NoteListFragment) newInstance(NoteListFragment.class, assocId, assocType);
    }

    public static final String REFRESH_NOTE = "com.cyrofen.baoyi.refresh_note";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets onEventMainThread receive NoteAddTransformEvent. It is balanced by unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null){
            // Restores the camera path so that a TAKE_PHOTO result delivered after recreation can
            // still find the photo file.
            mTmpFilePath = savedInstanceState.getString(TMP_FILE_PATH, null);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void addIntentFilterAction(IntentFilter intentFilter) {
        intentFilter.addAction(REFRESH_NOTE);
    }

    @Override
    protected void onReceiveBroadcast(Context context, Intent intent) {
        super.onReceiveBroadcast(context, intent);
        // A note saved in the editor is requeried into myList, which feeds the visible list.
        if (REFRESH_NOTE.equals(intent.getAction())) {
            loadData();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists a pending camera path, which may be null, across process or activity
        // recreation.
        outState.putString(TMP_FILE_PATH, mTmpFilePath);
    }

    @Override
    protected ViewGroup getEmptyView() {
        return new EmptyView(getActivity(), null, null, 0, -1, 0);
    }

    @Override
    protected void makeAdapterInstance() {
        // The base list adapter. stopPlayer and releasePlayer cast it back to NoteListAdapter to
        // control audio playback.
        mAdapter = new NoteListAdapter(getActivity(), null);
    }

    @Override
    public Loader<TaskLoader.LoaderResult<List<Note>>> onCreateLoader(int id, Bundle args) {
        // false is passed as the force-load flag.
        return new NoteListEmptyLoader(getActivity(), getAssocId(), getAssocType(), false);
    }

    @Override
    protected View getListHeaderView(){
        View view = View.inflate(getActivity(), R.layout.view_quick_note_add, null);
        // Binds the @ViewInject fields and @OnClick handlers to this header view. The bound fields
        // stay null until this runs, so initView must come after it.
        ViewUtils.inject(this, view);

        mNoteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing swaps the photo/gallery buttons for the save button. For example, "a"
                // shows save and hides the pictures, and clearing the text back to "" reverses
                // this.
                mPictureLayout.setVisibility(s.toString().length() > 0 ? View.GONE : View.VISIBLE);
                mSaveContent.setVisibility(s.toString().length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        initView();
        return view;
    }

    private void initView() {
        // Runs once per header inflation, so the decoration, layout manager and adapter are
        // attached to the freshly injected rv_note.
        rv_note.addItemDecoration(new SheetItemDecoration(getContext()));
        rv_note.setLayoutManager(new LinearLayoutManager(getContext()));
        noteListAdapter = new com.welsara.modules.note.NoteListAdapter(myList, getActivity());
        noteListAdapter.bindToRecyclerView(rv_note);
        // The position is used directly as an index into myList, so the editor opens the note
        // whose tableId sits at that row.
        noteListAdapter.setOnItemClickListener((adapter, view, position) ->
                NoteActivity.redirectToEdit(getActivity(), myList.get(position).getTableId(), true));
        noteListAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            Note note = myList.get(position);
            String[] strings = new String[]{"删除此笔记"};
            // The dialog offers a single option, and choosing it deletes the note captured at
            // long-press time rather than re-reading the position.
            LongClickDialog.showLongClickDialog(getActivity(), getActivity().getWindow().getDecorView(), "删除笔记", strings, (parent, view1, pos, id) -> deleteNote(note));
            return true;
        });
        loadData();
    }

    private void loadData() {
        // The list is emptied at once and stays empty until the IO query returns. addAll then runs
        // on the main thread, where the adapter may be notified.
        myList.clear();
        Observable.create((Subscriber<? super List<Note>> subscriber) -> subscriber.onNext(getNoteList()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                    myList.addAll(list);
                    noteListAdapter.notifyDataSetChanged();
                }, throwable -> {
                });
    }

    /**
     * Both ids must be non-zero to query an association; assocId is a table id and is converted to
     * a local id first. Otherwise the user's unassociated notes are returned. Notes with no text
     * and more than one image attachment get one bitmap per image in their puzzle list. For
     * example, 3 images give 3 entries, and a failed decode adds the placeholder so the count
     * still matches.
     */
    private List<Note> getNoteList() {
        List<Note> list = null;
        int assocId = getAssocId();
        int assocType = getAssocType();
        if (assocId != 0 && assocType != 0) {
            int localId = ModuleCommonHelper.getIdByTableId(assocId, assocType);
            list = NoteWithRemindQuery.queryNotes(BaseApplication.getInstance(), assocType, localId);
        } else {
            list = NoteWithRemindQuery.queryMyUnassociatedNotes(BaseApplication.getInstance());
        }

        if (list.size() == 0) {
            return list;
        }

        for (Note note : list) {
            Note.NoteInfo noteInfo = NoteProviderHelper.loadNoteInfo(note);
            if (TextUtils.isEmpty(note.getContent()) && noteInfo.getAttachments("image/*").size() > 1) {
                for (Document document : noteInfo.getAttachments("image/*")) {
                    Bitmap bitmap = BitmapDecoder.decodeSampledBitmapFromFile(document.getPath(), BitmapSize.ZERO, null);
                    noteInfo.getPuzzleBmpList().add(bitmap == null ? BitmapFactory.decodeResource(BaseApplication.getInstance().getResources(),
                            R.drawable.ic_picture_load_failed) : bitmap);
                }
            }
        }
        return list;
    }

    @OnClick(R.id.note_select_picture)
    private void selectPicture(View view) {
        startActivityForResult(IntentUtil.pickPicture(), RequestCodes.SELECT_PICTURE);
    }

    @OnClick(R.id.note_take_photo)
    private void takePhoto(View view) {
        // Permissions requested are storage read/write and camera. The temp file is created and
        // its path stored before the camera intent starts.
        MyUtils.checkPermissionSimple(() -> {
            File tmpFile = StorageUtil.buildTempFile();
            mTmpFilePath = tmpFile.getAbsolutePath();
            startActivityForResult(IntentUtil.takePhoto(tmpFile), RequestCodes.TAKE_PHOTO);
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    @OnClick(R.id.note_record)
    private void record(View view) {
        MyUtils.checkPermissionSimple(() -> {
            // Stops any note audio the list adapter is playing, so playback does not overlap the
            // new recording.
            stopPlayer();
            doRecord();
        }, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO);
    }

    private void doRecord() {
        // A single RecordHelper is created lazily. Its release is queued with unregisterLater, and
        // its callback is set only once.
        if (mRecordHelper == null) {
            mRecordHelper = new RecordHelper(getActivity());
            unregisterLater(() -> mRecordHelper.release());
            mRecordHelper.setCallback(new RecordHelper.RecordCallback() {
                @Override
                public void onRecording(int timeSecond) {
                    // The elapsed seconds are appended after the stop label. For example, 5
                    // produces the label text followed by 5''.
                    mRecord.setText(String.format(getString(R.string.click_to_stop_record) + "%s''", timeSecond));
                }

                @Override
                public void onRecordStart() {
                    mRecord.setText(R.string.click_to_stop_record);
                    // The keyboard, gallery and camera buttons are disabled while recording and
                    // re-enabled in onRecordStop.
                    onRecordEnabled(false);
                }

                @Override
                public void onRecordStop(File destFile, int second) {
                    mRecord.setText(R.string.click_to_record);
                    onRecordEnabled(true);
                    // A null file means the recording failed, and 0 seconds is treated as too
                    // short. Only a file with a positive duration becomes an audio note.
                    if (destFile != null) {
                        if (second > 0) {
                            addRecordAttachment(destFile, second);
                            return;
                        }
                        TextUtil.makeShortToast(getActivity(), "录音太短");
                    } else {
                        TextUtil.makeShortToast(getActivity(), "录音失败，请重新尝试一下");
                    }
                }
            });
        }
        mRecordHelper.record();
    }

    private void onRecordEnabled(boolean enabled) {
        mKeyboard.setEnabled(enabled);
        mPicturePick.setEnabled(enabled);
        mTakePhoto.setEnabled(enabled);
    }

    private void addRecordAttachment(final File destFile, final int duration) {
        // doTask runs off the main thread and saves the audio as its own note. onTaskResult then
        // prepends it so the newest note appears first.
        loadingTask(new LoadingTask.LoadingTaskCallback<Note, Note>() {
            @Override
            public Note doTask(LoadingTask<Note, Note> loadingTask, Note... notes) throws Exception {
                Note note = NoteProviderHelper.savePureAudio(destFile, duration, getAssocType(), getNoteableId());
                if (getAssocType() == Type.CUSTOMER) {
                    TrackingCustomerHelper.noteRelatedAdd(getNoteAssocId(), note);
                }
                OperationHelper.buildNoteOpertaion(note, OperationType.NoteCreate);
                return note;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<Note> noteTaskResult) {
                myList.add(0, noteTaskResult.getResult());
                noteListAdapter.notifyDataSetChanged();
            }
        });
    }

    @OnClick(R.id.note_soft_keyboard)
    private void KeyboardOnClick(View view) {
        // Toggles between text entry and the record button. The icon always shows the mode a tap
        // would switch to.
        if (mNoteEdit.getVisibility() == View.VISIBLE) {
            mKeyboard.setImageResource(R.drawable.ic_note_soft_keyboard);
            mRecord.setVisibility(View.VISIBLE);
            mNoteEdit.setVisibility(View.GONE);
        } else {
            mKeyboard.setImageResource(R.drawable.ic_note_record);
            mRecord.setVisibility(View.GONE);
            mNoteEdit.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.note_save)
    private void saveNote(View v) {
        loadingTask(new LoadingTask.LoadingTaskCallback<Note, Note>() {
            @Override
            public Note doTask(LoadingTask<Note, Note> loadingTask, Note... params) throws Exception {
                // The text is trimmed before it is saved.
                Note note = NoteProviderHelper.savePureTextNote(mNoteEdit.getText().toString().trim(),
                        getAssocType(), getNoteableId());
                if (getAssocType() == Type.CUSTOMER) {
                    TrackingCustomerHelper.noteRelatedAdd(getNoteAssocId(), note);
                }
                OperationHelper.buildNoteOpertaion(note, OperationType.NoteCreate);
                return note;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<Note> result) {
                myList.add(0, result.getResult());
                noteListAdapter.notifyDataSetChanged();

                // Clearing the text fires afterTextChanged, which hides save again and restores
                // the picture buttons.
                mNoteEdit.setText(null);
                TelephoneUtil.hideSoftInput(getActivity(), getActivity().getWindow().getDecorView());
            }
        });
    }

    /**
     * Shared by the text, audio and picture saves: runs the callback in a LoadingTask with no
     * parameters.
     */
    private void loadingTask(LoadingTask.LoadingTaskCallback<Note, Note> callback) {
        new LoadingTask<Note, Note>(getActivity())
                .setTaskCallback(callback)
                .execute();
    }

    public int getNoteableId() {
        // Resolves the association into the id the save helpers store on the note.
        return EntityNameFinderProvider.findId(getAssocType(), getAssocId());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Handles clicks from the base ListView, reading the note from that list's own adapter
        // rather than from myList.
        Note note = (Note) parent.getAdapter().getItem(position);
        NoteActivity.redirectToEdit(getActivity(), note.getTableId(), true);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view,
                                   int position, long id) {
        // Position 0 is handed to the base class instead of being treated as a note.
        if (position == 0) {
            return super.onItemLongClick(parent, view, position, id);
        }

        final Note note = (Note) parent.getAdapter().getItem(position);

        String[] strings = new String[]{getString(R.string.delete_the_note_content)};
        LongClickDialog.showLongClickDialog(getActivity(), getActivity().getWindow().getDecorView(),
                getString(R.string.delete_the_note_title), strings, new AdapterView.OnItemClickListener(){
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        deleteNote(note);
                    }
                });

        return true;
    }

    private void deleteNote(final Note note) {
        new LoadingTask<Note, Note>(getActivity())
                .setTaskCallback(new LoadingTask.LoadingTaskCallback<Note, Note>() {
                    @Override
                    public Note doTask(LoadingTask<Note, Note> loadingTask, Note... params) throws Exception {
                        // params[0] is the note passed to execute, so the deleted row and the
                        // logged note are the same instance.
                        ProviderFactory.getProvider(NoteColumns.INSTANCE).delete(params[0]);
                        OperationHelper.buildNoteOpertaion(note, OperationType.NoteDelete);
                        if (getAssocType() == Type.CUSTOMER) {
                            TrackingCustomerHelper.noteRelatedDelete(getNoteAssocId(), note, note.getUUID(), null);
                        }
                        return params[0];
                    }

                    @Override
                    public void onTaskResult(NormalTask.TaskResult<Note> noteTaskResult) {
                        // Removes the instance returned by doTask, which is the one passed to
                        // execute.
                        myList.remove(noteTaskResult.getResult());
                        noteListAdapter.notifyDataSetChanged();
                    }
                })
                .execute(note);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed results return early and leave mTmpFilePath untouched.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == RequestCodes.TAKE_PHOTO) {//拍照
            if (!TextUtils.isEmpty(mTmpFilePath)) {
               addPictureAttachment(mTmpFilePath);
            }

        }else if (requestCode == RequestCodes.SELECT_PICTURE) {//从图库选择
            // Turns the gallery content Uri into a file path before the existence check below.
            String path = StorageUtil.getPickedPicturePath(getActivity(), intent.getData());
            addPictureAttachment(path);
        }
    }

    private void addPictureAttachment(String path) {
        File file = new File(path);
        // A path with no file behind it shows a toast and starts no task.
        if (!file.exists()) {
            TextUtil.makeShortToast(getActivity(), "无法找到该文件,无法进行添加");
            return;
        }

        loadingTask(new LoadingTask.LoadingTaskCallback<Note, Note>() {
            @Override
            public Note doTask(LoadingTask<Note, Note> loadingTask, Note... notes) throws Exception {
                Document document = new Document();
                document.setPath(path);
                document.setDocumentAssoc(Document.DocumentAssoc.NoteAttachment);
                document.setMimeType("image/*");
                Note note = NoteProviderHelper.savePurePicture(document, getAssocType(), getNoteableId());
                if (getAssocType() == Type.CUSTOMER) {
                    TrackingCustomerHelper.noteRelatedAdd(getNoteAssocId(), note);
                }
                OperationHelper.buildNoteOpertaion(note, OperationType.NoteCreate);
                return note;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<Note> result) {
                myList.add(0, result.getResult());
                noteListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Looks up the customer by local id and returns its id. This only matters for CUSTOMER
     * associations, and every caller checks that type first.
     */
    private int getNoteAssocId() {
        if (getAssocType() == Type.CUSTOMER) {
            return ProviderFactory.getProvider(CustomerColumns.INSTANCE).getAvailableByLocalId(getAssocId()).getId();
        }
        return 0;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops audio playback when the fragment is no longer visible.
        stopPlayer();
    }

    private void stopPlayer() {
        if (mAdapter != null) {
            ((NoteListAdapter) mAdapter).stopPlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the adapter's player after unregistering from EventBus. mAdapter may be null if
        // it was never created.
        if (mAdapter != null) {
            ((NoteListAdapter) mAdapter).releasePlayer();
        }
    }

    /**
     * Delivered on the main thread by EventBus's onEventMainThread naming. Reloads through the
     * base fragment and requeries myList once the header list exists.
     */
    public void onEventMainThread(NoteAddTransformEvent event) {
        reload();
        if (noteListAdapter != null) {
            loadData();
        }
    }
}
