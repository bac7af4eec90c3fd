/*
 * Hosts one merged feed of customer, agenda and task tracking plus system and group messages. The
 * activity supplies the title bar and a TrackingByAssocTypeListFragment. That fragment's loader
 * concatenates five message lists and sorts them newest first, then TrackingMessageListAdapter
 * picks a row population for each message kind. redirectToHome starts the activity with an assoc
 * type extra, and getTrackingUnreadCount adds up the unread counts of three sources.
 */
package com.welsara.modules.tracking.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.ViewGroup;

import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.common.ui.BaseListFragment;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.modules.activities.new21days.New21DaysUtil;
import com.welsara.modules.tracking.data.model.TrackingMessage;
import com.welsara.modules.tracking.service.TrackingProviderHelper;
import com.cyrofen.baoyi.R;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TrackingMessageListActivity extends BaseSherlockFragmentActivity
        implements ActivityCustomTitle.ActivityCustomTitleFeature, ActivityFragmentHelper.ActivityFragmentInitialization {

    public static final String EXTRA_ASSOC_TYPE = "assocType";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs on every creation, including recreation after a configuration change, because
        // savedInstanceState is not checked.
        New21DaysUtil.step(3, 5);
    }

    @Override
    public BaseFragment initializeFragment() {
        return TrackingByAssocTypeListFragment.newInstance(this);
    }

    public static void redirectToHome(Context context, int type) {
        Intent intent = new Intent(context, TrackingMessageListActivity.class);
        // Stored under the same EXTRA_ASSOC_TYPE key that the fragment reads from its arguments.
        intent.putExtra(EXTRA_ASSOC_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration config) {
        config
                .showTitle("动态")
                .disableAction();
    }


    public static class TrackingByAssocTypeListFragment extends BaseListFragment<TrackingMessage> {


        public static synchronized TrackingByAssocTypeListFragment newInstance(Context context) {

            TrackingByAssocTypeListFragment fragment = new TrackingByAssocTypeListFragment();

            return fragment;
        }

        @Override
        protected ViewGroup getEmptyView() {
            return new EmptyView(getActivity(), null, null, R.drawable.ic_track_system_empty, R.string.empty_title_tracking, 0);
        }

        @Override
        protected void setupCacheViews() {
            super.setupCacheViews();

            // Removes list dividers completely. It runs after the base setup, which is where
            // mListView is set up.
            mListView.setDividerHeight(0);
            mListView.setDivider(null);
        }

        @Override
        protected void makeAdapterInstance() {
            mAdapter = new TrackingMessageListAdapter(getActivity(), null);
        }

        @Override
        public int getAssocType() {
            // Falls back to 0 when the fragment has no arguments or the key is absent.
            return getArguments() != null ? getArguments().getInt(EXTRA_ASSOC_TYPE, 0) : 0;
        }

        @Override
        public Loader<TaskLoader.LoaderResult<List<TrackingMessage>>> onCreateLoader(int id, Bundle args) {
            return new TrackingByAssocTypeListLoader(getActivity(), getAssocType());
        }
    }

    private static class TrackingByAssocTypeListLoader extends TaskLoader<List<TrackingMessage>> {

        private int mTrackingType;

        public TrackingByAssocTypeListLoader(Context context, int trackingType) {
            super(context);
            mTrackingType = trackingType;
        }

        @Override
        protected List<TrackingMessage> doLoading() {
            // The customer list is the one that receives the other four through addAll, so the
            // list the helper returns must be modifiable.
            List<TrackingMessage> messages = TrackingProviderHelper.getCustomerTrackingList(true);
            messages.addAll(TrackingProviderHelper.getAgendaTracking(true));
            messages.addAll(TrackingProviderHelper.getTaskTrackingList(true));
            messages.addAll(TrackingProviderHelper.getSystemMessage(true));
            messages.addAll(TrackingProviderHelper.getGroupMessage(true));

            // newest first
            Collections.sort(messages, new Comparator<TrackingMessage>() {
                @TargetApi(Build.VERSION_CODES.KITKAT)
                @Override
                public int compare(TrackingMessage lhs, TrackingMessage rhs) {
                    // Operands are swapped, with rhs first, so a larger sort time compares as
                    // smaller and comes first. Example: lhs 200 and rhs 100 give l=100 < r=200, so
                    // -1 places the 200 item ahead. Collections.sort is stable, so equal times
                    // keep the concatenation order: customer, agenda, task, system, group.
                    long l = rhs.getSortTime();
                    long r = lhs.getSortTime();
                    if (l < r) return -1;
                    if (l == r) return 0;
                    return 1;
                }
            });
            return messages;
        }
    }

    public static int getTrackingUnreadCount(){

        // Counts only customer, agenda and task tracking. System and group messages shown in the
        // feed add nothing here.
        return TrackingProviderHelper.getCustomerTrackingUnreadCount()+
                TrackingProviderHelper.getAgendaTrackingUnreadCount()+
                TrackingProviderHelper.getTaskTrackingUnreadCount();
    }
}
