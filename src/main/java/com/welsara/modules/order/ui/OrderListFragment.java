/*
 * Shows the orders linked to the customer of the hosting detail screen, and lets the user open,
 * add or delete them. OrderListLoader turns the associated table id into a customer id and fetches
 * that customer's orders, and OrderListAdapter draws each row through OrderViewHelper. A tap opens
 * the order editor and a long press offers deletion, which runs in a background LoadingTask and
 * then updates the shared mAdapter. Any OrderEvent posted on the EventBus while the fragment
 * exists makes it reload.
 */
package com.welsara.modules.order.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.welsara.base.control.LoadingTask;
import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.BaseClickableSpan;
import com.welsara.common.Type;
import com.welsara.common.ui.ActivityHelper;
import com.welsara.common.ui.BaseAssocListFragment;
import com.welsara.common.ui.dialog.LongClickDialog;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.ModuleCommonHelper;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.ui.CustomerDetailActivity;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.order.data.columns.OrderColumns;
import com.welsara.modules.order.data.entity.Order;
import com.welsara.modules.order.service.OrderProviderHelper;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.cyrofen.baoyi.R;

import java.util.Collections;
import java.util.List;

public class OrderListFragment extends BaseAssocListFragment<Order> {

    /**
     * The cast relies on the base factory building an instance of the class it is given.
     */
    public static OrderListFragment newInstance(int type, int assocTableId) {
        return (OrderListFragment) newInstance(OrderListFragment.class, type, assocTableId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events arrive for the fragment's whole
        // life, including while it is not visible.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 用于监听订单变更时，重新加载最新的数据
     */
    public void onEventMainThread(OrderEvent orderEvent) {
        // OrderEvent carries no data, so any post causes a full reload rather than a targeted
        // update.
        reload();
    }

    @Override
    protected ViewGroup getEmptyView() {
        // The empty view's single clickable span opens a new order already set to the current
        // customer.
        ClickableSpan[] subtitleSpans = new ClickableSpan[]{
            new BaseClickableSpan(){
                @Override
                public void onClick(View widget) {
                    ActivityHelper.redirectTo(getActivity(), new OrderEditActivity.OrderEditConfig()
                            .setCustomer(getCustomer()), OrderEditActivity.class);
                }
            }
        };

        return new EmptyView(getActivity(), null, subtitleSpans,
                R.drawable.ic_empty_deals, R.string.empty_title_order, R.string.empty_subtitle_order);
    }

    private Customer getCustomer() {
        // The cast assumes the host is CustomerDetailActivity; any other host throws
        // ClassCastException here.
        CustomerDetailActivity activity = (CustomerDetailActivity) getActivity();
        return activity.getT();
    }

    @Override
    protected void onAssocClick() {
        Customer customer = getCustomer();
        // When the host has no customer, the click does nothing.
        if (customer != null) {
            ActivityHelper.redirectTo(getActivity(), new OrderEditActivity.OrderEditConfig()
                    .setCustomer(customer), OrderEditActivity.class);
        }
    }

    @Override
    protected void makeAdapterInstance() {
        // The adapter starts with no list; rows come from the loader result.
        mAdapter = new OrderListAdapter(getActivity(), null);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Order order = (Order) parent.getAdapter().getItem(position);
        // An existing order is opened by its table id, not by customer.
        ActivityHelper.redirectTo(getActivity(), new OrderEditActivity.OrderEditConfig()
                        .setTableId(order.getTableId()),
                OrderEditActivity.class);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final Order order = (Order) parent.getAdapter().getItem(position);
        // Positions that yield no order fall back to the base class result.
        if (order == null) {
            return super.onItemLongClick(parent, view, position, id);
        }

        // The dialog is titled with the order number and has one entry, so the listener does not
        // check which position was picked.
        LongClickDialog.showLongClickDialog(getActivity(), getActivity().getWindow().getDecorView(),
                order.getNo(), new String[]{"删除订单"}, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The delete and the operation record both run off the UI thread; the row is
                // deleted first, then a delete operation is recorded for it.
                new LoadingTask<Void, Void>(OrderListFragment.this.getActivity()) {
                    @Override
                    protected Void doTask(Void... params) throws Exception {
                        ProviderFactory.getProvider(OrderColumns.INSTANCE).delete(order);
                        // 创建删除的操作
                        OperationHelper.buildOrderOperation(order, OperationType.OrderDelete);
                        return null;
                    }

                    @Override
                    protected void onTaskSuccess(Void aVoid) {
                        // The adapter changes only in onTaskSuccess, so the row stays in the list
                        // if either step throws.
                        mAdapter.remove(order);
                        if (mAdapter.getCount() <= 0) { // 删除空列表改变布局显示
                            reload();
                        }
                    }
                }.execute();
            }
        });

        // Returning true consumes the long press, so the normal item click is not also delivered.
        return true;
    }

    @Override
    public Loader<TaskLoader.LoaderResult<List<Order>>> onCreateLoader(int i, Bundle bundle) {
        return new OrderListLoader(getActivity(), getAssocId());
    }

    @Override
    protected String getAssocHintText() {
        return "添加订单";
    }

    /**
     * Marker type with no fields; only its type matters to the EventBus.
     */
    public static class OrderEvent {

    }

    /**
     * Rows use the same order_list_item layout and OrderViewHelper rendering as the child rows in
     * OrderManageActivity.
     */
    public class OrderListAdapter extends AbsBaseAdapter<Order, AbsBaseAdapter.ViewHolder> {

        public OrderListAdapter(Context context, List<Order> list) {
            super(context, list);
        }

        @Override
        protected View getConvertView(int position) {
            return View.inflate(getContext(), R.layout.order_list_item, null);
        }

        @Override
        protected void convert(AbsBaseAdapter.ViewHolder holder, Order order, int position) {
            OrderViewHelper.displayConvert(getContext(), holder, order);
        }

    }

    private static class OrderListLoader extends TaskLoader<List<Order>> {
        /**
         * Holds a table id, which doLoading converts to a customer id.
         */
        private int mAssocTableId;

        public OrderListLoader(Context context, int assocTableId) {
            super(context);
            mAssocTableId = assocTableId;
        }

        @Override
        protected List<Order> doLoading() {
            // A result of 0 means no customer matches, and an empty list is returned without a
            // query; otherwise all orders of that customer are read.
            int assocId = ModuleCommonHelper.getIdByTableId(mAssocTableId, Type.CUSTOMER);
            return assocId == 0 ?
                    Collections.<Order>emptyList() : OrderProviderHelper.getOrders(assocId);
        }

    }

}
