/*
 * Shows a screen of recommended customers as an expandable list of category groups. The activity
 * only supplies the title bar and a RecommendedFragment. The fragment creates
 * RecommendedCustomerLoader, whose doLoading runs the customer queries and builds the groups.
 * onLoadFinished passes the groups to RecommendExpandableAdapter, which picks a birthday row or a
 * general customer row for each child from its RecommendType. Tapping a child opens that
 * customer's detail screen.
 */
package com.welsara.modules.customer.ui.category;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.common.ui.expandable.BaseExpandListFragment;
import com.welsara.common.ui.expandable.BaseExpandableAdapterHelper;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.agenda.provider.AgendaEventCustomerQuery;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.data.model.RecommendExpandGroup;
import com.welsara.modules.customer.data.model.RecommendInfo;
import com.welsara.modules.customer.provider.CustomerBirthdayQuery;
import com.welsara.modules.customer.provider.CustomerContactRecordNoTrackingQuery;
import com.welsara.modules.customer.provider.CustomerContactRecordQuery;
import com.welsara.modules.customer.ui.CustomerAdapterHelper;
import com.welsara.modules.customer.ui.CustomerDetailActivity;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.data.entity.Tags;
import com.welsara.modules.tags.service.CustomTagsProvider;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendedActivity extends BaseSherlockFragmentActivity
        implements ActivityCustomTitle.ActivityCustomTitleFeature,
        ActivityFragmentHelper.ActivityFragmentInitialization {

    /**
     * Starts the screen with an explicit intent and no extras, so the fragment builds all of its
     * content from the loader.
     */
    public static void redirectTo(Context context) {
        Intent intent = new Intent(context, RecommendedActivity.class);
        context.startActivity(intent);
    }

    /**
     * Called through ActivityFragmentInitialization to supply the fragment that fills the screen.
     */
    @Override
    public BaseFragment initializeFragment() {
        return RecommendedFragment.newInstance();
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        configuration
                .showTitle(R.string.recommend_contacts)
                .disableAction();
    }

    /**
     * Builds the full list of recommendation groups in doLoading; the fragment creates it and
     * receives its result wrapped in a LoaderResult.
     */
    private static class RecommendedCustomerLoader extends TaskLoader<List<RecommendExpandGroup>> {

        public RecommendedCustomerLoader(Context context) {
            super(context);
        }

        @Override
        public List<RecommendExpandGroup> doLoading() {
            // Groups are appended in a fixed order: birthdays, new customers, customers untracked
            // for over 30 days, then one group per service tag. The first three are added even
            // when their query returns no rows, so the list always holds at least three groups.
            List<RecommendExpandGroup> list = new ArrayList<RecommendExpandGroup>();
            /*
             * 加载一个月内生日名单
			 */
            List<CustomerSimpleInfo> birthdayCustomers = CustomerBirthdayQuery.queryBirthdayCustomer(getContext());
            List<RecommendInfo> birthdayInfos = new ArrayList<RecommendInfo>();
            // Each query row is wrapped in a RecommendInfo whose type later chooses the child
            // layout; the Birthday type here selects the birthday row.
            for (int i = 0; i < birthdayCustomers.size(); i++) {
                RecommendInfo recommendInfo = new RecommendInfo(RecommendInfo.RecommendType.Birthday);
                recommendInfo.setCustomerSimpleInfos(birthdayCustomers.get(i));
                birthdayInfos.add(recommendInfo);
            }
            RecommendExpandGroup birthdayGroup = new RecommendExpandGroup();
            birthdayGroup.setGroupTitle("一个月内生日客户");
            // Type 11 makes convertGroup use the customer summary string for the header count.
            birthdayGroup.setType(11);
            birthdayGroup.setChildList(birthdayInfos);
            list.add(birthdayGroup);
			/*
			 * 最近增加的新客户
			 */
            List<CustomerSimpleInfo> newCustomers = CustomerContactRecordQuery.queryRecentCustomer(getContext());
            List<RecommendInfo> newCustomerInfos = new ArrayList<RecommendInfo>();
            for (int i = 0; i < newCustomers.size(); i++) {
                // NewCustomer is not Birthday, so these children are drawn with the general
                // customer row.
                RecommendInfo recommendInfo = new RecommendInfo(RecommendInfo.RecommendType.NewCustomer);
                recommendInfo.setCustomerSimpleInfos(newCustomers.get(i));
                newCustomerInfos.add(recommendInfo);
            }
            RecommendExpandGroup newCustomerGroup = new RecommendExpandGroup();
            newCustomerGroup.setType(11);
            newCustomerGroup.setGroupTitle("新客户");
            newCustomerGroup.setChildList(newCustomerInfos);
            list.add(newCustomerGroup);
			/*
			 * 30天以上未跟进客户
			 */
            List<CustomerSimpleInfo> untrackedCustomers = CustomerContactRecordNoTrackingQuery.queryCustomerByAgoDays(getContext(), 30);
            // The 30 passed to the query is the day threshold; these customers get the Customer
            // type and the general row.
            List<RecommendInfo> untrackedInfos = new ArrayList<RecommendInfo>();
            for (int i = 0; i < untrackedCustomers.size(); i++) {
                RecommendInfo recommendInfo = new RecommendInfo(RecommendInfo.RecommendType.Customer);
                recommendInfo.setCustomerSimpleInfos(untrackedCustomers.get(i));
                untrackedInfos.add(recommendInfo);
            }
            RecommendExpandGroup untrackedGroup = new RecommendExpandGroup();
            untrackedGroup.setGroupTitle(">30天未跟进客户");
            untrackedGroup.setType(11);
            untrackedGroup.setChildList(untrackedInfos);
            list.add(untrackedGroup);

			/*
			 * 读取服务事件标签
			 */
            CustomTagsProvider tagsProvider = new CustomTagsProvider();
            Tags t = tagsProvider.getTag(TagTypes.SERVICE_TYPE);
            String[] sources = null;
            // A missing tag or a null value leaves sources null, and then no service groups are
            // built. The value is split on commas, so "Visit@seqid=3,Claim@seqid=7" gives two
            // entries.
            if (t != null && t.getValue() != null) {
                sources = t.getValue().split(",");
            }
			/*
			 * 代办服务组
			 */
            HashMap<String, RecommendExpandGroup> groupMap = new HashMap<String, RecommendExpandGroup>();
            if (sources != null) {
                for (String str : sources) {
                    if (!TextUtils.isEmpty(str)) {
                        // The text before "@seqid=" becomes the group title and the map key, so
                        // "Visit@seqid=3" gives "Visit". An entry without the marker keeps its
                        // whole text, and empty entries, such as one left by a trailing comma, are
                        // skipped by the check above.
                        String[] tags = str.split("@seqid=");
                        RecommendExpandGroup serviceGroup = new RecommendExpandGroup();
                        serviceGroup.setGroupTitle(tags[0]);
                        serviceGroup.setType(11);
                        serviceGroup.setChildList(untrackedInfos);

                        List<RecommendInfo> serviceChildren = new ArrayList<RecommendInfo>();
                        // Each service group ends up with its own empty list, which is filled
                        // below as matching agenda customers are found.
                        serviceGroup.setChildList(serviceChildren);
                        // A repeated title replaces the earlier group in the map, so each distinct
                        // title yields exactly one group.
                        groupMap.put(tags[0], serviceGroup);
                    }
                }
            }
            List<CustomerSimpleInfo> serviceEvent = AgendaEventCustomerQuery.queryAgendaCustomers(getContext());
            List<RecommendInfo> serviceEventInfos = new ArrayList<RecommendInfo>();
            for (int i = 0; i < serviceEvent.size(); i++) {
                RecommendInfo recommendInfo = new RecommendInfo(RecommendInfo.RecommendType.Customer);
                recommendInfo.setCustomerSimpleInfos(serviceEvent.get(i));
                serviceEventInfos.add(recommendInfo);
                // Matching is exact string equality between the customer's service event and a tag
                // title. A customer whose event matches no title is placed in no service group.
                RecommendExpandGroup cg = groupMap.get(serviceEvent.get(i).getServiceEvent());
                if (cg != null) {
                    cg.getChildList().add(recommendInfo);
                }
            }
            // Service groups follow HashMap iteration order, which need not match their order in
            // the tag value.
            for (Map.Entry<String, RecommendExpandGroup> b : groupMap.entrySet()) {
                list.add(b.getValue());
            }
            return list;
        }
    }

    public static class RecommendedFragment extends BaseExpandListFragment<RecommendExpandGroup, RecommendInfo> {

        public static RecommendedFragment newInstance() {
            return new RecommendedFragment();
        }

        @Override
        protected void makeAdapterInstance() {
            // The adapter starts with no groups; loadFinishedFillList supplies them once loading
            // ends.
            mAdapter = new RecommendExpandableAdapter(getActivity(), null, mExpandableListView);
        }

        @Override
        public Loader<TaskLoader.LoaderResult<List<RecommendExpandGroup>>> onCreateLoader(int id, Bundle args) {
            return new RecommendedCustomerLoader(getActivity());
        }

        @Override
        public void onLoadFinished(Loader<TaskLoader.LoaderResult<List<RecommendExpandGroup>>> loader, TaskLoader.LoaderResult<List<RecommendExpandGroup>> result) {
            // Failure is checked first, then a null or empty list; only a successful, non-empty
            // result reaches the adapter.
            if (!result.isSuccess()) {
                loadFinishedError();
                return;
            }

            if (result.getData() == null || result.getData().isEmpty()) {
                loadFinishedEmpty();
                return;
            }

            loadFinishedFillList(result.getData());
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // The child is read back through the list's own adapter, so the group and child
            // positions map to the data currently shown.
            RecommendInfo info = (RecommendInfo) parent.getExpandableListAdapter().getChild(groupPosition, childPosition);
            if (info != null) {
                CustomerSimpleInfo csi = info.getCustomerSimpleInfos();
                CustomerDetailActivity.redirectToDetail(getActivity(), csi.getTableId(), csi.getCustomerType(), 0);
            }
            // Returning true marks the click as handled, even when no child was found.
            return true;
        }

        @Override
        protected ViewGroup getEmptyView() {
            return new EmptyView(getActivity(), null, null,
                    R.drawable.ic_customer_category_empty, R.string.recommended_customer_empty, -1);
        }

        @Override
        public boolean showSearchHeader() {
            return false;
        }

        /**
         * Draws each group header with a title, a count summary and an expand indicator, and draws
         * each child with one of two layouts chosen by its RecommendType.
         */
        private class RecommendExpandableAdapter
                extends BaseExpandableAdapterHelper<RecommendExpandGroup, AbsBaseAdapter.ViewHolder, RecommendInfo> {

            private static final int CHILD_VIEW_TYPE_Birthday = 0;
            private static final int CHILD_VIEW_TYPE_Customer = 1;

            public RecommendExpandableAdapter(Context context, List<RecommendExpandGroup> children,
                                              ExpandableListView listView) {
                super(context, children, listView);
            }

            @Override
            protected View getGroupConvertView(int groupPosition) {
                return View.inflate(getContext(), R.layout.expand_list_group_item, null);
            }

            @Override
            protected void convertGroup(AbsBaseAdapter.ViewHolder holder, RecommendExpandGroup bean, int groupPosition) {
                if (bean == null) {
                    return;
                }
                TextView title = (TextView) holder.getView(R.id.tv_expand_group_title);
                TextView desc = (TextView) holder.getView(R.id.tv_expand_group_title2);
                ImageView count = (ImageView) holder.getView(R.id.tv_expand_group_count);
                title.setText(bean.getGroupTitle());
                // Type 11, which the loader sets on every group it builds, selects the customer
                // summary string; any other type falls back to the generic summary. The group
                // count is wrapped by TextUtil.colorFont with the colour, formatted into the
                // string, and turned into styled text by Html.fromHtml.
                if (bean.getType() == 11) {
                    desc.setText(Html.fromHtml(String.format(getString(R.string.group_title_customer_summary),
                            TextUtil.colorFont(String.valueOf(bean.getGroupCount()), "#991A37"))));
                } else {
                    desc.setText(Html.fromHtml(String.format(getString(R.string.group_title_summary),
                            TextUtil.colorFont(String.valueOf(bean.getGroupCount()), "#991A37"))));
                }
                count.setImageResource(R.drawable.ic_expand_indicator);
                // One indicator image serves both states: it is rotated 180 degrees while the
                // group is expanded. A recycled header must be reset to 0 when collapsed, or it
                // would keep the old rotation.
                if (isGroupExpanded(groupPosition)) {
                    count.setRotation(180);
                } else {
                    count.setRotation(0);
                }
            }

            @Override
            public int getChildTypeCount() {
                // This count must match the distinct values getChildType returns, 0 and 1, so the
                // list recycles birthday rows and customer rows separately.
                return 2;
            }

            @Override
            protected View getChildConvertView(int groupPosition, int childPosition) {
                // The view type decides the layout, so a recycled view handed back for this type
                // already has the layout that convertChild expects.
                int type = getChildType(groupPosition, childPosition);
                if (type == CHILD_VIEW_TYPE_Birthday) {
                    return CustomerCategoryAdapter.getBirthdayContentView(getContext());
                } else {
                    return View.inflate(getContext(), R.layout.customer_alpha_section_item, null);
                }
            }

            @Override
            protected void convertChild(AbsBaseAdapter.ViewHolder holder, RecommendInfo bean, int groupPosition, int childPosition) {
                if (bean.getType() == RecommendInfo.RecommendType.Birthday) {
                    // Birthday rows are filled by CustomerCategoryAdapter's birthday helper, which
                    // pairs with the getBirthdayContentView layout chosen in getChildConvertView.
                    CustomerCategoryAdapter.displayBirthday(getContext(), holder, bean.getCustomerSimpleInfos());
                } else {
                    // The alphabet section header inside the shared customer row layout is hidden,
                    // because these children are grouped by category rather than by letter.
                    LinearLayout alphaLayout = (LinearLayout) holder.getView(R.id.alpha_layout);
                    alphaLayout.setVisibility(View.GONE);

                    CustomerSimpleInfo info = bean.getCustomerSimpleInfos();
                    CustomerAdapterHelper.displayCommInfo(holder, info);
                    CustomerAdapterHelper.displayCallRecord(holder, info);

                    CustomerAdapterHelper.setCustomerIdentity(
                            (TextView) holder.getView(R.id.customer_identity), info);
                }
            }

            @Override
            public int getChildType(int groupPosition, int childPosition) {
                // The loader only puts RecommendInfo children in these groups, so the cast holds.
                // Only the Birthday type maps to the birthday layout; NewCustomer and Customer
                // both map to the customer layout.
                Object child = getChild(groupPosition, childPosition);
                RecommendInfo info = (RecommendInfo) child;
                if (info.getType() == RecommendInfo.RecommendType.Birthday) {
                    return CHILD_VIEW_TYPE_Birthday;
                }
                return CHILD_VIEW_TYPE_Customer;
            }
        }
    }
}
