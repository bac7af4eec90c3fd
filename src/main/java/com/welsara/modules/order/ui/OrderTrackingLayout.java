/*
 * Shows one follow-up record of an order as a row with its content, tracking time and operator
 * name. The row is filled once from the OrderTracking given to the constructor.
 */
package com.welsara.modules.order.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.common.util.TimeUtil;
import com.welsara.modules.order.data.entity.OrderTracking;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

/**
 * 跟进纪录自定义布局
 */
public class OrderTrackingLayout extends LinearLayout{

    @ViewInject(R.id.order_tracking_status)         private TextView mTrackingStatus;
    @ViewInject(R.id.order_tracking_create_at)      private TextView mTrackingCreateAt;
    @ViewInject(R.id.order_tracking_operator)       private TextView mTrackingOperator;
    @ViewInject(R.id.order_tracking_split_line)     private View mOrderTrackingLine;

    private OrderTracking mOrderTracking;

    public OrderTrackingLayout(Context context, OrderTracking orderTracking, ViewGroup parent) {
        super(context);
        mOrderTracking = orderTracking;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        View.inflate(getContext(), R.layout.order_tracking_layout, this);
        ViewUtils.inject(this);

        // The divider line is shown only when the parent already has more than one child at the
        // moment this row is built, the same rule the order reminder rows use.
        mOrderTrackingLine.setVisibility(parent.getChildCount() > 1? View.VISIBLE: View.GONE);

        setupViews();
    }

    private void setupViews() {
        mTrackingStatus.setText(mOrderTracking.getContent());
        mTrackingCreateAt.setText(TimeUtil.parseDate(mOrderTracking.getTrackingTime()));
        mTrackingOperator.setText(mOrderTracking.getOperator());
    }
}
