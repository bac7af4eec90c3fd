/*
 * Hosts the screen for creating a new task. The activity supplies the title, back handling and an
 * entry helper, and its fragment does the work. The fragment loads type tags and association
 * choices, builds a fresh Task for the current user, and lets the user expand the optional fields.
 * On save it inserts the task, then writes its links, remind, team info, operation record and
 * tracking entry, and finally posts a refresh event. The steps after the insert read the task's id
 * or UUID, so they must run after it.
 */
package com.welsara.modules.task.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.baixiaobang.eventbus.WorkRefreshEvent;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.SimpleFragment;
import com.welsara.base.ui.SimpleFragmentActivity;
import com.welsara.common.Type;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.welsara.modules.remind.service.RemindProviderHelper;
import com.welsara.modules.task.data.columns.TaskColumns;
import com.welsara.modules.task.data.columns.TaskLinkColumns;
import com.welsara.modules.task.data.entity.Task;
import com.welsara.modules.tracking.data.entity.Tracking;
import com.welsara.modules.tracking.service.TrackingProviderHelper;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TaskCreateActivity extends SimpleFragmentActivity {

    /**
     * When average is true the context is cast to Activity to play the slide-up entry animation,
     * so callers passing true need an Activity context; the redirect happens either way.
     */
    public static void redirectoCreate(Context context, boolean average) {
        SimpleFragmentActivity.redirectTo(context, TaskCreateActivity.class, null);
        if (average) {
            ((Activity) context).overridePendingTransition(R.anim.bottom_in, R.anim.fade_out_duration_200);
        }
    }

    @Override
    protected Class<? extends SimpleFragment> getFragmentClass() {
        return TaskCreateFragment.class;
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        configuration.showTitle(R.string.task_add);
    }

    @Override
    public void doBackAction(View actionView) {
        finish();
    }

    public static class TaskCreateFragment extends TaskFragment {

        @Override
        public Task doTask(LoadingTask<Integer, Task> task, Integer... params) throws Exception {
            loadTaskTypeTag();
            loadCreateAssoc();
            return null;
        }

        @Override
        protected Task getEntity() {
            // Creates the entity lazily, once, and stamps it with the current user id, so every
            // call during a save gets the same instance.
            if (mEntity == null) {
                mEntity = new Task();
                mEntity.setUserId(BaseApplication.getInstance().getCurrentUserId());
            }

            return mEntity;
        }

        @Override
        protected void setupViews() {
            super.setupViews();
            // Prefills the editor from getExtraContent and starts with the optional fields
            // collapsed behind the add-more-info button.
            mEditText.setText(getExtraContent());
            mCacheView.findViewById(R.id.add_more_info_button).setVisibility(View.VISIBLE);
            mCacheView.findViewById(R.id.layout_more_info).setVisibility(View.GONE);
        }

        @OnClick(R.id.add_more_info_button)
        protected void addMoreInfo(View view) {
            mCacheView.findViewById(R.id.add_more_info_button).setVisibility(View.GONE);
            mCacheView.findViewById(R.id.layout_more_info).setVisibility(View.VISIBLE);
        }

        /**
         * Falls back to an empty string when there are no arguments or no message_content value,
         * so the editor gets text rather than null.
         */
        protected String getExtraContent() {
            return getArguments() != null ? getArguments().getString(
                    "message_content", "") : "";
        }

        @Override
        public void onTaskResult(NormalTask.TaskResult<Task> result) {
            setupViews();
        }

        @Override
        public void onDateTimeSetChange(Calendar remindTime, RemindInadvance remindInadvance) {
            super.onDateTimeSetChange(remindTime, remindInadvance);
            // Defaults the advance setting to OnTime when a time was picked and no in-advance
            // dialog exists; for example, picking a time without opening that dialog yields an
            // on-time remind.
            if (mRemindInadvanceDialog == null && remindTime != null) {
                setRemindInadvance(RemindInadvance.OnTime);
            }
        }

        @Override
        protected boolean saveOrUpdateProcess() {
            // Content and due time are copied onto the entity before the insert so the stored row
            // carries them.
            getEntity().setContent(getTaskContent());
            getEntity().setDueTime(getRemindTime());

            ProviderFactory.getProvider(TaskColumns.INSTANCE).insert(getEntity());

            insertCalendarItemLink(TaskLinkColumns.INSTANCE, getEntity().getId());

            // A remind time of 0 means none was picked, so no remind is saved for the task.
            if (getRemindTime() != 0) {
                RemindProviderHelper.saveRemindToTask(getEntity().getUUID(), getRemindInadvance());
            }

            if (mTeamInfoHelper.validateInput()) {
                mTeamInfoHelper.saveTeamInfo(Type.TASK, getEntity().getId());
            }

            OperationHelper.buildTaskOpertaion(getEntity(), OperationType.TaskCreate);
            // Links are read back by task id after insertCalendarItemLink so the tracking entry
            // includes them.
            List links = ProviderFactory.getProvider(TaskLinkColumns.INSTANCE)
                    .getList("task_id = " + getEntity().getId(), null);

            TrackingProviderHelper.buildTaskTracking(getEntity().getId(),
                    getEntity().getUUID(), getTaskContent(), links, Tracking.TrackingType.InfoCreated);

            if (getArguments().getBoolean("create_quick")) {
                TaskExpandListActivity.redirectTo(getActivity(), getEntity().getTableId());
            }

            // The refresh event carries the remind date; when the remind time is 0 this is new
            // Date(0).
            EventBus.getDefault().post(new WorkRefreshEvent(new Date(getRemindTime())));

            return true;
        }
    }
}
