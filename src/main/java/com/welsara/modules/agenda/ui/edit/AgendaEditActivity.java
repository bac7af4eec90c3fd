/*
 * Hosts the screen for editing an existing agenda entry; the activity only sets the title and
 * names AgendaEditFragment as its content. Callers reach it through the redirect helpers, which
 * pack the local id, the selected date and, for repeating entries, a ModifyMode name into the
 * fragment's arguments. The fragment loads the agenda with its customers, team info, reminder and
 * tag types in the background, then fills the date and repeat fields according to the mode. Saving
 * either splits off a new agenda for current-and-later edits or updates in place. Deletion is
 * limited to the agenda's creator.
 */
package com.welsara.modules.agenda.ui.edit;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.baixiaobang.eventbus.WorkRefreshEvent;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.SimpleFragment;
import com.welsara.base.ui.SimpleFragmentActivity;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.common.Type;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.agenda.data.columns.AgendaColumns;
import com.welsara.modules.agenda.data.columns.AgendaLinkColumns;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.agenda.datasync.batch.AgendaMapper;
import com.welsara.modules.agenda.provider.AgendaCustomerQuery;
import com.welsara.modules.agenda.service.AgendaModifyCriteria;
import com.welsara.modules.agenda.service.AgendaProviderHelper;
import com.welsara.modules.agenda.ui.dialog.AgendaEditOptionsDialog;
import com.welsara.modules.calendar.data.entity.CalendarItemLink;
import com.welsara.modules.calendar.ui.CalendarItemAssocHelper;
import com.welsara.modules.calendar.ui.CalendarItemBaseFragment;
import com.welsara.modules.collaboration.ui.team.TeamInfoLoader;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.remind.service.RemindProviderHelper;
import com.welsara.modules.tracking.data.entity.Tracking;
import com.welsara.modules.tracking.service.TrackingProviderHelper;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class AgendaEditActivity extends SimpleFragmentActivity implements ActivityCustomTitle.ActivityCustomTitleFeature {

    public static void redirectToEditNoRepeat(Context context, int id, long selectedDateInMillis) {
        redirectTo(context, AgendaEditActivity.class, AgendaEditFragment.buildBundleForEditNoRepeat(id, selectedDateInMillis));
    }

    /**
     * modifyMode must be the name of a ModifyMode constant, because getModifyMode parses it with
     * valueOf.
     */
    public static void redirectToEditRepeat(Context context, int id, String modifyMode, long selectedDateInMillis) {
        redirectTo(context, AgendaEditActivity.class, AgendaEditFragment.buildBundleForEditRepeat(id, modifyMode, selectedDateInMillis));
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        configuration.showTitle("日程编辑").disableAction();
    }

    @Override
    protected Class<? extends SimpleFragment> getFragmentClass() {
        return AgendaEditFragment.class;
    }

    public static class AgendaEditFragment extends AgendaFragment {

        public static final String EXTRA_MODIFY_MODE = "modifyModeName";

        public static Bundle buildBundleForEditRepeat(int id, String modifyMode, long selectedDateInMillis) {
            Bundle bundle = buildBundle(id, selectedDateInMillis);
            bundle.putString(EXTRA_MODIFY_MODE, modifyMode);

            return bundle;
        }

        public static Bundle buildBundleForEditNoRepeat(int id, long selectedDateInMillis) {
            return buildBundle(id, selectedDateInMillis);
        }

        private AgendaModifyCriteria.ModifyMode getModifyMode() {
            // Returns null when no mode name was passed, as for non-repeating edits; an unknown
            // name makes valueOf throw IllegalArgumentException.
            return TextUtils.isEmpty(getArguments().getString(EXTRA_MODIFY_MODE)) ? null : AgendaModifyCriteria.ModifyMode.valueOf(getArguments().getString(EXTRA_MODIFY_MODE));
        }

        @Override
        public Agenda doTask(LoadingTask<Integer, Agenda> task, Integer... param) throws Exception {
            // param[0] is the local id; when no row matches, null is returned and nothing else is
            // loaded.
            Agenda agenda = ProviderFactory.getProvider(getColumnsType()).getByLocalId(param[0]);
            if (agenda != null) {
                loadAssoc(agenda, getAssocBuildHelper());
                TeamInfoLoader.loadTeamInfo(Type.AGENDA, agenda.getId(), agenda);
                agenda.setRemind(RemindProviderHelper.getRemind(agenda.getUUID(), Type.AGENDA));
                loadAgendaTypeTag(agenda.getId());
            }
            return agenda;
        }

        @Override
        protected void loadAssoc(Agenda entity, CalendarItemAssocHelper assocHelper) {
            assocHelper.setCustomers(getAssocCustomerLinks(entity));
        }

        private List<CustomerSimpleInfo> getAssocCustomerLinks(Agenda entity) {
            return AgendaCustomerQuery.queryAgendaCustomers(getActivity(), entity.getId());
        }

        @Override
        protected void initAgendaDateTime() {
            // For a current-and-later edit, the times move onto the selected day by adding each
            // stored millisecond value to that day's midnight. Example: a stored start of
            // 32,400,000 ms (9 h) gives 09:00 on the selected day. Otherwise the stored start and
            // end are used as they are.
            if (isModifyRepeatCurrentAndLater()) {
                DateTime clockTime = new DateTime(getSelectedDate()).withTimeAtStartOfDay();
                mStartDateTime = clockTime.plus(getEntity().getStartTimeInMillis());
                mEndDateTime = clockTime.withTimeAtStartOfDay().plus(getEntity().getEndTimeInMillis());
            } else {
                mStartDateTime = new DateTime(getEntity().getStartTimeCal());
                mEndDateTime = new DateTime(getEntity().getEndTimeCal());
            }

            // A repeat end of 0 is treated as unset and leaves the repeat-end value untouched.
            if (getEntity().getRepeatEndDate() != 0) {
                setRepeatEndDate(new DateTime(getEntity().getRepeatEndDate()));
            }

            mRemindInadvance = getEntity().getRemindInadvance();
            mRemindInAdvanceLayout.setText(mRemindInadvance.label);

            mRepeatType = getEntity().getRepeatType();
            // The repeat label is formatted from the computed start, so it must come after
            // mStartDateTime is set above.
            mRepeatLayout.setText(AgendaRepeatPopup.getRepeatFormatString(mStartDateTime.toCalendar(Locale.getDefault()), mRepeatType));

            // The repeat-end row is shown only for repeating entries.
            mRepeatEndTimeLayout.setVisibility(mRepeatType == Agenda.RepeatType.NoRepeat ? View.GONE : View.VISIBLE);
        }

        @Override
        protected void setupViews() {
            super.setupViews();
            // 设置光标位置
            setEditTextCursor(mAgendaContentEt);
            mAgendaCreateInfo.setText(formatCreateInfo());
            // Existing entries show the extra-info section already expanded and expose the delete
            // button; the editable fields then follow the current permission.
            mCacheView.findViewById(R.id.add_more_info_button).setVisibility(View.GONE);
            mCacheView.findViewById(R.id.layout_more_info).setVisibility(View.VISIBLE);
            mCacheView.findViewById(R.id.agenda_delete).setVisibility(View.VISIBLE);
            onTeamLeaderChanged(hasPermission());
        }

        @OnClick(R.id.agenda_delete)
        private void agendaDelete(View view) {
            final Agenda mAgenda = getEntity();
            // Only the user who created the agenda may delete it, regardless of team permission.
            if (mAgenda.getUserId() != BaseApplication.getInstance().getCurrentUserId()) {
                TextUtil.makeShortToast(getActivity(), "您不是当前任务的创建者,无权限删除");
                return;
            }
            if (mAgenda.getRepeatType() == Agenda.RepeatType.NoRepeat) {
                ViewFactory.getAlertDialog(getActivity(), "删除日程", "确定删除此日程吗?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new GenericTask<Void, Void>().setTaskCallback(new GenericTask.GenericTaskCallback<Void, Void>() {
                            @Override
                            public Void doTask(GenericTask<Void, Void> task, Void... param) throws Exception {
                                // Links are read before deleteAgenda so the tracking record can
                                // still list them after the agenda is gone.
                                List links = ProviderFactory.getProvider(AgendaLinkColumns.INSTANCE).getList("agenda_id = " + mAgenda.getId(), null);
                                AgendaProviderHelper.deleteAgenda(mAgenda);
                                OperationHelper.buildAgendaOperation(mAgenda, OperationType.AgendaDelete);
                                TrackingProviderHelper.buildAgendaTracking(mAgenda.getId(), mAgenda.getUUID(), mAgenda.getContent(), links, Tracking.TrackingType.InfoDelete);
                                // The refresh is posted from the background task, before
                                // onTaskResult finishes the activity.
                                EventBus.getDefault().post(new WorkRefreshEvent(null));
                                return null;
                            }

                            @Override
                            public void onTaskResult(NormalTask.TaskResult<Void> result) {
                                if (!result.isSuccess()) {
                                    TextUtil.makeShortToast(getActivity(), "删除日程失败");
                                    return;
                                }
                                AgendaEditFragment.this.getActivity().finish();
                            }
                        }).execute();
                    }
                }, null).show();
            } else {
                // Repeating entries go to the options dialog with from 1, so the user chooses
                // between current-and-later and all; the date passed is midnight of the selected
                // day.
                AgendaEditOptionsDialog.showAgendaDeleteDialog(getActivity(), mAgenda, new DateTime(getSelectedDate()).withTimeAtStartOfDay().toDate(), 1);
            }
        }

        @Override
        public void onTeamLeaderChanged(boolean hasPermission) {
            // Permission locks only the content, address and remark fields; the tag and
            // association pickers are gated separately below.
            mAgendaContentEt.setEnabled(hasPermission);
            mAddressEt.setEnabled(hasPermission);
            mRemarkEt.setEnabled(hasPermission);
        }

        @Override
        protected void agendaTagSelect() {
            // Proceeds only when showNoPermission() returns false.
            if (!showNoPermission()) {
                super.agendaTagSelect();
            }
        }

        @Override
        protected <T extends CalendarItemLink> void showAssocSelectionDialog(String extra) {
            if (!showNoPermission()) {
                super.showAssocSelectionDialog(extra);
            }
        }

        @Override
        protected boolean saveOrUpdateProcess() {
            super.saveOrUpdateProcess();
            // For a current-and-later edit, saveAgenda returns a separate agenda, and links are
            // inserted under that agenda's id. A whole-series edit updates the existing row and
            // inserts no links here.
            if (isModifyRepeatCurrentAndLater()) {
                Agenda created = AgendaProviderHelper.saveAgenda(getEntity(), AgendaModifyCriteria.currentAndLater(new Date(getSelectedDate())));
                insertCalendarItemLink(AgendaLinkColumns.INSTANCE, created.getId());
            } else {
                AgendaProviderHelper.saveAgenda(getEntity());
            }

            // The reminder and operation record use getEntity()'s UUID and id, not those of any
            // agenda created above.
            RemindProviderHelper.saveRemindToAgenda(getEntity().getUUID(), 0L, mRemindInadvance);
            //处理工作动态
            OperationHelper.buildAgendaOperation(getEntity(), OperationType.AgendaEdit);
            // A tracking record is written only when isFieldModified reports a change in the
            // agenda columns mapped by AgendaMapper.
            if (OperationHelper.isFieldModified(getEntity(), AgendaColumns.INSTANCE, new AgendaMapper())) {
                List links = ProviderFactory.getProvider(AgendaLinkColumns.INSTANCE).getList("agenda_id = " + getEntity().getId(), null);
                TrackingProviderHelper.buildAgendaTracking(getEntity().getId(), getEntity().getUUID(), getEntity().getContent(), links, Tracking.TrackingType.InfoUpdated);
            }
            EventBus.getDefault().post(new WorkRefreshEvent(new Date(getEntity().getAgendaDate())));
            return true;
        }

        private boolean isModifyRepeatCurrentAndLater() {
            AgendaModifyCriteria.ModifyMode modifyMode = getModifyMode();
            // A missing mode counts as a whole-entry edit.
            return modifyMode == null ? false : modifyMode == AgendaModifyCriteria.ModifyMode.CurrentAndLater;
        }

        @Override
        protected void handleAssocResult(CharSequence sequence) {
            super.handleAssocResult(sequence);
            // Customer associations are stored right away in a background task, not on save: the
            // customers currently stored for this agenda and the helper's current selection are
            // both passed to saveOrUpdateCalendarLinks.
            new GenericTask<Void, Void>().setTaskWorker(new GenericTask.GenericTaskWorker<Void, Void>() {
                @Override
                public Void doTask(GenericTask<Void, Void> task, Void... param) throws Exception {
                    CalendarItemBaseFragment.saveOrUpdateCalendarLinks(AgendaLinkColumns.INSTANCE, getEntity().getId(), Type.CUSTOMER, getAssocCustomerLinks(getEntity()), getAssocBuildHelper().getCustomers());
                    return null;
                }
            }).execute();
        }
    }

}
