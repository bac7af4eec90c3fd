/*
 * Shows customers grouped in an expandable list, lets the user tick customers, and merges the
 * ticked ones into one of them that the user picks. GroupCustomerListLoader fetches the groups for
 * the current search text, and onLoadFinished hands them to the base fragment and expands the
 * first group. Each checkbox tap adds or removes a customer in the adapter's shared child
 * selection and fires CheckChangeListener, which makes resetNextStepDisplay update the red "next
 * step" bar with the count. Tapping the bar needs at least two ticked customers; after a
 * successful MergeHelper merge the list reloads, the edit screen opens for the chosen customer,
 * and the merged rows and the selection are cleared.
 */
package com.welsara.modules.customer.ui.duplicate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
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
import com.welsara.common.ui.batchremove.BaseExpandGroup;
import com.welsara.common.ui.dialog.LongClickDialog;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.common.ui.expandable.BaseExpandListFragment;
import com.welsara.common.ui.expandable.BaseExpandableAdapterHelper;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.CustomerPrivateQuery;
import com.welsara.modules.customer.ui.CustomerAdapterHelper;
import com.welsara.modules.customer.ui.content.CustomerContentActivity;
import com.welsara.modules.customer.ui.edit.CustomerCreateActivity;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

import java.util.List;
import java.util.Locale;

/**
 * 合并客户显示的列表
 *
 */
public class RemoveDuplicateListActivity extends BaseSherlockFragmentActivity
        implements ActivityCustomTitle.ActivityCustomTitleFeature,
        ActivityFragmentHelper.ActivityFragmentInitialization {

    /**
     * Set in initializeFragment and not read elsewhere in the activity.
     */
    private CustomerListFragment mCustomerListFragment;

    /**
     * Starts the screen without extras, so the list always opens on the full, unfiltered query.
     */
    public static void redirectTo(Context context) {
        Intent intent = new Intent(context, RemoveDuplicateListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        // The titlebar action is disabled, so doTitlebarAction below only passes the tap on to the
        // superclass.
        configuration.showTitle("合并客户").disableAction();
    }

    @Override
    public BaseFragment initializeFragment() {
        // A new fragment is created each time the helper asks for one.
        mCustomerListFragment = CustomerListFragment.intance();
        return mCustomerListFragment;
    }

    @Override
    public void doTitlebarAction(View view) {
        super.doTitlebarAction(view);
    }

    /**
     * 可扩展列表的Fragment
     *
     */
    public static class CustomerListFragment
            extends BaseExpandListFragment<BaseExpandGroup<CustomerSimpleInfo>, CustomerSimpleInfo> {

        /**
         * Plain factory; the fragment takes no arguments.
         */
        public static CustomerListFragment intance() {
            return new CustomerListFragment();
        }

        /**
         * Both views stay null until ViewUtils.inject runs in setupCacheViews, so nothing may
         * touch them before that.
         */
        @ViewInject(R.id.next_step_layout)
        protected LinearLayout mNextStepLayout;
        @ViewInject(R.id.next_step)
        protected TextView mNextStepTextview;

        @Override
        protected void setupCacheViews() {
            super.setupCacheViews();

            // Fills the @ViewInject fields from mCacheView; the lines below use them at once, so
            // this must come first.
            ViewUtils.inject(this, mCacheView);

            // 设置按钮的颜色
            mNextStepLayout.setBackgroundColor(getResources().getColor(R.color.red_991A37));
            // Alpha 0 makes the text background fully transparent, so the layout's red color shows
            // behind the label.
            mNextStepTextview.setBackgroundColor(Color.argb(0, 0, 0, 0));
            // The whole bar, not only the text, takes the tap.
            mNextStepLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onNextStepClick();
                }
            });

        }

        @Override
        protected void makeAdapterInstance() {
            // 这里override父类方法，实现mAdapter的初始化
            mAdapter = new BatchSelectCustomerAdapter(getActivity(), null, mExpandableListView);
            ((BatchSelectCustomerAdapter) mAdapter).setCheckChangeListtener(new CheckChangeListener() {
                @Override
                public void onCheckChange() {
                    resetNextStepDisplay();
                }
            });
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // Opens the customer's content page by table id; returning true marks the click as
            // handled, so the base class does nothing more.
            CustomerSimpleInfo simpleInfo = mAdapter.getChild(groupPosition, childPosition);

            // 进入内容页
            CustomerContentActivity.redirectTo(getActivity(), simpleInfo.getTableId(), true);
            return true;
        }

        /************************************************************************************************
         * 重写父类的方法
         */

        /**
         * 如果没有数据则显示提示 <br>
         * 显示的内容：图片，标题，详细
         */
        @Override
        protected ViewGroup getEmptyView() {
            // Image and message resources for the empty case, with the last detail argument left
            // as 0.
            return new EmptyView(getActivity(), null, null, R.drawable.ic_empty_contacts, R.string.empty_merge_customer, 0);
        }

        /**
         * 实现父类， 进行Loader的工作
         * 异步线程读取客户数据【复杂】
         */
        @Override
        public Loader<TaskLoader.LoaderResult<List<BaseExpandGroup<CustomerSimpleInfo>>>> onCreateLoader(int id, Bundle args) {
            // The search text is read once here, when the loader is built, and passed to the query
            // unchanged.
            return new GroupCustomerListLoader(getActivity(), getSearchContent());
        }

        /**
         * 实现父类方法
         * 异步线程读取的客户数据需要在 mAdapter 中更新
         */
        @Override
        public void onLoadFinished(Loader<TaskLoader.LoaderResult<List<BaseExpandGroup<CustomerSimpleInfo>>>> loader,
                                   TaskLoader.LoaderResult<List<BaseExpandGroup<CustomerSimpleInfo>>> data) {
            // The base class applies the loaded groups first; only then is group 0 expanded, so
            // the first group is always open after a load.
            super.onLoadFinished(loader, data);

            // 重新展开
            ((BatchSelectCustomerAdapter)mAdapter).setExpandableListViewExpandGroup(0);
        }

        /**
         * 运行时搜索按钮时响应输入事件
         */
        @Override
        public void onSearch(String content) {
            // The content argument itself is not read here; the loader gets its text from
            // getSearchContent() in onCreateLoader.
            getLoaderSupport().load(this);
        }

        /**
         * 提示输入的关键字
         */
        @Override
        public String getSearchHint() {
            return "搜索";
        }

        /**
         * 支持提示输入，默认都支持
         */
        @Override
        public boolean isSearchable() {
            return true;
        }

        /************************************************************************************************
         * 静态内部类
         */

        /**
         * 异步读取数据类
         */
        private static class GroupCustomerListLoader extends TaskLoader<List<BaseExpandGroup<CustomerSimpleInfo>>> {

            /**
             * May be null or empty; it is handed to CustomerPrivateQuery as is.
             */
            private String searchContent;

            public GroupCustomerListLoader(Context context, String searchContent) {
                super(context);
                this.searchContent = searchContent;
            }

            @Override
            public List<BaseExpandGroup<CustomerSimpleInfo>> doLoading() {

                // Delegates straight to the query; any grouping and filtering happen inside
                // CustomerPrivateQuery.queryCustomerGroups.
                return getExpandGroupList();
            }

            // 异步读取数据
            public List<BaseExpandGroup<CustomerSimpleInfo>> getExpandGroupList() {
                return CustomerPrivateQuery.queryCustomerGroups(getContext(), searchContent);
            }

        }

        /**
         * 可搜索，且支持批量选择的适配器
         */
        public static class BatchSelectCustomerAdapter
                extends BaseExpandableAdapterHelper<BaseExpandGroup<CustomerSimpleInfo>, AbsBaseAdapter.ViewHolder, CustomerSimpleInfo> {

            /**
             * Optional; every call site checks it for null first.
             */
            private CheckChangeListener mCheckChangeListtener;

            // 构建
            public BatchSelectCustomerAdapter(Context context, List<BaseExpandGroup<CustomerSimpleInfo>> data,
                                              ExpandableListView listView) {
                super(context, data, listView);
            }

            /***************************************************************************************
             * 重写父类方法
             */
            /**
             * 提供父页面的View，在父页面中可以重用设置的View
             */
            @Override
            protected View getGroupConvertView(int position) {
                // A new view is inflated on each call, with no parent.
                return View.inflate(getContext(), R.layout.group_customer_expandable_group_item, null);
            }

            /**
             * 提供子页面的View，在父页面中可以重用设置的View
             */
            @Override
            protected View getChildConvertView(int groupPosition, int childPosition) {
                return View.inflate(getContext(), R.layout.adapter_customer_batch_remove, null);
            }

            /**
             * 显示父页面中的视图
             *
             * @param groupPosition
             *            第几个父视图
             */
            @Override
            protected void convertGroup(AbsBaseAdapter.ViewHolder holder, BaseExpandGroup<CustomerSimpleInfo> item,
                                        int groupPosition) {
                // A null group leaves the row's views exactly as they were.
                if (item == null) {
                    return;
                }

                // An expanded group shows ic_expand_indicator and a collapsed one
                // ic_collapse_indicator.
                boolean expand = isGroupExpanded(groupPosition);
                // 设置向右还是向下的箭头
                ((ImageView) holder.getView(R.id.group_customer_indicator)).setImageResource((expand ? R.drawable.ic_expand_indicator
                        : R.drawable.ic_collapse_indicator));
                // 设置标题
                TextView tv_group_caption = (TextView) holder.getView(R.id.group_customer_leader);
                // Title and child count in the default locale, e.g. title "A" with 3 customers
                // gives "A(3个)".
                tv_group_caption.setText(String.format(Locale.getDefault(), "%s(%d个)", item.getGroupTitle(),
                        item.getGroupCount()));
            }

            /**
             * 显示子页面中的视图
             *
             * @param groupPosition
             *            第几个父视图
             * @param childPosition
             *            父视图的第几个子视图
             */
            @Override
            protected void convertChild(AbsBaseAdapter.ViewHolder holder, final CustomerSimpleInfo item,
                                        final int groupPosition, final int childPosition) {

                // 基本设置
                CustomerAdapterHelper.displayCommInfo(holder, item);
                // 设置身份的颜色及内容
                CustomerAdapterHelper.setCustomerIdentity((TextView) holder.getView(R.id.customer_identity), item);

                // 设置选择按钮
                final CheckedTextView mCheckbox = (CheckedTextView) holder.getView(R.id.remove_check);
                // The checked state comes from the shared selection, not from the view, so a
                // rebound row always matches the selection.
                mCheckbox.setChecked(getChildSelection().contains(item));
                mCheckbox.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // contains and remove match through CustomerSimpleInfo's equals, so each
                        // tap toggles one entry in the selection.
                        if (!getChildSelection().contains(item)) {
                            getChildSelection().add(item);
                            mCheckbox.setChecked(true);
                        } else {
                            getChildSelection().remove(item);
                            mCheckbox.setChecked(false);
                        }
                        // Fires after every toggle, so the next step bar follows each change at
                        // once.
                        if (mCheckChangeListtener != null) {
                            mCheckChangeListtener.onCheckChange();
                        }
                    }
                });
            }

            public void setCheckChangeListtener(CheckChangeListener mCheckChangeListtener) {
                this.mCheckChangeListtener = mCheckChangeListtener;
            }

            // 全选所有的点击Child
            public void selectAllChild() {
                // Clearing first keeps addAll from adding duplicates; e.g. groups of 3 and 2
                // customers give a selection of exactly 5.
                getChildSelection().clear();

                // A null data list counts as zero groups, so the loop is skipped and only the
                // redraw happens.
                int groupSize = mDataList == null ? 0 : mDataList.size();
                for (int i = 0; i < groupSize; i++) {
                    List<CustomerSimpleInfo> list = mDataList.get(i).getChildList();
                    getChildSelection().addAll(list);
                    // 展开所有的Group
                    mExpandableListView.expandGroup(i);
                }

                // Redraws so each row's checkbox re-reads the new selection.
                notifyDataSetChanged();
            }

            // 删除所有选中的客户
            public void removeAllSelectChild() {
                // 删除选中的项
                for (int g = 0; g < mDataList.size(); g++) {
                    // For each group, every selected customer is passed to removeChild for that
                    // group.
                    for (int c = 0; c < getChildSelection().size(); c++) {
                        removeChild(g, getChildSelection().get(c));
                        // 判断是否能删除该组
                        BaseExpandGroup<CustomerSimpleInfo> group = mDataList.get(g);
                        // Once a group has fewer than two children left, those children are
                        // appended to the last group and the group itself is dropped.
                        if (group.getChildList().size() < 2 && mDataList.size() > 0) {
                            mDataList.get(mDataList.size() - 1).getChildList().addAll(group.getChildList());
                            mDataList.remove(group);
                            // Stepping g back makes the outer loop look again at the same index,
                            // which now holds the next group; break stops scanning the selection
                            // for the group just removed.
                            g--;
                            break;
                        }
                    }
                }
            }

            /**
             * Expands one group by position; onLoadFinished uses it with 0.
             */
            public void setExpandableListViewExpandGroup(int groupPosition) {
                mExpandableListView.expandGroup(groupPosition);
            }

            // 不选择所有的点击Child
            public void deselectAllChild() {
                // Does not fire CheckChangeListener, so a caller that clears the selection must
                // call resetNextStepDisplay itself, as mergeSuccess does.
                getChildSelection().clear();
                notifyDataSetChanged();
            }

            /**
             * Sums the customers over all groups, e.g. groups of 3 and 2 give 5.
             */
            public int getChildCount() {
                int count = 0;
                for (BaseExpandGroup<CustomerSimpleInfo> group : mDataList) {
                    count += group.getChildList().size();
                }
                return count;
            }
        }

        // 点击对应的“下一步”
        protected void onNextStepClick() {
            // A null selection counts as zero, so the check below shows the toast.
            int num = mAdapter.getChildSelection() == null ? 0 : mAdapter.getChildSelection().size();
            // Merging needs at least two customers; with 0 or 1 the toast is shown and nothing
            // else happens.
            if (num < 2) {
                TextUtil.makeShortToast(getActivity(), "请选择两个以上客户进行合并");
                return;
            }

            // Names are filled in selection order, so a dialog position is also an index into the
            // selection.
            String items[] = new String[num];
            for (int i = 0; i < num; i++) {
                items[i] = mAdapter.getChildSelection().get(i).getName();
            }
            LongClickDialog.showLongClickDialog(getActivity(), getActivity().getWindow().getDecorView(),
                    "请选择要合并到", items, new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                            // The tapped row's position picks the merge target out of the
                            // selection.
                            final CustomerSimpleInfo customerSimpleInfo = mAdapter.getChildSelection().get(position);

                            // The whole selection goes to the merge, target included; the callback
                            // below runs only on success.
                            MergeHelper.mergeCustomer(getActivity(), customerSimpleInfo, mAdapter.getChildSelection(), new MergeHelper.MergeChangeListener() {

                                @Override
                                public void mergeSuccess() {

                                    // Reloads the list from the query, then opens the edit screen
                                    // for the target customer with its custom animation.
                                    getLoaderSupport().load(CustomerListFragment.this);
                                    CustomerCreateActivity.redirectTo(
                                            getActivity(),
                                            new CustomerCreateActivity.CustomerEditConfig().setCustomInOutAnim().setTableId(
                                                    customerSimpleInfo.getTableId()));
                                    // The target leaves the selection first, so
                                    // removeAllSelectChild drops only the other customers and
                                    // keeps the target's row.
                                    mAdapter.getChildSelection().remove(customerSimpleInfo);
                                    ((BatchSelectCustomerAdapter) mAdapter).removeAllSelectChild();
                                    ((BatchSelectCustomerAdapter) mAdapter).deselectAllChild();
                                    // 重新设置“下一步”Layout的显示
                                    resetNextStepDisplay();
                                }
                            });
                        }
                    });
        }

        public void resetNextStepDisplay() {
            // Example: three ticked customers give "合并客户(3)".
            final int num = mAdapter.getChildSelection().size();

            // With nothing ticked the bar is removed from the layout entirely (GONE); any other
            // count shows it with the number.
            if (num == 0) {
                mNextStepLayout.setVisibility(View.GONE);
            } else {
                mNextStepLayout.setVisibility(View.VISIBLE);
                mNextStepTextview.setText(String.format("合并客户(%d)", num));
            }
        }

    }

    /**
     * 批量删除的复选框改变时回调
     */
    interface CheckChangeListener {
        // check改变时让该Activity改变处理方式
        void onCheckChange();
    }

}
