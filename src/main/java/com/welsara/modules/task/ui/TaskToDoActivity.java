/*
 * Shows today's schedule over the lock screen and lights the screen, playing a bundled sound when
 * it opens. onCreate starts two background GenericTasks: ringDown prepares and plays the sound,
 * and loadData collects agendas, tasks and service events for today into one WorkDataGroup. The
 * load result hands that group to WorkAdapter and switches between the content panel and the empty
 * panel. The MediaPlayer created in ringDown is released in onDestroy. The close and add handlers
 * finish the activity, and the add handler first opens the task creation screen.
 */
package com.welsara.modules.task.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.ui.BaseActivity;
import com.welsara.base.widget.SlideExpandableListView;
import com.welsara.common.ConfigPreferences;
import com.welsara.common.util.TimeUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.calendar.data.entity.WorkDataGroup;
import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.calendar.data.model.impl.CalendarEmptyGroupData;
import com.welsara.modules.calendar.service.CalendarDataLoader;
import com.welsara.modules.calendar.ui.CalendarListItemClickHelper;
import com.welsara.modules.calendar.ui.CalendarWorkFragment;
import com.welsara.modules.calendar.ui.adapter.WorkAdapter;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.task.data.entity.Task;
import com.welsara.modules.task.provider.impl.TaskProvider;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnItemClick;
import com.cyrofen.baoyi.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.joda.time.LocalDate;

public class TaskToDoActivity extends BaseActivity {

    /**
     * Starts the screen from any context. NEW_TASK is added because the caller may not be an
     * activity, and EXCLUDE_FROM_RECENTS keeps this popup out of the recent-apps list.
     */
    public static void reidrectTo(Context context) {
        Intent intent = new Intent(context, TaskToDoActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 数据列表
     */
    @ViewInject(android.R.id.list)
    private SlideExpandableListView mListView;
    /**
     * 点击关闭
     */
    @ViewInject(R.id.todo_task_content_close)
    private TextView mContentClose;

    /**
     * Close button bound to emptyClose, which just finishes the activity.
     */
    @ViewInject(R.id.todo_task_close)
    private ImageView mClose;

    /**
     * 内容面板。当有任务安排时才显示，否则显示空安排状态
     */
    @ViewInject(R.id.todo_task_content)
    private LinearLayout mContentLayout;

    /**
     * 空安排状态
     */
    @ViewInject(R.id.todo_task_empty)
    private FrameLayout mEmptyLayout;

    /**
     * Holds the single day group built by loadData. It is created in onCreate and filled through
     * replaceAll only when loading succeeds.
     */
    protected WorkAdapter mWorkAdapter;

    /**
     * Created in ringDown, prepared and started on that background task, then stopped and released
     * in onDestroy.
     */
    private MediaPlayer mPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView, or Android throws. The window
        // flags are set before super.onCreate so the window is configured before any content is
        // attached.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 锁屏时也显示，并点亮屏幕
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_todo_task);
        ViewUtils.inject(this);

        // The stored counter goes up once per launch while it is 3 or less. A stored 3 becomes 4
        // and then stops changing, so this path never saves more than 4.
        int times = ConfigPreferences.getInstance(this).getStaTime();
        if (times <= 3) {
            ConfigPreferences.getInstance(this).setStaTime(times + 1); // 加1
        }

        ringDown();
        // 加载数据
        loadData();

        mWorkAdapter = new WorkAdapter(this, null, mListView, true);
        mListView.setAdapter(mWorkAdapter);
        // A null indicator hides the expand arrow, because the day group is opened from code with
        // expandGroup.
        mListView.setGroupIndicator(null);
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes every group click, so the user cannot collapse the day
                // group that loadData expands.
                return true;
            }
        });
        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Each child is passed with today's date to the shared calendar click helper,
                // which decides what to open. Returning true marks the click as handled.
                CalendarData data = mWorkAdapter.getChild(groupPosition, childPosition);

                CalendarListItemClickHelper.onItemClicked(TaskToDoActivity.this, data, LocalDate.now().toDate());
                return true;
            }
        });
    }

    private void loadData() {
        new GenericTask<Void, List<Task>>().setTaskCallback(new GenericTask.GenericTaskCallback<Void, List<Task>>() {
            // Filled by doTask and read by onTaskResult. The task's own result is null, so this
            // field is what carries the loaded data across.
            List<WorkDataGroup> workDataGroups;

            @Override
            public List<Task> doTask(GenericTask<Void, List<Task>> task, Void... params) throws Exception {
                workDataGroups = new ArrayList<>();
                LocalDate localDate = LocalDate.now();
                // The start of today in local time is the one timestamp given to all three
                // loaders.
                Date startTime = localDate.toDateTimeAtStartOfDay().toDate();

                List<CalendarData> todoList = new ArrayList<CalendarData>();

                // 加载日程安排
                HashMap<String, List<CalendarData>> agendaMap = CalendarDataLoader.loadAgendas(startTime);
                // The agenda list is used without a null check, so the map returned by loadAgendas
                // must contain the Agenda key.
                List<CalendarData> agenda = agendaMap.get(CalendarData.DataType.Agenda.toString());
                if (!agenda.isEmpty()) {
                    // Sorts in place by ascending start time. The comparison avoids subtracting
                    // the longs, so a large difference cannot overflow into the wrong sign.
                    // Example: items starting at 9:00 and 8:00 compare as 1, which puts 8:00
                    // first.
                    Collections.sort(agenda, new Comparator<CalendarData>() {
                        @TargetApi(19)
                        @Override
                        public int compare(CalendarData lTask, CalendarData rTask) {
                            long lTime = lTask.getStartTime();
                            long rTime = rTask.getStartTime();
                            return (lTime < rTime) ? -1 : ((lTime == rTime) ? 0 : 1);
                        }

                    });
                    // Each section is a header item followed by its entries. An empty section gets
                    // a header carrying a message instead, so all three headers always appear, in
                    // the order agendas, tasks, services.
                    todoList.add(new CalendarEmptyGroupData("日程安排"));
                    todoList.addAll(agenda);
                } else {
                    todoList.add(new CalendarEmptyGroupData("日程安排", "今日没有日程安排"));
                }

                // 加载待办任务
                List<CalendarData> taskList = CalendarDataLoader.loadTasks(startTime);
                if (!taskList.isEmpty()) {
                    todoList.add(new CalendarEmptyGroupData("任务安排"));
                    todoList.addAll(taskList);
                } else {
                    todoList.add(new CalendarEmptyGroupData("任务安排", "今日没有任务安排"));
                }

                // 加载待办事件
                List<CalendarData> events = CalendarDataLoader
                        .loadEvents(startTime, agendaMap.get(CalendarData.DataType.Event.toString()));
                // The event list may be null here, and both null and empty fall through to the
                // message header.
                if (events != null && !events.isEmpty()) {
                    todoList.add(new CalendarEmptyGroupData("服务安排"));
                    todoList.addAll(events);
                } else {
                    todoList.add(new CalendarEmptyGroupData("服务安排", "今日没有服务安排"));
                }
                // The whole mixed list becomes one group for today, which is the group 0 expanded
                // in onTaskResult.
                workDataGroups.add(CalendarWorkFragment.getGroup(localDate, todoList));
                return null;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<List<Task>> taskResult) {
                // Success shows the content panel even when all three sections are empty, since
                // each still holds a message header. Only a failed load shows the empty panel.
                if (taskResult.isSuccess()) {
                    hasTodoTask(true);
                    mWorkAdapter.replaceAll(workDataGroups);
                    mListView.expandGroup(0);
                } else {
                    hasTodoTask(false);
                }
            }
        }).execute();
    }


    /**
     * After any call, exactly one of the two panels is visible.
     */
    private void hasTodoTask(boolean hasTodo) {
        mEmptyLayout.setVisibility(hasTodo ? View.GONE : View.VISIBLE);
        mContentLayout.setVisibility(hasTodo ? View.VISIBLE : View.GONE);
    }

    private void ringDown() {
        mPlayer = new MediaPlayer();
        new GenericTask<Void, Void>().setTaskCallback(new GenericTask.GenericTaskCallback<Void, Void>() {
            @Override
            public Void doTask(GenericTask<Void, Void> task, Void... params) throws Exception {
                AssetManager assetManager = getAssets();
                AssetFileDescriptor fileDescriptor = null;
                try {
                    fileDescriptor = assetManager.openFd("S_Whistle.mp3");
                    // 资源文件位于安装包内，需指定其偏移与长度
                    mPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
                            fileDescriptor.getStartOffset(), fileDescriptor.getLength());
                    mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // prepare blocks until the player is ready, and then start begins playback on
                    // the music stream.
                    mPlayer.prepare();
                    mPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The descriptor is closed whether or not playback started. The player keeps
                    // its own reference to the data source once setDataSource returns, so closing
                    // it here does not stop the sound.
                    if (fileDescriptor != null) {
                        try {
                            fileDescriptor.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return null;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<Void> taskResult) {

            }
        }).execute();
    }

    @Override
    protected void onDestroy() {
        // isPlaying throws if the player is in an error state. The catch keeps that from skipping
        // release and super.onDestroy.
        try {
            if (mPlayer != null) {
                if (mPlayer.isPlaying()) {
                    mPlayer.stop();
                }
                // Frees the native player resources whether or not the sound was still playing.
                mPlayer.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @OnClick(R.id.todo_task_close)
    private void emptyClose(View v) {
        finish();
    }

    @OnClick(R.id.todo_task_content_close)
    private void close(View v) {
        finish();
    }

    /**
     * Opens the task creation screen and then closes this popup so it does not stay on top.
     */
    @OnClick(R.id.todo_task_add)
    private void addNow(View v) {
        TaskCreateActivity.redirectoCreate(this, false);
        finish();
    }

    @OnItemClick(android.R.id.list)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked row's adapter item is read as a Task, and its table id goes to the detail
        // screen before this popup finishes.
        TaskDetailActivity.redirctTo(this, ((Task)parent.getAdapter().getItem(position)).getTableId());
        finish();
    }

    /**
     * Renders Task rows from adapter_todo_task_item, showing the content, the due time and a done
     * checkbox whose changes are written back to storage.
     */
    private class TodoTaskAdapter extends AbsBaseAdapter<Task, AbsBaseAdapter.ViewHolder> {

        public TodoTaskAdapter(Context context, List<Task> list) {
            super(context, list);
        }

        @Override
        protected View getConvertView(int position) {
            return View.inflate(getContext(), R.layout.adapter_todo_task_item, null);
        }

        @Override
        protected void convert(AbsBaseAdapter.ViewHolder viewHolder, final Task item, int position) {
            TextView contentTv = (TextView) viewHolder.getView(R.id.todo_task_content);
            contentTv.setText(item.getContent());

            // A due time of zero means none was set and shows the unspecified-reminder string. Any
            // other value shows the due-time label followed by the formatted date.
            String dueTime = item.getDueTime() == 0 ? getString(R.string.unspecified_remind_time)
                    : ("到期时间：" + TimeUtil.parseDate(item.getDueTime()));

            TextView dueTv = (TextView) viewHolder.getView(R.id.todo_task_due_time);
            dueTv.setText(dueTime);

            CheckedTextView doneCtv = (CheckedTextView) viewHolder.getView(R.id.todo_task_done);
            doneCtv.setChecked(item.isDone());
            // The checkbox flips its own checked state first, and that new value is what gets
            // saved.
            doneCtv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckedTextView _doneCtv = (CheckedTextView) v;
                    _doneCtv.setChecked(!_doneCtv.isChecked());
                    updateTaskStatus(item, _doneCtv.isChecked());
                }
            });
        }

        // 更新任务状态（是否已经完成）
        private void updateTaskStatus(final Task item, final boolean done) {
            new GenericTask<Void, Void>().setTaskCallback(new GenericTask.GenericTaskCallback<Void, Void>() {
                @Override
                public Void doTask(GenericTask<Void, Void> task, Void... params) throws Exception {
                    // Storage is updated first, then the in-memory item, then an operation record
                    // of TaskDone or TaskUndone that matches the new state.
                    ProviderFactory.getProvider(TaskProvider.class).updateTaskDoneStatus(item.getId(), done);
                    item.setDone(done);
                    OperationHelper.buildTaskOpertaion(item, item.isDone() ? OperationType.TaskDone : OperationType.TaskUndone);
                    return null;
                }

                @Override
                public void onTaskResult(NormalTask.TaskResult<Void> taskResult) {
                    // Once the update finishes, an adapter with no rows switches the screen to the
                    // empty panel.
                    if(getCount() == 0) {
                        hasTodoTask(false);
                    }
                }
            }).execute();
        }
    }
}
