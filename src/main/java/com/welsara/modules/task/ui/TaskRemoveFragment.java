/*
 * Lists the current user's tasks so several can be deleted at once, on top of the shared
 * batch-remove fragment. TaskRemoveLoader queries tasks with their associations, newest due time
 * first and then newest creation time. TasksAdapter draws each row with a check mark taken from
 * the base's mSelectedList. delete removes each entity through a TaskProvider obtained once, and
 * returns the task content to the base. The base's intent filter also receives the task refresh
 * action.
 */
package com.welsara.modules.task.ui;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.ui.batchremove.BaseRemoveFragment;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.common.util.TextUtil;
import com.welsara.common.util.TimeUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.operation.service.CountOperationHelper;
import com.welsara.modules.task.data.columns.TaskColumns;
import com.welsara.modules.task.data.entity.Task;
import com.welsara.modules.task.provider.TaskWithAssocQuery;
import com.welsara.modules.task.provider.impl.TaskProvider;
import com.cyrofen.baoyi.R;

import java.util.List;
import java.util.Locale;

public class TaskRemoveFragment extends BaseRemoveFragment<Task> {

    private TaskProvider mTaskProvider;

    public static TaskRemoveFragment newInstance() {
        // Uses the base's generic factory and narrows the result to this class.
        return (TaskRemoveFragment) newInstance(TaskRemoveFragment.class);
    }

    @Override
    protected void makeAdapterInstance() {
        // The adapter starts with no data; the loader result fills it.
        mAdapter = new TasksAdapter(getActivity(), null);
    }

    @Override
    protected String delete(Task entity) {
        // The content returned here is passed back to the base after the provider deletion.
        getTaskProvider().delete(entity);
        return entity.getContent();
    }

    private TaskProvider getTaskProvider() {
        // The provider is looked up from ProviderFactory once and cached.
        if (mTaskProvider == null) {
            mTaskProvider = ProviderFactory.getProvider(TaskProvider.class);
        }
        return mTaskProvider;
    }

    @Override
    protected void addIntentFilterAction(IntentFilter filter) {
        // Adds the task refresh broadcast to the base's filter, so changes to tasks elsewhere
        // reach this list.
        filter.addAction("com.cyrofen.baoyi.refresh_task");
    }

    @Override
    protected ViewGroup getEmptyView() {
        return new EmptyView(getActivity(), null, null, R.drawable.ic_empty_tasks, R.string.empty_subtitle_batch_remove_tasks, -1);
    }

    @Override
    protected String getRemoveHint(int itemCount) {
        // For itemCount 3 this gives "删除已选择的3个任务?".
        return String.format(Locale.getDefault(), "删除已选择的%d个任务?", itemCount);
    }

    @Override
    protected String getRemoveTitle() {
        return getString(R.string.delete_the_task_title);
    }

    @Override
    public Loader<TaskLoader.LoaderResult<List<Task>>> onCreateLoader(int id, Bundle args) {
        return new TaskRemoveLoader(getActivity());
    }

    @Override
    protected void insertDeleteOperation(int size, String content, long customerId, long assocId) {
        CountOperationHelper.taskBatchRemoveOperation(size, content, customerId, assocId);
    }

    private static class TaskRemoveLoader extends TaskLoader<List<Task>> {

        public TaskRemoveLoader(Context context) {
            super(context);
        }

        @Override
        public List<Task> doLoading() {
            // Limits rows to the current user. Tasks with the same due time are ordered by
            // creation time, newest first.
            String whereClause = "user_id = " + BaseApplication.getInstance().getCurrentUserId();
            String orderBy = TaskColumns.INSTANCE.column("due_time") + " desc, " + TaskColumns.INSTANCE.column("create_at") + " desc";
            return TaskWithAssocQuery.queryTasks(getContext(), whereClause, null, orderBy);
        }
    }

    private class TasksAdapter extends AbsBaseAdapter<Task, AbsBaseAdapter.ViewHolder> {

        public TasksAdapter(Context context, List<Task> list) {
            super(context, list);
        }

        @Override
        protected View getConvertView(int position) {
            return View.inflate(getContext(), R.layout.view_task_batch_remove, null);
        }

        @Override
        protected void convert(ViewHolder holder, Task task, int position) {
            TextView contentTextView = (TextView) holder.getView(R.id.task_content);
            TextView assocTextView = (TextView) holder.getView(R.id.task_contact_name);
            TextView dueTimeTextView = (TextView) holder.getView(R.id.task_remind_time);
            CheckedTextView selectedView = (CheckedTextView) holder.getView(R.id.remove_check);
            // The check state is read from mSelectedList on every bind, so reused rows do not keep
            // a stale check.
            selectedView.setChecked(mSelectedList.contains(task));
            String assocName = task.getAssocName();
            String content = task.getContent();
            boolean isDone = task.isDone();

            // Finished tasks show their content, and their association name, with a strike-through
            // span.
            contentTextView.setText(isDone ? TextUtil.addStrikeSpan(content) : content);
            if (!TextUtils.isEmpty(assocName)) {
                Drawable drawable = TaskRemoveFragment.this.getResources().getDrawable(R.drawable.calendar_item_assoc);
                if (drawable != null) {
                    // The icon is scaled to two thirds with integer division done first: a width
                    // of 48 gives 48/3=16, times 2 = 32.
                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 3 * 2, drawable.getIntrinsicHeight() / 3 * 2);
                }
                assocTextView.setCompoundDrawables(drawable, null, null, null);
                assocTextView.setText(isDone ? TextUtil.addStrikeSpan(assocName.trim()) : assocName.trim());
            } else {
                assocTextView.setText(getString(R.string.unspecified_related_contact));
                assocTextView.setCompoundDrawables(null, null, null, null);
            }
            //设置已过期任务颜色
            dueTimeTextView.setTextColor(Color.parseColor(task.isOutOfDate() ? "#ffe94b2e" : "#ff999999"));
            // A due time of 0 or less shows the unspecified text; otherwise the formatted date is
            // placed into the task_remind_time string.
            dueTimeTextView.setText(task.getDueTime() <= 0 ? getString(R.string.unspecified_remind_time) : String.format(getString(R.string.task_remind_time), TimeUtil.parseDate(task.getDueTime()))
            );
        }
    }
}
