/*
 * Shows the user's unassociated notes and reloads them off the main thread when events arrive.
 * initData runs the query on the IO scheduler and builds bitmaps for image-only notes. It then
 * fills myList on the main thread, and the adapter renders myList directly, so each change to it
 * is followed by notifyDataSetChanged. Tapping a row opens the editor, and a long press offers
 * deletion through a LoadingTask that then drops the note from the list.
 */
package com.welsara.modules.note;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.luck.picture.lib.rxbus2.Subscribe;
import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.common.BaseActivity;
import com.welsara.common.MyEvent;
import com.welsara.common.ui.dialog.LongClickDialog;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.note.data.columns.NoteColumns;
import com.welsara.modules.note.data.entity.Note;
import com.welsara.modules.note.provider.NoteWithRemindQuery;
import com.welsara.modules.note.service.NoteProviderHelper;
import com.welsara.modules.note.ui.NoteActivity;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.bitmap.core.BitmapDecoder;
import com.welsara.thirdlibs.xutils.bitmap.core.BitmapSize;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.view.SheetItemDecoration;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 笔记整理箱
 */
public class NoteListActivity extends BaseActivity {

    NoteListAdapter noteListAdapter;

    /**
     * The adapter renders this list by reference, so any add, remove or clear here must be
     * followed by notifyDataSetChanged.
     */
    List<Note> myList = new ArrayList<>();

    /**
     * Holds the current load, so a newer reload or onDestroy can cancel it before its result
     * reaches myList.
     */
    private Subscription loadSubscription;

    @ViewInject(R.id.rv_note)
    RecyclerView rv_note;

    public static void goTo(Context context) {
        context.startActivity(new Intent(
                context, NoteListActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_list);
        // Paired with the unregister in onDestroy; onEvent reloads or redraws the list while the
        // screen is alive.
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    private void initView() {
        setTitle("笔记整理箱");
        rv_note.addItemDecoration(new SheetItemDecoration(this));
        rv_note.setLayoutManager(new LinearLayoutManager(mContext));
        noteListAdapter = new NoteListAdapter(myList, mContext);
        // Called after construction so the adapter recomputes its image width with room for the
        // arrange button.
        noteListAdapter.showArrangeBtn();
        noteListAdapter.bindToRecyclerView(rv_note);

        noteListAdapter.setOnItemClickListener((adapter, view, position) -> {
            NoteActivity.redirectToEdit(mContext, myList.get(position).getTableId(), true);
        });

        noteListAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            Note note = myList.get(position);
            String[] items = {
                    "删除此笔记"
            };
            // Any entry picked in the dialog deletes the captured note; the dialog has a single
            // entry, so the picked position is not checked.
            LongClickDialog.showLongClickDialog(mContext, mContext.getWindow().getDecorView(), "删除笔记", items, (parent, view1, position1, longId) -> {
                deleteNote(note);
            });
            return true;
        });
    }

    private void deleteNote(Note note) {
        // The task takes the note as its single parameter and returns that same object, which
        // onTaskResult then removes from myList by equals.
        new LoadingTask<Note, Note>(mContext)
                .setTaskCallback(new LoadingTask.LoadingTaskCallback<Note, Note>() {
                    @Override
                    public Note doTask(LoadingTask<Note, Note> task, Note... params) {
                        ProviderFactory.getProvider(NoteColumns.INSTANCE).delete(params[0]);
                        OperationHelper.buildNoteOpertaion(note, OperationType.NoteDelete);
                        return params[0];
                    }

                    @Override
                    public void onTaskResult(NormalTask.TaskResult<Note> taskResult) {
                        myList.remove(taskResult.getResult());
                        noteListAdapter.notifyDataSetChanged();
                    }
                })
                .execute(note);
    }

    private void initData() {
        // The list is emptied now and refilled when the query returns, so the screen is briefly
        // empty. ET_NOTE_SAVE reloads through here from scratch.
        if (loadSubscription != null) {
            // Cancels a load still in flight; otherwise its result would be appended after the
            // clear below and duplicate every row.
            loadSubscription.unsubscribe();
        }
        myList.clear();
        // The source emits one list: subscribeOn runs getNoteList on the IO scheduler, and
        // observeOn delivers the result on the main thread, where the adapter may be touched.
        loadSubscription = Observable.create((Observable.OnSubscribe<List<Note>>) subscriber -> {
            subscriber.onNext(getNoteList());
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(notes -> {
                    myList.addAll(notes);
                    noteListAdapter.notifyDataSetChanged();
                });
    }

    private List<Note> getNoteList() {
        List<Note> notes = NoteWithRemindQuery.queryMyUnassociatedNotes(BaseApplication.getInstance());
        // An empty result returns at once and skips the per-note attachment work.
        if (notes.size() == 0) {
            return notes;
        }
        for (Note note : notes) {
            Note.NoteInfo noteInfo = NoteProviderHelper.loadNoteInfo(note);
            // Bitmaps are decoded only for notes with no text and more than one image. For
            // example, a note with empty content and three images gets three puzzle bitmaps, while
            // a note with text or with a single image gets none.
            if (TextUtils.isEmpty(note.getContent())
                    && noteInfo.getAttachments("image/*").size() > 1) {
                for (Document document : noteInfo.getAttachments("image/*")) {
                    // A file that fails to decode yields null and is replaced by the load-failed
                    // drawable, so the puzzle list keeps one entry per image.
                    Bitmap bitmap = BitmapDecoder.decodeSampledBitmapFromFile(document.getPath(), BitmapSize.ZERO, null);
                    noteInfo.getPuzzleBmpList()
                            .add(bitmap == null ? BitmapFactory.decodeResource(mContext.getResources(),
                                    R.drawable.ic_picture_load_failed) : bitmap);
                }
            }
        }
        return notes;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Drops a pending load so its callback does not touch the adapter after the activity is
        // gone.
        if (loadSubscription != null) {
            loadSubscription.unsubscribe();
        }
    }

    @Subscribe
    public void onEvent(MyEvent myEvent) {
        // ET_NOTE_SAVE reloads the whole list. ET_TRANSFORM_TEXT only redraws the rows already loaded.
        switch (myEvent.type) {
            case MyEvent.ET_NOTE_SAVE:
                initData();
                break;
            case MyEvent.ET_TRANSFORM_TEXT:
                noteListAdapter.notifyDataSetChanged();
                break;

        }
    }
}
