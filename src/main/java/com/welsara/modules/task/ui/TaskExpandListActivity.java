/*
 * Shows the user's tasks as an expandable list grouped by classify, with a titlebar menu, a search
 * redirect, a detail screen on tap, and status-marking and deletion actions on long press. The
 * activity passes its "from" extra to the fragment. After the first load, the fragment treats a
 * nonzero value as a task table id and scrolls to that task once. Long-press work runs through
 * CommonTask. Its success callback then either reloads or removes the row locally. Tapping a row's
 * check view instead toggles done state at once and reloads.
 */
package com.welsara.modules.task.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.base.util.ScreenUtil;
import com.welsara.common.exception.PermissionException;
import com.welsara.common.ui.dialog.DialogPlusViewFactory;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.common.ui.expandable.BaseExpandListFragment;
import com.welsara.common.ui.expandable.BaseExpandableAdapterHelper;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.activities.new21days.New21DaysUtil;
import com.welsara.modules.activities.new7days.New7DaysUtil;
import com.welsara.modules.collaboration.ui.team.CalendarItemTeamInfoHelper;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.push.FNUUtils;
import com.welsara.modules.task.data.columns.TaskLinkColumns;
import com.welsara.modules.task.data.entity.Task;
import com.welsara.modules.task.data.model.TaskGroup;
import com.welsara.modules.task.provider.impl.TaskProvider;
import com.welsara.modules.task.ui.menu.TaskPopup;
import com.welsara.modules.task.ui.spans.AddTaskSpan;
import com.welsara.modules.tracking.data.entity.Tracking;
import com.welsara.modules.tracking.service.TrackingProviderHelper;
import com.welsara.thirdlibs.dialogplus.DialogPlus;
import com.welsara.thirdlibs.dialogplus.OnItemClickListener;
import com.cyrofen.baoyi.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 代办提醒界面
 */
public class TaskExpandListActivity extends BaseSherlockFragmentActivity implements ActivityCustomTitle.ActivityCustomTitleFeature,
        ActivityFragmentHelper.ActivityFragmentInitialization {

    /**
     * Starts the screen without a "from" extra, so the fragment reads 0 and does not select a task
     * after loading.
     */
    public static void redirectTo(Context context) {
        Intent intent = new Intent(context, TaskExpandListActivity.class);
        context.startActivity(intent);
    }
    /**
     * The fragment uses from as the table id of a task to scroll to after the first load; 0 means
     * no selection.
     */
    public static void redirectTo(Context context,int from) {
        Intent intent = new Intent(context, TaskExpandListActivity.class);
        intent.putExtra("from",from);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cancels the alarm registered under this feature key. onDestroy reports the end of use
        // under the same key. Both step calls run on every creation, including recreation after a
        // configuration change.
        FNUUtils.cancelAlarm(this,"com.cyrofen.baoyiac_workbench");
        New7DaysUtil.setp7(1);
        New21DaysUtil.step(1,3);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configutation) {
        // The action icon set here is what doTitlebarAction responds to.
        configutation.showTitle(R.string.task).setActionIcon(R.mipmap.btn_menu).showActionIcon();
    }

    @Override
    public BaseFragment initializeFragment() {
        BaseFragment fragment = new TaskExpandListFragment();
        Bundle args = new Bundle();
        // The "from" key must match the one makeAdapterInstance reads back from the arguments; a
        // missing extra becomes 0.
        args.putInt("from", getIntent().getIntExtra("from", 0));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void doTitlebarAction(View titlebar) {
       // Anchors the task menu popup to the titlebar view that was tapped.
       new TaskPopup(this).showAtLocation(titlebar);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FNUUtils.onFunUseEnd(this, "com.cyrofen.baoyiac_workbench");
    }

    public static class TaskExpandListFragment extends BaseExpandListFragment<TaskGroup, Task> {
        /**
         * Table id of the task to scroll to. It is read from the arguments and cleared by the
         * first onLoadFinished, so it applies once.
         */
        protected int mInitSelectTableId;

        @Override
        protected ViewGroup getEmptyView() {
            // The subtitle carries an AddTaskSpan link. The cast below requires the subtitle's
            // parent layout to be a LinearLayout, or the layout params cast fails.
            ClickableSpan[] addSpan = new ClickableSpan[]{new AddTaskSpan()};
            EmptyView emptyView = new EmptyView(getActivity(), null, addSpan, R.drawable.ic_task_list_empty, -1,
                    R.string.empty_subtitle_task);
            TextView emptySubTitleView = (TextView) emptyView.findViewById(R.id.empty_subtitle);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) emptySubTitleView.getLayoutParams();
            layoutParams.setMargins(0, ScreenUtil.dip2px(getActivity(), 10), 0, 0);
            emptySubTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            return emptyView;
        }

        @Override
        protected void addIntentFilterAction(IntentFilter filter) {
            filter.addAction("com.cyrofen.baoyi.refresh_task");
        }

        @Override
        protected void makeAdapterInstance() {
            // The adapter starts with null data; the loader result fills it later.
            mAdapter = new TaskExpandableAdapter(getActivity(), null, mExpandableListView);
            Bundle args = getArguments();
            // getArguments is non-null only because initializeFragment always sets arguments;
            // building the fragment any other way would fail here.
            mInitSelectTableId = args.getInt("from");

        }

        @Override
        public Loader<TaskLoader.LoaderResult<List<TaskGroup>>> onCreateLoader(int arg0, Bundle arg1) {
            // The loader queries one group per handled task classify, in TaskClassify declaration
            // order.
            return new TaskExpandListLoader(getActivity());
        }

        @Override
        protected void expandGroup() {
            // Opens the first two groups in loader order. getSelectPostion counts task rows only
            // for groups that are open.
            mExpandableListView.expandGroup(0);
            // Group indexes 0 and 1 are the first two groups the loader adds, so the rest start
            // collapsed.
            mExpandableListView.expandGroup(1);
        }

        @Override
        public void onSearch(String query) {
            // The query is not used; search happens on a separate screen.
            TaskSearchActivity.redrectTo(getActivity());
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // 查看代办详情
            Task task = (Task) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
            // Detail lookup uses the task's table id, not the list row id.
            TaskDetailActivity.redirctTo(getActivity(), task.getTableId());
            return true;
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // For long presses, id is a packed expandable position. Only child rows get the menu.
            // Group headers return false so default handling continues.
            int packedPositionType = ExpandableListView.getPackedPositionType(id);
            if (packedPositionType == ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
                int groupPosition = ExpandableListView.getPackedPositionGroup(id);
                int childPosition = ExpandableListView.getPackedPositionChild(id);
                final Task task = mAdapter.getChild(groupPosition, childPosition);
                String[] ops = null;
                // The first entry toggles the mark-undone state and the second deletes. The
                // dialog's item position is passed to doTaskOperation and onOperationTaskResult,
                // which act only on values 1 and 2.
                if (task.getStatus() == Task.TaskStatus.MarkUndone) {
                    ops = new String[]{"取消标记", "删除此任务"};
                } else {
                    ops = new String[]{"标记未完成", "删除此任务"};
                }
                // A final copy so the anonymous listener can capture the group index.
                final int groupPositionF = groupPosition;
                DialogPlusViewFactory.showItemLongOperationDialog(getActivity(), task.getContent(), ops,
                        new OnItemClickListener() {
                            @Override
                            public void onItemClick(DialogPlus dialog, Object item, View view, final int position) {
                                // doTask does the provider work, and onTaskSuccess then updates
                                // the list with the same position value.
                                new CommonTask<Void, Void>(getActivity()) {
                                    @Override
                                    protected Void doTask(Void... p) throws Exception {
                                        return doTaskOperation(task, position);
                                    }

                                    @Override
                                    protected void onTaskSuccess(Void data) {
                                        onOperationTaskResult(groupPositionF, task, position);
                                    }
                                }.execute();
                                // The dialog closes right after the task is started, without
                                // waiting for it to finish.
                                dialog.dismiss();
                            }
                        });
                return true;
            }
            return false;
        }

        /**
         * 执行任务操作
         */
        private Void doTaskOperation(Task task, int position) {
            if (position == 1) {
                if (!CalendarItemTeamInfoHelper.hasPermission(task.getTeam(), task)) {
                    throw new PermissionException("没权限进行此操作");
                }
                Task.TaskStatus status = task.getStatus() == Task.TaskStatus.MarkUndone ? Task.TaskStatus.TODO
                        : Task.TaskStatus.MarkUndone;
                // The database is written first, then the in-memory task. The operation type is
                // computed after setStatus, so it reflects the new status.
                ProviderFactory.getProvider(TaskProvider.class).updateTaskStatus(task.getId(), status);
                task.setStatus(status);
                OperationHelper.buildTaskOpertaion(task, task.getStatus() == Task.TaskStatus.MarkUndone ? OperationType.TaskMarkUndone
                        : OperationType.TaskCancelMark);
            } else if (position == 2) {
                // Only the task's creator may delete it; others get a PermissionException.
                if (task.getUserId() != BaseApplication.getInstance().getCurrentUserId()) {
                    throw new PermissionException("您不是当前任务的创建者,无权限删除");
                }
                // Link rows for the task are read before the delete, so they are still available
                // for the tracking record built afterwards.
                List linkTasks = ProviderFactory.getProvider(TaskLinkColumns.INSTANCE).getList(
                        "task_id = " + task.getId(), null);
                ProviderFactory.getProvider(TaskProvider.class).delete(task);
                OperationHelper.buildTaskOpertaion(task, OperationType.TaskDelete);
                TrackingProviderHelper.buildTaskTracking(task.getId(), task.getUUID(), task.getContent(), linkTasks,
                        Tracking.TrackingType.InfoDelete);
            }
            return null;
        }

        private void onOperationTaskResult(int group, Task task, int position) {
            // A status change moves the task to another group, so the whole list reloads; a delete
            // is removed from the adapter in place.
            if (position == 1) {
                reload();
            } else if (position == 2) {
                mAdapter.removeChild(group, task);
                // Scans all groups. Only if every group is now empty does it show the loading
                // state and reload from the database.
                boolean isEmpty = true;
                for (int i = 0; i < mAdapter.getGroupCount(); i++) {
                    List<Task> list = mAdapter.getGroup(i).getChildList();
                    if (!list.isEmpty()) {
                        isEmpty = false;
                        break;
                    }
                }
                if (isEmpty) {
                    mEmptyLayout.showLoading();
                    reload();
                }
            }
        }

        @Override
        public void onLoadFinished(Loader<TaskLoader.LoaderResult<List<TaskGroup>>> loader, TaskLoader.LoaderResult<List<TaskGroup>> data) {
            super.onLoadFinished(loader, data);
            // One-shot selection. Resetting to 0 stops later reloads, such as those after a done
            // toggle, from jumping back to this task.
            if (mInitSelectTableId != 0) {
                // getSelectPostion may expand the group holding the task, so the returned row
                // exists in the list.
                int selectPostion = ((TaskExpandableAdapter) mAdapter).getSelectPostion(mInitSelectTableId);
                mExpandableListView.setSelection(selectPostion);
                mInitSelectTableId = 0;
            }
        }

        /**
         * 切换完成状态
         */
        private void resetTaskDoneStatus(final CheckedTextView checkedTextView, final TextView content, final Task task) {
            // The permission check runs before any view or data change; a refusal only shows a
            // toast.
            if (!CalendarItemTeamInfoHelper.hasPermission(task.getTeam(), task)) {
                TextUtil.makeShortToast(getActivity(), "没权限进行此操作");
                return;
            }
            // The check view is toggled first, and every later step reads its new state.
            // Unchecking sets the content back to plain text taken from the current text, which
            // drops the strike span.
            checkedTextView.setChecked(!checkedTextView.isChecked());
            String strContent = content.getText().toString();
            content.setText(checkedTextView.isChecked() ? TextUtil.addStrikeSpan(strContent) : strContent);
            task.setDone(checkedTextView.isChecked());
            // Finish time is the current clock when marked done and 0 when undone.
            task.setFinishTime(checkedTextView.isChecked() ? System.currentTimeMillis() : 0);
            // This update runs directly in the click handler, not through CommonTask. reload then
            // regroups the task.
            ProviderFactory.getProvider(TaskProvider.class)
                    .updateTaskDoneStatus(task.getId(), checkedTextView.isChecked());
            OperationHelper.buildTaskOpertaion(task, task.isDone() ? OperationType.TaskDone : OperationType.TaskUndone);
            // 切换完成状态 重新加载
            reload();

        }

        /**
         * Binds TaskGroup headers and Task rows, and maps a task table id to a flat list position
         * for the initial selection.
         */
        private class TaskExpandableAdapter extends BaseExpandableAdapterHelper<TaskGroup, AbsBaseAdapter.ViewHolder, Task> {

            public TaskExpandableAdapter(Context context, List<TaskGroup> datas, ExpandableListView expandableView) {
                super(context, datas, expandableView);
            }

            @Override
            protected View getGroupConvertView(int groupPosition) {

                return View.inflate(getActivity(), R.layout.task_expand_group_item, null);
            }

            @Override
            protected void convertGroup(AbsBaseAdapter.ViewHolder holder, TaskGroup group, int groupPosition) {
                if (group == null) {
                    return;
                }
                TextView taskClassifyView = (TextView) holder.getView(R.id.task_classify);
                final Drawable drawable = getResources().getDrawable(group.getClassify().iconRes);
                // Scales the classify icon to four fifths of its size; a 60 by 60 intrinsic icon
                // gets 48 by 48 bounds, using integer division.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth() * 4 / 5, drawable.getIntrinsicHeight() * 4 / 5);
                taskClassifyView.setCompoundDrawables(drawable, null, null, null);
                taskClassifyView.setText(group.getClassify().title);
                TextView taskCountView = (TextView) holder.getView(R.id.task_count);
                // The count is the group's current child count, wrapped in colored HTML and parsed
                // with Html.fromHtml.
                taskCountView.setText(Html.fromHtml(String.format(Locale.getDefault(), "共%s项",
                        TextUtil.colorFont(String.valueOf(getChildrenCount(groupPosition)), "#991A37"))));
                ImageView expandIndicator = (ImageView) holder.getView(R.id.img_expand_group_task);
                expandIndicator.setImageResource(R.drawable.ic_expand_indicator);
                // The indicator image is rotated 180 degrees while the group is expanded and 0
                // degrees while collapsed.
                if (this.isGroupExpanded(groupPosition)) {
                    expandIndicator.setRotation(180);
                } else {
                    expandIndicator.setRotation(0);
                }
            }

            @Override
            protected View getChildConvertView(int groupPosition, int childPosition) {

                return View.inflate(getContext(), R.layout.task_expand_child_item, null);
            }

            @Override
            protected void convertChild(AbsBaseAdapter.ViewHolder holder, final Task item, int groupPosition, int childPosition) {
                final TextView content = (TextView) holder.getView(R.id.task_content);
                final CheckedTextView doneCheck = (CheckedTextView) holder.getView(R.id.task_state_check);
                final LinearLayout assocLayout = (LinearLayout) holder.getView(R.id.task_assoc_layout);
                final TextView taskAssoc = (TextView) holder.getView(R.id.task_assoc);
                final TextView dueTime = (TextView) holder.getView(R.id.task_due_time);
                // Done tasks show their content struck through.
                content.setText(item.isDone() ? TextUtil.addStrikeSpan(item.getContent()) : item.getContent());
                Drawable assocDrawable = getResources().getDrawable(R.drawable.calendar_item_assoc);
                assocDrawable.setBounds(0, 0, assocDrawable.getIntrinsicWidth() / 3 * 2,
                        assocDrawable.getIntrinsicHeight() / 3 * 2);
                taskAssoc.setText(!TextUtils.isEmpty(item.getAssocName()) ? item.getAssocName() : "无关联");
                taskAssoc.setCompoundDrawables(assocDrawable, null, null, null);
                content.setTextColor(Color.parseColor("#ffe94b2e"));

                long time = item.getDueTime();
                // The association row is hidden only when there is no association name and no due
                // time. Either one keeps it visible.
                assocLayout.setVisibility(TextUtils.isEmpty(item.getAssocName()) && time == 0 ? View.GONE
                        : View.VISIBLE);
               content.setTextColor(Color.parseColor("#ff333333"));
                // Precedence is done, then MarkUndone, then out of date, then normal. A done task
                // keeps grey colors even if it is overdue.
                if (item.isDone()) {
                    taskAssoc.setTextColor(Color.parseColor("#ff999999"));
                    dueTime.setTextColor(Color.parseColor("#ff999999"));
                    doneCheck.setBackgroundResource(R.drawable.task_undo_check_selector);

                }else if(item.getStatus() == Task.TaskStatus.MarkUndone){
                    content.setTextColor(Color.parseColor("#ffcccccc"));
                    taskAssoc.setTextColor(Color.parseColor("#ffcccccc"));
                    dueTime.setTextColor(Color.parseColor("#ffcccccc"));
                    doneCheck.setBackgroundResource(R.drawable.task_unfinish_check_selector);
                } else if (item.isOutOfDate()) {
                    // Overdue rows turn the association red only when a name exists, and the due
                    // time red only when it is nonzero; otherwise that text uses the grey color
                    // resource.
                    int red = getColor(R.color.red_ffe94b2e);
                    taskAssoc.setTextColor(!TextUtils.isEmpty(item.getAssocName()) ? red : getColor(R.color.black_999999));
                    dueTime.setTextColor(time == 0 ? getColor(R.color.black_999999) : red);
                    doneCheck.setBackgroundResource(R.drawable.task_outdate_check_selector);
                } else {
                    taskAssoc.setTextColor(Color.parseColor("#ff999999"));
                    dueTime.setTextColor(Color.parseColor("#ff999999"));
                    doneCheck.setBackgroundResource(R.drawable.task_undo_check_selector);
                }
                // A due time of 0 or less clears the text to null. Otherwise it is shown in
                // month-day hour:minute form in the default locale.
                dueTime.setText(time > 0 ? String.format(Locale.getDefault(), "到期:%s",
                        new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(time)) : null);
                doneCheck.setChecked(item.isDone());
                // The listener is set again on every bind because row views are reused, so it
                // always captures the item currently shown.
                doneCheck.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetTaskDoneStatus((CheckedTextView) v, content, item);
                    }

                });

            }
            /**
             * Converts a task table id into a flat list position, counting each group header as
             * one row and the tasks of expanded groups only; a collapsed group holding the match
             * is expanded. Example: group 0 is expanded and holds 2 tasks and
             * the match is group 1's first task. Header 0 is at row 0, its tasks at 1 and 2,
             * header 1 at 3, so the result is 4. With no match, the result is the visible row count.
             */
            public int getSelectPostion(int tableId){
                 int selectChildPostion = 0;
                if(mDataList != null){
                    int groupPosition = 0;
                    for(TaskGroup group:mDataList){
                        boolean hasItem = false;
                        int size = group.getChildList().size();
                        // Remembers the row count before this group's children, so a collapsed
                        // group's scanned children can be undone.
                        int groupStart = selectChildPostion;
                        for(int i=0 ;i<size;i++){
                            // The counter is raised before the comparison, so a match lands on its
                            // own row just after the header.
                            selectChildPostion++;
                            Task task = group.getChildList().get(i);
                            if(task.getTableId() == tableId){
                                hasItem = true;
                                break; 
                            }
                        }
                        if(hasItem){
                            if(!isGroupExpanded(groupPosition)){
                                // The matched group is expanded so the computed row really exists
                                // in the list.
                                mExpandableListView.expandGroup(groupPosition);
                            }
                            break;
                        }else {
                            if(!isGroupExpanded(groupPosition)){
                                // A collapsed group shows only its header, so the rows counted for
                                // its children are taken back.
                                selectChildPostion = groupStart;
                            }
                            // Counts the next group's header row.
                            selectChildPostion ++;
                        }
                        groupPosition++;
                    }
                } 
                return  selectChildPostion ;
            }
        }

        @Override
        public String getSearchHint() {
            // Hint text for the fragment's search entry.
            return getString(R.string.search_task);
        }
    }

}
