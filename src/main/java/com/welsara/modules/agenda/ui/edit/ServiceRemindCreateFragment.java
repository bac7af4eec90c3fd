/*
 * Creates a new service reminder. It fills the service type from the "message_content" argument
 * and keeps the extra-info section hidden until its button is tapped. Customer associations and
 * type tags load in the background before the views are rebuilt. After the shared save, it links
 * the new agenda and records a creation operation.
 */
package com.welsara.modules.agenda.ui.edit;

import android.view.View;

import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.modules.agenda.data.columns.AgendaLinkColumns;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

public class ServiceRemindCreateFragment extends ServiceRemindFragment implements ActivityCustomTitle.TitlebarActionListener {

    @Override
    protected void setupViews() {
        super.setupViews();
        mServiceRemindTypeLayout.setText(getExtraContent());
        mCacheView.findViewById(R.id.add_more_info_button).setVisibility(View.VISIBLE);
        mCacheView.findViewById(R.id.layout_more_info).setVisibility(View.GONE);
    }

    @OnClick({R.id.add_more_info_button})
    protected void addMoreInfo(View v){
        mCacheView.findViewById(R.id.add_more_info_button).setVisibility(View.GONE);
        mCacheView.findViewById(R.id.layout_more_info).setVisibility(View.VISIBLE);
    }

    protected String getExtraContent() {
        // Falls back to an empty string both when the fragment has no arguments and when the key
        // is absent.
        return getArguments() != null ? getArguments().getString("message_content", "") : "";
    }

    @Override
    public Agenda doTask(LoadingTask<Integer, Agenda> task, Integer... params) throws Exception {
        // 先加载好客户
        loadCreateAssoc();
        loadAgendaTypeTag();
        // Returns null because the new entity comes from the lazily created one in getEntity, not
        // from storage.
        return null;
    }

    @Override
    public void onTaskResult(NormalTask.TaskResult<Agenda> taskResult) {
        // The result is ignored. Views are rebuilt only so that the associations and tags loaded
        // in doTask show up.
        setupViews();
    }

    @Override
    protected boolean saveOrUpdateProcess() {
        super.saveOrUpdateProcess();
        // Runs after the shared save, so the link and the operation refer to the agenda that was
        // just stored.
        insertCalendarItemLink(AgendaLinkColumns.INSTANCE, getEntity().getId());
        OperationHelper.buildServiceOperation(getEntity(), OperationType.ServiceRemindCreate);
        return true;
    }
}
