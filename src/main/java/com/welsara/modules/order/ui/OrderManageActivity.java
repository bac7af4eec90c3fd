/*
 * Opens an order management screen that lists all orders in expandable groups. The activity hosts
 * OrderManagerListFragment and shows a menu icon in its title bar that opens an OrderPopup. The
 * fragment's OrderListLoader fetches every order already grouped from OrderProviderHelper.
 * OrderManagerAdapter then draws each group header with a title, a coloured count and an
 * indicator, and each child with the shared order row layout.
 */
package com.welsara.modules.order.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.Html;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.base.control.GenericTask;
import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.common.ui.expandable.BaseExpandListFragment;
import com.welsara.common.ui.expandable.BaseExpandableAdapterHelper;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.order.data.entity.OrderExpandGroup;
import com.welsara.modules.order.data.entity.OrderExpandInfo;
import com.welsara.modules.order.service.OrderProviderHelper;
import com.cyrofen.baoyi.R;

import java.util.List;

public class OrderManageActivity extends BaseSherlockFragmentActivity implements ActivityCustomTitle.ActivityCustomTitleFeature,
        ActivityFragmentHelper.ActivityFragmentInitialization {

    /**
     * Created on the first title bar tap and reused afterwards.
     */
    protected OrderPopup mOrderPopup;

    public static void redirectTo(Context context) {
        // Starts the screen with a plain intent that carries no extras.
        context.startActivity(new Intent(context, OrderManageActivity.class));
    }

    @Override
    public BaseFragment initializeFragment() {
        // Supplies the single fragment that fills this activity.
        return OrderManagerListFragment.newInstance();
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        // Tapping the action icon set here leads to doTitlebarAction.
        configuration.showTitle("订单管理")
                .setActionIcon(R.mipmap.btn_menu).showActionIcon();
    }

    @Override
    public void doTitlebarAction(View anchor) {
        // Lazy creation keeps one popup per activity instance.
        if (mOrderPopup == null) {
            mOrderPopup = new OrderPopup(this);
        }
        mOrderPopup.showAtLocation(anchor);
    }

    public static class OrderManagerListFragment extends BaseExpandListFragment<OrderExpandGroup, OrderExpandInfo> {

        public static OrderManagerListFragment newInstance() {
            return new OrderManagerListFragment();
        }

        @Override
        public boolean showSearchHeader() {
            // The search header is turned off for this list.
            return false;
        }

        @Override
        public Loader<TaskLoader.LoaderResult<List<OrderExpandGroup>>> onCreateLoader(int i, Bundle bundle) {
            // Unlike the customer order list, this loader takes no association id and loads every
            // order.
            return new OrderListLoader(getActivity());
        }

        @Override
        protected void makeAdapterInstance() {
            // The adapter starts with no groups and gets the fragment's expandable list view so it
            // can read the expanded state of each group.
            mAdapter = new OrderManagerAdapter(getActivity(), null, mExpandableListView);
        }

        @Override
        public Object doTask(GenericTask task, Object[] params) throws Exception {
            // No background work is done through this hook; it returns null.
            return null;
        }
    }


    private static class OrderListLoader extends TaskLoader<List<OrderExpandGroup>> {
        public OrderListLoader(Context context) {
            super(context);
        }

        @Override
        public List<OrderExpandGroup> doLoading() {
            // Returns the groups with their children already built, in one call.
            return OrderProviderHelper.getAllOrders();
        }
    }

    private static class OrderManagerAdapter extends BaseExpandableAdapterHelper<OrderExpandGroup, AbsBaseAdapter.ViewHolder, OrderExpandInfo> {
        public OrderManagerAdapter(Context context, List<OrderExpandGroup> expandGroups, ExpandableListView expandableListView) {
            super(context, expandGroups, expandableListView);
        }

        @Override
        protected View getGroupConvertView(int groupPosition) {
            return View.inflate(getContext(), R.layout.expand_list_group_item, null);
        }

        @Override
        protected void convertGroup(AbsBaseAdapter.ViewHolder holder, OrderExpandGroup group, int groupPosition) {
            // A null group leaves the row's views as they are.
            if (group == null) {
                return;
            }

            TextView tvTitle = (TextView) holder.getView(R.id.tv_expand_group_title);
            TextView tvSummary = (TextView) holder.getView(R.id.tv_expand_group_title2);
            ImageView tvCount = (ImageView) holder.getView(R.id.tv_expand_group_count);

            tvTitle.setText(group.getGroupTitle());
            // The group count is wrapped in colour markup, put into the group_title_summary
            // string, and parsed as HTML so the number shows in colour.
            tvSummary.setText(Html.fromHtml(String.format(getString(R.string.group_title_summary), TextUtil.colorFont(String.valueOf(group.getGroupCount()), "#991A37"))));

            tvCount.setImageResource(R.drawable.ic_expand_indicator);
            // Both branches set the rotation, so a row view reused for another group does not keep
            // the previous arrow direction.
            if (isGroupExpanded(groupPosition)) {
                tvCount.setRotation(180f);
            } else {
                tvCount.setRotation(0);
            }
        }

        @Override
        protected View getChildConvertView(int groupPosition, int childPosition) {
            return View.inflate(getContext(), R.layout.order_list_item, null);
        }

        @Override
        protected void convertChild(AbsBaseAdapter.ViewHolder holder, OrderExpandInfo expandChild, int groupPosition, int childPosition) {
            // Each child wraps one order and is drawn exactly like a row in the customer order
            // list.
            OrderViewHelper.displayConvert(getContext(), holder, expandChild.getOrder());
        }
    }
}
