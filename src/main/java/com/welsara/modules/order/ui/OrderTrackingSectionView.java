/*
 * Loads an order's follow-up records for the base section view and turns each one into an
 * OrderTrackingLayout row; saving the list does nothing here.
 */
package com.welsara.modules.order.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.welsara.common.ui.selection.BaseSectionView;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.service.CustomerProviderHelper;
import com.welsara.modules.order.data.columns.OrderTrackingColumns;
import com.welsara.modules.order.data.entity.OrderTracking;

import java.util.List;
import java.util.Locale;

public class OrderTrackingSectionView extends BaseSectionView<OrderTracking> {

    private int mOrderId;

    public OrderTrackingSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called before the list is loaded; until then the id is 0, and the query asks for
     * order_id = 0.
     */
    public void setOrderId(int orderId){
        this.mOrderId = orderId;
    }

    @Override
    protected OrderTracking createSectionDataInstance() {
        return new OrderTracking();
    }

    @Override
    protected List<OrderTracking> loadSectionDataList() {
        // The filter selects the order's records that are not flagged as deleted; for order 42 it
        // reads order_id = 42 and delete_flag = 0.
        StringBuilder where = new StringBuilder();
        where.append(
                String.format(Locale.getDefault(), "%s = %d and %s = %d",
                        "order_id", mOrderId,
                        "delete_flag", 0));

        List<OrderTracking> list = ProviderFactory.getProvider(OrderTrackingColumns.INSTANCE).getList(where.toString(), null);

        // A null list is returned as it is. Otherwise each record's operator is set to the name of
        // the customer found for its user id. Records whose lookup returns null keep their loaded
        // operator value.
        if(list != null) {
            for (OrderTracking tracking : list) {
                Customer customer = CustomerProviderHelper.queryUserCustomer(tracking.getUserId());
                if (customer != null) {
                    tracking.setOperator(customer.getName());
                }
            }
        }

        return list;
    }

    @Override
    protected void saveSectionDataList(List<OrderTracking> data) {

    }

    @Override
    protected View createSectionItemView(OrderTracking data) {
        // Passing this view as the parent lets the new row decide whether to show its divider from
        // the current child count.
        return new OrderTrackingLayout(getContext(), data, this);
    }

    @Override
    protected String getHeaderText() {
        return "跟进记录";
    }

    @Override
    protected String getHeaderEditText() {
        return null;
    }
}
