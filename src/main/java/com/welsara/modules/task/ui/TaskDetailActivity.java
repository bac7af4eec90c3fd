/*
 * Shows an existing task for viewing and editing. The activity hands the task's local id to its
 * fragment, whose doTask loads the task with its customer links, team info, remind and type tags.
 * If nothing is found, the screen closes. Each change to the due time, remind or customer links is
 * saved at once through a GenericTask, while content edits are written only when the fragment
 * saves. Text editing, delete, association and remind actions are gated on the user's permission.
 */
package com.welsara.modules.task.ui;

import android.content.Context;
import android.view.View;

import com.welsara.baixiaobang.eventbus.WorkRefreshEvent;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.SimpleFragment;
import com.welsara.base.ui.SimpleFragmentActivity;
import com.welsara.common.Type;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.calendar.data.entity.CalendarItemLink;
import com.welsara.modules.calendar.ui.CalendarItemAssocHelper;
import com.welsara.modules.calendar.ui.CalendarItemBaseFragment;
import com.welsara.modules.collaboration.ui.team.TeamInfoLoader;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.welsara.modules.remind.service.RemindProviderHelper;
import com.welsara.modules.task.data.columns.TaskColumns;
import com.welsara.modules.task.data.columns.TaskLinkColumns;
import com.welsara.modules.task.data.entity.Task;
import com.welsara.modules.task.data.mapper.TaskMapper;
import com.welsara.modules.task.provider.TaskCustomerQuery;
import com.welsara.modules.task.provider.impl.TaskProvider;
import com.welsara.modules.tracking.data.entity.Tracking;
import com.welsara.modules.tracking.service.TrackingProviderHelper;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.cyrofen.baoyi.R;

import java.util.Calendar;
import java.util.List;

public class TaskDetailActivity extends SimpleFragmentActivity implements ActivityCustomTitle.ActivityCustomTitleFeature {

    /**
     * The fragment's doTask reads params[0] as the local id of the task to load.
     */
    public static void redirctTo(Context context, int taskId) {
        redirectToEdit(context, TaskDetailActivity.class, taskId);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        configuration.showTitle("任务详情").disableAction();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected Class<? extends SimpleFragment> getFragmentClass() {
        return TaskEditFragment.class;
    }

    public static class TaskEditFragment extends TaskFragment {

        @Override
        public Task doTask(LoadingTask<Integer, Task> task, Integer... params) throws Exception {
            // Associations, team info, remind and tags are loaded only for a found task; a null
            // entity is returned as is, and onTaskResult then finishes the activity.
            Task entity = ProviderFactory.getProvider(getColumnsType()).getByLocalId(params[0]);
            if (entity != null){
                loadAssoc(entity, getAssocBuildHelper());
                TeamInfoLoader.loadTeamInfo(Type.TASK, entity.getId(), entity);
                entity.setRemind(RemindProviderHelper.getRemind(entity.getUUID(), Type.TASK));
                loadTaskTypeTag();
            }
            return entity;
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onTaskResult(NormalTask.TaskResult<Task> result) {
            // A failed load or a missing task closes the screen instead of showing empty fields.
            if (result.isSuccess() && result.getResult() != null) {
                mEntity = result.getResult();
                setupViews();
            } else {
                getActivity().finish();
            }
        }

        @Override
        protected void loadAssoc(Task entity, CalendarItemAssocHelper builder) {
            builder.setCustomers(getAssocCustomerLinks(entity));
        }

        /**
         * Queries the customers currently linked to the task id; handleAssocResult passes this as
         * the stored list when saving links.
         */
        private List<CustomerSimpleInfo> getAssocCustomerLinks(Task entity) {
            return TaskCustomerQuery.queryTaskCustomers(getActivity(), entity.getId());
        }

        @Override
        protected void setupViews() {
            // Unlike creation, the optional fields are always expanded and delete is shown; text
            // editing is then enabled only when hasPermission is true.
            super.setupViews();
            setEditTextCursor(mEditText);
            mTaskCreateInfo.setText(formatCreateInfo());
            mTaskDelete.setVisibility(View.VISIBLE);
            mCacheView.findViewById(R.id.add_more_info_button).setVisibility(View.GONE);
            mCacheView.findViewById(R.id.layout_more_info).setVisibility(View.VISIBLE);
            onTeamLeaderChanged(hasPermission());
        }

        @Override
        public void onTeamLeaderChanged(boolean isTeamLeader) {
            mEditText.setEnabled(isTeamLeader);
        }

        @Override
        protected void handleAssocResult(CharSequence customerName) {
            // After the base class handles the pick, the customer links are written at once: the
            // stored list from getAssocCustomerLinks goes to saveOrUpdateCalendarLinks alongside
            // the helper's current selection.
            super.handleAssocResult(customerName);
            final GenericTask<Void, Void> uTask = new GenericTask<Void, Void>();
            uTask.setTaskWorker(new GenericTask.GenericTaskWorker<Void, Void>() {
                @Override
                public Void doTask(GenericTask<Void, Void> task, Void... params) throws Exception {
                    CalendarItemBaseFragment.saveOrUpdateCalendarLinks(TaskLinkColumns.INSTANCE,
                            getEntity().getId(), Type.CUSTOMER, getAssocCustomerLinks(getEntity()),
                            getAssocBuildHelper().getCustomers());
                    return null;
                }
            });
            uTask.execute();
        }

        @Override
        protected void delete(View v) {
            // When showNoPermissionDelete returns true the delete is skipped; the same pattern
            // gates the association and remind dialogs below.
            if (!showNoPermissionDelete()) {
                super.delete(v);
            }
        }

        @Override
        protected <T extends CalendarItemLink> void showAssocSelectionDialog(String linkType) {
            if (!showNoPermission()) {
                super.showAssocSelectionDialog(linkType);
            }
        }

        @Override
        public void showRemindTimePickerDialog() {
            if (!showNoPermission()) {
                super.showRemindTimePickerDialog();
            }
        }

        @Override
        public void onDateTimeSetChange(final Calendar remindTime, RemindInadvance remindInadvance) {
            // The picked time is stored at once as due_time in milliseconds through TaskProvider,
            // rather than at save.
            super.onDateTimeSetChange(remindTime, remindInadvance);
            new GenericTask<Void, Void>().setTaskWorker(new GenericTask.GenericTaskWorker<Void, Void>() {
                @Override
                public Void doTask(GenericTask<Void, Void> task, Void... params) throws Exception {
                    TaskProvider provider = ProviderFactory.getProvider(TaskProvider.class);
                    provider.updateDueTime(getEntity().getId(), remindTime.getTimeInMillis());
                    return null;
                }
            }).execute();
        }

        @Override
        public void onCancel() {
            // Cancelling the picker clears the due time by writing 0, the value that task creation
            // treats as no remind.
            super.onCancel();
            new GenericTask<Void, Void>().setTaskWorker(new GenericTask.GenericTaskWorker<Void, Void>() {
                @Override
                public Void doTask(GenericTask<Void, Void> task, Void... params) throws Exception {
                    TaskProvider taskProvider = ProviderFactory.getProvider(TaskProvider.class);
                    taskProvider.updateDueTime(getEntity().getId(), 0);
                    return null;
                }
            }).execute();
        }

        @Override
        public void onInadvanceChecked(final RemindInadvance remindInadvance) {
            super.onInadvanceChecked(remindInadvance);
            // The advance setting is saved to the task's remind by UUID as soon as it is checked.
            new GenericTask<Void, Void>().setTaskWorker(new GenericTask.GenericTaskWorker<Void, Void>() {
                @Override
                public Void doTask(GenericTask<Void, Void> task, Void... params) throws Exception {
                    RemindProviderHelper.saveRemindToTask(getEntity().getUUID(), remindInadvance);
                    return null;
                }
            }).execute();
        }

        @Override
        protected boolean saveOrUpdateProcess() {
            // Only content is written here, because due time, remind and links were already saved
            // when they changed.
            if (!getEntity().getContent().equals(getTaskContent())) {
                //如果内容修改了
                TaskProvider provider = ProviderFactory.getProvider(TaskProvider.class);
                provider.updateTaskContent(mEntity.getId(), getTaskContent());
            }

            // An operation record is built on every save, but a tracking entry only when
            // isFieldModified reports a change in the task columns.
            OperationHelper.buildTaskOpertaion(getEntity(), OperationType.TaskEdit);
            if (OperationHelper.isFieldModified(getEntity(), TaskColumns.INSTANCE, new TaskMapper())) {
                List links = ProviderFactory.getProvider(TaskLinkColumns.INSTANCE)
                        .getList("task_id = " + getEntity().getId(), null);
                TrackingProviderHelper.buildTaskTracking(getEntity().getId(),
                        getEntity().getUUID(), getTaskContent(), links, Tracking.TrackingType.InfoUpdated);
            }

            // The refresh event here carries a null date, unlike creation, which passes the remind
            // date.
            EventBus.getDefault().post(new WorkRefreshEvent(null));

            return true;
        }
    }
}
