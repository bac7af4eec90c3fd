/*
 * Lists the groups defined for one tag type, with member counts, and opens a group's customers on
 * tap. Group names and their order come from a single comma-separated tag value read through
 * CustomTagsProvider. Counts come from a database query that is run only for the state and worth
 * types. The list reloads whenever a CustomerStateTagEvent arrives.
 */
package com.welsara.modules.customer.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.control.GenericTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.widget.CircleImageView;
import com.welsara.common.ui.BaseListFragment;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.customer.data.entity.CustomerState;
import com.welsara.modules.customer.provider.CustomerStateListQuery;
import com.welsara.modules.customer.provider.CustomerWorthListQuery;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.data.entity.Tags;
import com.welsara.modules.tags.service.CustomTagsProvider;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 客户状态和标签列表
 */
public class CustomerStateListFragment extends BaseListFragment {

    /**
     * This default holds only until onActivityCreated replaces it with the "tags_type" argument.
     */
    protected int showType = TagTypes.SERVICE_MANAGER_CUSTOMER_STATE;

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();
    }

    @Override
    protected void makeAdapterInstance() {
        mAdapter = new StateTagListAdapter(getActivity(), null);
    }

    @Override
    protected ViewGroup getEmptyView() {
        return new EmptyView(getActivity(), null, null, R.drawable.ic_empty_contacts, R.string.empty_customer, -1);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            showType = getArguments().getInt("tags_type");
        }
        // The first load starts before the fragment registers for events, so events posted during
        // that window are not received.
        lodaData();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(CustomerStateListFragment.CustomerStateTagEvent event) {
        lodaData();
    }

    protected void lodaData() {
        new GenericTask<Void, List<CustomerState>>()
                .setTaskCallback(new GenericTask.GenericTaskCallback<Void, List<CustomerState>>() {
                    @Override
                    public List<CustomerState> doTask(GenericTask<Void, List<CustomerState>> task, Void... voids) throws Exception {
                        // For any type other than state or worth, dbList stays empty, so no member
                        // count is set on any group.
                        List<CustomerState> dbList = new ArrayList<>();
                        if (showType == TagTypes.SERVICE_MANAGER_CUSTOMER_STATE) {
                            dbList = CustomerStateListQuery.querySelectedGroup(getActivity());
                        } else if (showType == TagTypes.SERVICE_MANAGER_CUSTOMER_WORTH) {
                            dbList = CustomerWorthListQuery.querySelectedGroup(getActivity());
                        }
                        List<CustomerState> dataList = new ArrayList<>();
                        CustomTagsProvider customTagsProvider = new CustomTagsProvider();
                        Tags tags = customTagsProvider.getTag(showType);
                        String[] groupNames = null;
                        if (tags != null && tags.getValue() != null) {
                            // The value holds entries such as "VIP@seqid=2,Normal". VIP gets seqId
                            // 3, while Normal keeps CustomerState's default seqId. Empty entries,
                            // such as those between ",,", are skipped.
                            groupNames = tags.getValue().split(",");
                        }
                        if (groupNames != null) {
                            for (String name : groupNames) {
                                if (TextUtils.isEmpty(name)) continue;
                                String[] subName = name.split("@seqid=");
                                CustomerState customerState = new CustomerState();
                                customerState.setGroupName(subName[0]);
                                if (subName.length > 1) {
                                    // The stored index is shifted up by one. A non-numeric suffix
                                    // makes parseInt throw NumberFormatException out of doTask.
                                    customerState.setSeqId(Integer.parseInt(subName[1]) + 1);
                                }
                                // Names are matched exactly. If several rows share a name, the
                                // last match sets the count.
                                for (CustomerState state : dbList) {
                                    if (state.getGroupName().equals(customerState.getGroupName())) {
                                        customerState.setMemberCount(state.getMemberCount());
                                    }
                                }
                                dataList.add(customerState);
                            }
                        }
                        Collections.sort(dataList, new Comparator<CustomerState>() {
                            @Override
                            public int compare(CustomerState customerState, CustomerState customerState2) {
                                // The list is sorted ascending by seqId. Collections.sort is
                                // stable, so entries with equal seqIds keep the order they had in
                                // the tag value.
                                return customerState.getSeqId() - customerState2.getSeqId();
                            }
                        });
                        return dataList;
                    }

                    @Override
                    public void onTaskResult(NormalTask.TaskResult<List<CustomerState>> listTaskResult) {
                        // A failed load leaves the list that is currently displayed unchanged.
                        if (listTaskResult.isSuccess()) {
                            displayLoadResult(listTaskResult.getResult());
                        }
                    }
                }).execute();
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        super.onItemClick(adapterView, view, position, id);
        CustomerState customerState = (CustomerState) mAdapter.getItem(position);
        // The group name becomes the tag value that CustomerStateItemListActivity filters on, and
        // also that page's title.
        CustomerStateItemListActivity.redirectTo(getActivity(), showType, customerState.getGroupName());
    }

    private class StateTagListAdapter extends AbsBaseAdapter<CustomerState, AbsBaseAdapter.ViewHolder> {

        public StateTagListAdapter(Context context, List<CustomerState> dataList) {
            super(context, dataList);
        }

        @Override
        protected View getConvertView(int position) {
            return View.inflate(getContext(), R.layout.group_manage_list_item, null);
        }

        @Override
        protected void convert(ViewHolder holder, CustomerState item, int position) {
            TextView textView = ((TextView) holder.getView(com.welsara.base.R.id.text));
            TextView count = ((TextView) holder.getView(R.id.tv_manager_count));
            CircleImageView flag = ((CircleImageView) holder.getView(R.id.circleImageView_color_bg));
            ImageView dragHandle = ((ImageView) holder.getView(R.id.drag_handle));
            flag.setVisibility(View.GONE);
            textView.setText(item.getGroupName());
            // TextUtil.colorFont wraps the count in colour markup, which Html.fromHtml then
            // renders inside the "共%s位" text.
            count.setText(Html.fromHtml(String.format(Locale.getDefault(), "共%s位", TextUtil.colorFont(String.valueOf(item.getMemberCount()), "#991A37"))));
            dragHandle.setImageResource(R.drawable.ic_review_activity_log);
        }
    }

    /**
     * This is an empty marker event. Both this fragment and CustomerStateFragment reload when it
     * is received, and CustomerStateFragment posts it after saving tag changes.
     */
    public static class CustomerStateTagEvent {

    }
}
