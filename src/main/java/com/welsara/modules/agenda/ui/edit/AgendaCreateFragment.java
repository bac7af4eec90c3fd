/*
 * Fragment for creating a new agenda entry. It preloads tag types and association data in the
 * background, then prefills the content field from an optional message argument and starts with
 * the extra-info section collapsed. The default time slot runs for one hour from the selected
 * date. Saving writes the agenda first and then, using its id and UUID, the reminder, links, team
 * info, operation record and tracking record. It ends by either jumping to the calendar home or
 * posting a refresh event.
 */
package com.welsara.modules.agenda.ui.edit;

import android.os.Bundle;
import android.view.View;

import com.welsara.baixiaobang.eventbus.WorkRefreshEvent;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.common.Type;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.agenda.data.columns.AgendaLinkColumns;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.agenda.service.AgendaProviderHelper;
import com.welsara.modules.calendar.ui.CalendarHomeActivity;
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

import org.joda.time.DateTime;

public class AgendaCreateFragment extends AgendaFragment {

    /**
     * Stores quickCalendarType under the "_id" key, alongside the selected date in millis.
     */
    public static Bundle buildBundle(int quickCalendarType, long selectedDate) {
        Bundle bundle = new Bundle();
        bundle.putInt("_id", quickCalendarType);
        bundle.putLong("selectedDateInMillis", selectedDate);
        return bundle;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // Content comes from the message_content argument; it stays empty when there are no
        // arguments or no such key.
        mAgendaContentEt.setText(getExtraContent());
        // New entries start with the more-info section hidden behind its button; addMoreInfo swaps
        // the two.
        mCacheView.findViewById(R.id.add_more_info_button).setVisibility(View.VISIBLE);
        mCacheView.findViewById(R.id.layout_more_info).setVisibility(View.GONE);
    }

    @OnClick(R.id.add_more_info_button)
    protected void addMoreInfo(View view) {
        mCacheView.findViewById(R.id.add_more_info_button).setVisibility(View.GONE);
        mCacheView.findViewById(R.id.layout_more_info).setVisibility(View.VISIBLE);
    }

    protected String getExtraContent() {
        if (getArguments() != null) {
            return getArguments().getString("message_content", "");
        }
        return "";
    }

    @Override
    public Agenda doTask(LoadingTask<Integer, Agenda> task, Integer... param) throws Exception {
        loadAgendaTypeTag(0);
        loadCreateAssoc();
        return null;
    }

    @Override
    public void onTaskResult(NormalTask.TaskResult<Agenda> result) {
        setupViews();
    }

    @Override
    protected void initAgendaDateTime() {
        // Example: a selected date at 14:00 gives a default slot from 14:00 to 15:00.
        mStartDateTime = new DateTime(getSelectedDate());
        mEndDateTime = mStartDateTime.plusHours(1);
    }

    @Override
    protected boolean saveOrUpdateProcess() {
        super.saveOrUpdateProcess();
        // The agenda is saved before anything that uses its id or UUID, so the reminder, links,
        // team info and tracking below all refer to the stored row.
        AgendaProviderHelper.saveAgenda(getEntity());
        RemindProviderHelper.saveRemindToAgenda(getEntity().getUUID(), 0L, mRemindInadvance);
        insertCalendarItemLink(AgendaLinkColumns.INSTANCE, getEntity().getId());
        // Team info is saved only when the helper's input validates; otherwise the agenda is kept
        // without it.
        if (mTeamInfoHelper.validateInput()) {
            mTeamInfoHelper.saveTeamInfo(Type.AGENDA, getEntity().getId());
        }
        //处理工作动态
        OperationHelper.buildAgendaOperation(getEntity(), OperationType.AgendaCreate);
        // Links are read back after insertCalendarItemLink, so the tracking record includes the
        // ones just added.
        List links = ProviderFactory.getProvider(AgendaLinkColumns.INSTANCE).getList("agenda_id = " + getEntity().getId(), null);
        TrackingProviderHelper.buildAgendaTracking(getEntity().getId(), getEntity().getUUID(), getEntity().getContent(), links, Tracking.TrackingType.InfoCreated);

        // A quick create opens the calendar home at the agenda's date; otherwise a refresh event
        // carrying that date is posted.
        if (getArguments().getBoolean("create_quick")) {
            CalendarHomeActivity.redirectTo(getActivity(), new Date(getEntity().getAgendaDate()));
        } else {
            EventBus.getDefault().post(new WorkRefreshEvent(new Date(getEntity().getAgendaDate())));
        }
        return true;
    }
}
