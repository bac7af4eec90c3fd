/*
 * Lists the tracking history of one associated record, identified by a table id and an assoc type
 * passed to newInstance. The loader converts the table id to a local id and fetches that record's
 * tracking list in the background, and TrackingListAdapter renders the rows. The fragment stays
 * subscribed to EventBus from onCreate to onDestroy, reloads whenever a customer section edit
 * event arrives, and picks an empty-state icon by assoc type.
 */
package com.welsara.modules.tracking.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.ViewGroup;

import com.welsara.base.loader.TaskLoader;
import com.welsara.common.Type;
import com.welsara.common.ui.BaseListFragment;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.modules.ModuleCommonHelper;
import com.welsara.modules.customer.ui.edit.sections.BaseSectionEditActivity;
import com.welsara.modules.tracking.data.entity.Tracking;
import com.welsara.modules.tracking.service.TrackingProviderHelper;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.cyrofen.baoyi.R;

import java.util.Collections;
import java.util.List;

public class TrackingListFragment extends BaseListFragment<Tracking> {


    public static TrackingListFragment newInstance(int assocTableId, int assocType) {
        return (TrackingListFragment) newInstance(TrackingListFragment.class, assocTableId, assocType);
    }

    @Override
    public Loader<TaskLoader.LoaderResult<List<Tracking>>> onCreateLoader(int id, Bundle args) {
        return new TeamTrackingLoader(getActivity(), getAssocId(), getAssocType());
    }

    @Override
    protected void makeAdapterInstance() {
        mAdapter = new TrackingListAdapter(getActivity(), null);
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.fragment_team_tracking_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy. Without it, the bus would keep a reference to
        // this fragment after it is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus finds this handler by its onEventMainThread name and calls it on the main thread.
     * Any customer section edit reloads the list, whichever record was edited.
     */
    public void onEventMainThread(BaseSectionEditActivity.CustomerSectionEvent event) {
        reload();
    }

    @Override
    protected ViewGroup getEmptyView() {
        // assoc types: 11 customer, 16 agenda, 15 task
        int iconR = 0;
        if (getAssocType() == Type.CUSTOMER) {
            iconR = R.drawable.ic_track_customer_empty;

        } else if (getAssocType() == Type.AGENDA) {
            iconR = R.drawable.ic_track_agenda_empty;

        } else if (getAssocType() == Type.TASK) {
            iconR = R.drawable.ic_track_task_empty;

        }
        return new EmptyView(getActivity(), null, null, iconR, R.string.empty_title_tracking, 0);
    }

    private static class TeamTrackingLoader extends TaskLoader<List<Tracking>> {
        private int mAssocTableId;
        private int mAssocType;

        public TeamTrackingLoader(Context context, int assocTableId, int assocType) {
            super(context);
            mAssocTableId = assocTableId;
            mAssocType = assocType;
        }

        @Override
        protected List<Tracking> doLoading() {
            int assocId = ModuleCommonHelper.getIdByTableId(mAssocTableId, mAssocType);
            // A table id with no local row maps to 0. The list then comes back empty and no
            // tracking query is made.
            if (assocId == 0) {
                return Collections.emptyList();
            } else {
                return TrackingProviderHelper.getTrackingInnerList(mAssocType, assocId);
            }
        }
    }
}
