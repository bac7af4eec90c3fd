/*
 * Lists the calendar items associated with one record, identified by the assocId and assocType
 * arguments. The loader fetches them through CalendarDataLoader, and the header row opens item
 * creation for that association. A tap is passed to CalendarListItemClickHelper. A long press
 * shows a dialog of helper-provided options, runs the chosen one in a CommonTask and reloads on
 * success. The list also refreshes when either of the two broadcast actions registered below
 * arrives; sendRefreshBroadcast sends one of them.
 */
package com.welsara.modules.calendar.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.loader.TaskLoader;
import com.welsara.common.ui.BaseListFragment;
import com.welsara.common.ui.dialog.LongClickDialog;
import com.welsara.common.util.CommonTask;
import com.welsara.modules.activities.new7days.New7DaysUtil;
import com.welsara.modules.calendar.data.model.CalendarData;
import com.welsara.modules.calendar.service.CalendarDataLoader;
import com.cyrofen.baoyi.R;

import java.util.List;

public class CalendarAssocFragment extends BaseListFragment<CalendarData> {

    public static void sendRefreshBroadcast(Context context) {
        // This action string must match the one registered in addIntentFilterAction, or the
        // broadcast will not refresh the list.
        Intent intent = new Intent("com.cyrofen.baoyi.refrshAgendaAssoc");
        context.sendBroadcast(intent);
    }

    /**
     * The parameters come as id then type, but both are stored under named keys, so the order only
     * matters to callers.
     */
    public static CalendarAssocFragment newInstance(int assocId, int assocType) {
        CalendarAssocFragment f = new CalendarAssocFragment();
        Bundle b = new Bundle();
        b.putInt("assocType", assocType);
        b.putInt("assocId", assocId);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onResume() {
        super.onResume();
        New7DaysUtil.setp4(2);
    }

    @Override
    protected View getListHeaderView() {
        View headerView = View.inflate(getContext(), R.layout.fragment_header_calendar, null);
        TextView header = (TextView) headerView.findViewById(R.id.tv_add_calendar);
        header.setOnClickListener(v -> {
            // redirectToAssoc takes the type before the id, the same order CalendarAssocSpan uses.
            CalendarItemCreateActivity.redirectToAssoc(getContext(), getArguments().getInt(
                    "assocType"), getArguments().getInt(
                    "assocId"));
        });
        return headerView;
    }

    @Override
    protected void makeAdapterInstance() {
        // The adapter starts with no list; the rows arrive when the loader finishes.
        mAdapter = new CalendarAssocAdapter(getActivity(), null);
    }

    @Override
    protected void addIntentFilterAction(IntentFilter intentFilter) {
        intentFilter.addAction("com.cyrofen.baoyi.refrshCalllog");
        intentFilter.addAction("com.cyrofen.baoyi.refrshAgendaAssoc");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the parent's adapter rather than mAdapter, because the header
        // view counts as a position in the parent's adapter and shifts the indices by one.
        CalendarData clickedItem = (CalendarData) parent.getAdapter().getItem(position);
        CalendarListItemClickHelper.onItemClicked(getActivity(), clickedItem);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long arg0) {
        final CalendarData item = (CalendarData) parent.getAdapter().getItem(position);
        final CalendarListItemClickHelper.CalendarItemLongClickOptions calendarItemLongClickOptions = CalendarListItemClickHelper
                .getLongClickOptionsForAssoc(item, getAssocId(), getAssocType());
        // With no options for this item, returning false leaves the long press unconsumed and no
        // dialog opens.
        if (calendarItemLongClickOptions == null) {
            return false;
        } else {
            LongClickDialog.showLongClickDialog(getActivity(), getActivity().getWindow().getDecorView(),
                    item.getContent(), calendarItemLongClickOptions.getItems(), (dialog, root, which, titleResId) -> {
                        // The chosen option runs in doTask rather than in the dialog callback, and
                        // the list reloads only when the task reports success.
                        new CommonTask<Void, Void>(getActivity()).setTaskCallback(new LoadingTask.LoadingTaskCallback<Void, Void>() {

                            @Override
                            public Void doTask(LoadingTask<Void, Void> task, Void... v) throws Exception {
                                if (calendarItemLongClickOptions.getCallback() != null) {
                                    calendarItemLongClickOptions.getCallback().onItemLongClick(which);
                                }
                                return null;
                            }

                            @Override
                            public void onTaskResult(NormalTask.TaskResult<Void> result) {
                                if (result.isSuccess()) {
                                    reload();
                                }
                            }
                        }).execute();
                    });
            return true;
        }
    }

    @Override
    public Loader<TaskLoader.LoaderResult<List<CalendarData>>> onCreateLoader(int id, Bundle bundle) {
        return new TaskLoader<List<CalendarData>>(getActivity()) {

            @Override
            protected List<CalendarData> doLoading() {
                // The association is read from the fragment each time the loader runs, so a reload
                // always queries the current record.
                return CalendarDataLoader.loadDatasByAssoc(getAssocId(), getAssocType());
            }
        };
    }
}
