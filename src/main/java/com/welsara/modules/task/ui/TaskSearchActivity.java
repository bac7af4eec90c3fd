/*
 * Runs a search screen for tasks. redrectTo launches it with a fade transition, and
 * getSearchFragment supplies TaskSearchFragment. The fragment's loader matches the search text,
 * ignoring case, against task content or the concatenated customer name. Its adapter shows each
 * task's content and association name. A tap opens the task's detail screen by table id.
 */
package com.welsara.modules.task.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.util.ScreenUtil;
import com.welsara.common.ui.BaseSearchActivity;
import com.welsara.common.ui.BaseSearchFragment;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.modules.task.data.columns.TaskColumns;
import com.welsara.modules.task.data.entity.Task;
import com.welsara.modules.task.provider.TaskWithAssocQuery;
import com.welsara.modules.task.ui.spans.AddTaskSpan;
import com.cyrofen.baoyi.R;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class TaskSearchActivity extends BaseSearchActivity<Task> {

    /**
     * 跳转到搜索任务页
     */
    public static void redrectTo(Context context) {
        // The context has to be an Activity, because the next line casts it in order to set the
        // transition.
        context.startActivity(new Intent(context, TaskSearchActivity.class));
        ((Activity) context).overridePendingTransition(R.anim.fade_in_duration_200, R.anim.fade_out_duration_200);
    }

    @Override
    protected TaskSearchFragment getSearchFragment() {
        return new TaskSearchFragment();
    }

    @Override
    protected String getSearchHint() {
        return getString(R.string.search_task);
    }

    public static class TaskSearchFragment extends BaseSearchFragment<Task> {

        @Override
        protected void makeAdapterInstance() {
            mAdapter = new TaskSearchAdapter(getActivity(), null);
        }

        @Override
        protected ViewGroup getEmptyView() {
            // The empty view carries one clickable AddTaskSpan. Its subtitle gets a 10dp top
            // margin and 16sp text.
            ClickableSpan[] clickableSpans = new ClickableSpan[1];
            clickableSpans[0] = new AddTaskSpan();
            EmptyView emptyView = new EmptyView(getActivity(), null, clickableSpans, R.drawable.ic_task_list_empty, -1, R.string.empty_subtitle_task);
            TextView textView = (TextView) emptyView.findViewById(R.id.empty_subtitle);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textView.getLayoutParams();
            layoutParams.setMargins(0, ScreenUtil.dip2px(getActivity(), 10.0F), 0, 0);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            return emptyView;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Opens the detail screen with the table id of the tapped task.
            TaskDetailActivity.redirctTo(getActivity(), ((Task) parent.getAdapter().getItem(position)).getTableId());
        }

        @Override
        public Loader<TaskLoader.LoaderResult<List<Task>>> onCreateLoader(int id, Bundle args) {
            return new TaskLoader<List<Task>>(getActivity()) {

                @Override
                protected List<Task> doLoading() {
                    // A blank search returns an empty list without touching the database.
                    if (TextUtils.isEmpty(TaskSearchFragment.this.getSearchContent())) {
                        return Collections.emptyList();
                    }

                    // quotes are doubled so the key stays inside the SQL string literal
                    String key = TaskSearchFragment.this.getSearchContent().toUpperCase(Locale.getDefault()).replace("'", "''");
                    // Both sides are upper-cased, so the key "abc" becomes "ABC" and matches
                    // content "xAbCy". A row matches when either its content or its customer name
                    // contains the key. No order is given.
                    String whereClause = "upper(" + TaskColumns.INSTANCE.column("content") + ") like '%" + key + "%'"
                            + " or upper(concat_customer_name) like '%" + key + "%'";
                    return TaskWithAssocQuery.queryTasks(getContext(), whereClause, null, null);
                }
            };
        }

        private class TaskSearchAdapter extends AbsBaseAdapter<Task, AbsBaseAdapter.ViewHolder> {

            public TaskSearchAdapter(Context context, List<Task> list) {
                super(context, list);
            }

            @Override
            protected View getConvertView(int position) {
                return View.inflate(getContext(), R.layout.adapter_task_search_item, null);
            }

            @Override
            protected void convert(ViewHolder holder, Task task, int position) {
                TextView contentView = (TextView) holder.getView(R.id.task_content);
                TextView assocNameView = (TextView) holder.getView(R.id.task_assoc_name);
                contentView.setText(task.getContent());
                // The association icon is set only when a name exists, and the view is hidden when
                // the name is empty.
                if (!TextUtils.isEmpty(task.getAssocName())) {
                    Drawable drawable = TaskSearchFragment.this.getResources().getDrawable(R.drawable.calendar_item_assoc);
                    if (drawable != null) {
                        // The icon is drawn at half its natural size.
                        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2, drawable.getIntrinsicHeight() / 2);
                    }
                    assocNameView.setCompoundDrawables(drawable, null, null, null);
                }
                assocNameView.setText(task.getAssocName());
                assocNameView.setVisibility(TextUtils.isEmpty(task.getAssocName()) ? View.GONE : View.VISIBLE);
            }
        }
    }
}
