/*
 * Opens an existing service reminder for viewing and editing. The nested fragment loads the agenda
 * by local id in the background, together with its linked customers and its remind. It then fills
 * the time, repeat and type views from the stored fields. Saving records an edit operation. Each
 * change to the associations also re-syncs the stored customer links in a separate task.
 */
package com.welsara.modules.agenda.ui.edit;

import android.content.Context;
import android.view.View;

import com.welsara.base.control.GenericTask;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.SimpleFragment;
import com.welsara.base.ui.SimpleFragmentActivity;
import com.welsara.common.Type;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.agenda.data.columns.AgendaLinkColumns;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.agenda.provider.AgendaCustomerQuery;
import com.welsara.modules.calendar.ui.CalendarItemAssocHelper;
import com.welsara.modules.calendar.ui.CalendarItemBaseFragment;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.remind.service.RemindProviderHelper;
import com.cyrofen.baoyi.R;

import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;

public class ServiceRemindDetailActivity extends SimpleFragmentActivity implements ActivityCustomTitle.ActivityCustomTitleFeature {

    public static void redirectTo(Context context, int serviceRemindLocalId) {
        redirectToEdit(context, ServiceRemindDetailActivity.class, serviceRemindLocalId);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        configuration
                .showTitle(R.string.service_remind_detail)
                .disableAction();
    }

    @Override
    protected Class<? extends SimpleFragment> getFragmentClass() {
        // The activity only supplies the title and fragment class; all editing happens in this
        // fragment.
        return ServiceRemindEditFragment.class;
    }

    public static class ServiceRemindEditFragment extends ServiceRemindFragment {

        @Override
        protected void setupViews() {
            // The extra-info section is always shown here, unlike on the create screen, where it
            // stays hidden until requested.
            super.setupViews();
            mCacheView.findViewById(R.id.add_more_info_button).setVisibility(View.GONE);
            mCacheView.findViewById(R.id.layout_more_info).setVisibility(View.VISIBLE);
            // init the value that is needed
            if ( getEntity().getAgendaDate() != 0){
                // The start time is packed as an hour-minute integer. For example, 930 gives 930 /
                // 100 = 9 hours and 930 % 100 = 30 minutes, added to the start of the agenda day.
                setRemindTime( new DateTime(getEntity().getAgendaDate()).withTimeAtStartOfDay().plusHours(getEntity().getStartTime() / 100).plusMinutes(getEntity().getStartTime() % 100).toCalendar(Locale.getDefault()) );
            }
            // A stored repeat end of 0 means none, which hides the end-date row.
            setRepeatEndDate( getEntity().getRepeatEndDate() != 0 ? new DateTime(getEntity().getRepeatEndDate()) : null );
            mRepeatType = getEntity().getRepeatType();
            // The repeat label depends on the remind time, so it is filled only when a date was
            // stored.
            if ( mRemindTime != null ) {
                mRemindRepeatLayout.setText(AgendaRepeatPopup.getRepeatFormatString( mRemindTime.toCalendar(Locale.getDefault()), mRepeatType ));
            }

            // The delete button is made visible only on this edit screen.
            getCacheView().findViewById(R.id.service_remind_delete).setVisibility(View.VISIBLE);
            mServiceRemindTypeLayout.setText(getEntity().getContent());
        }

        @Override
        public Agenda doTask(LoadingTask<Integer, Agenda> task, Integer... params)
                throws Exception {
            // If no agenda has this local id, associations and the remind are skipped, tags still
            // load, and null is returned.
            Agenda agenda  = ProviderFactory.getProvider(getColumnsType()).getByLocalId(params[0]);
            if (agenda != null) {
                loadAssoc(agenda, getAssocBuildHelper());
                agenda.setRemind(RemindProviderHelper.getRemind(agenda.getUUID(), Type.AGENDA));
            }
            loadAgendaTypeTag();
            return agenda;
        }

        @Override
        protected void loadAssoc(Agenda entity, CalendarItemAssocHelper assocBuildHelper) {
            // Replaces the helper's customers with those currently stored for this agenda's id.
            assocBuildHelper.setCustomers(getAssocCustomerLinks(entity));
        }

        private List<CustomerSimpleInfo> getAssocCustomerLinks(Agenda event) {
            return AgendaCustomerQuery.queryAgendaCustomers(getActivity(), event.getId());
        }

        @Override
        public void doTitlebarAction(View v) {
            onSaveOrBackPressed();
        }

        @Override
        protected boolean saveOrUpdateProcess() {
            super.saveOrUpdateProcess();
            OperationHelper.buildServiceOperation(getEntity(), OperationType.ServiceRemindEdit);
            return true;
        }

        @Override
        protected void handleAssocResult(CharSequence assocToSpannableText) {
            super.handleAssocResult(assocToSpannableText);
            // After the text is updated, a task re-queries the stored customers. It passes both
            // the stored customers and the helper's current selection to saveOrUpdateCalendarLinks
            // under the agenda's id.
            new GenericTask<Void, Void>().setTaskWorker(new GenericTask.GenericTaskWorker<Void, Void>() {
                @Override
                public Void doTask(GenericTask<Void, Void> caller, Void... params) throws Exception {
                    CalendarItemBaseFragment.saveOrUpdateCalendarLinks(
                            AgendaLinkColumns.INSTANCE,
                            getEntity().getId(),
                            Type.CUSTOMER,
                            getAssocCustomerLinks(getEntity()),
                            getAssocBuildHelper().getCustomers());
                    return null;
                }
            }).execute();
        }

    }

}
