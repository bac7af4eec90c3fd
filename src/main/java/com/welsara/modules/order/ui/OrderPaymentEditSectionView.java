/*
 * Edits the payment plan entries of one order and shows totals for what has been paid and what
 * remains. Entries are loaded by order id, and each becomes an OrderPaymentLayout that is also
 * kept in mCallbacks. When a ProductTradingEvent arrives, the new product total can be pushed to
 * every entry before the summary is recomputed. Saving deletes flagged entries and upserts the
 * rest, along with their reminders and any tracking records. setOrderId and setProductTotalPrice
 * must be called before entries are loaded or created, because both values are read at that point.
 */
package com.welsara.modules.order.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.common.ui.selection.BaseSectionView;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.order.data.columns.OrderPaymentColumns;
import com.welsara.modules.order.data.entity.OrderPayment;
import com.welsara.modules.order.service.OrderProviderHelper;
import com.welsara.modules.product.ui.ProductTradingLayout;
import com.welsara.modules.remind.service.RemindProviderHelper;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 订单回款编辑区域，添加新建计划回款按钮
 */
public class OrderPaymentEditSectionView extends BaseSectionView<OrderPayment> {
    @ViewInject(R.id.order_payment_container_layout)
    private LinearLayout mContainerLayout;
    @ViewInject(R.id.order_payment_returned_layout)
    private LinearLayout mReturnedLayout;
    @ViewInject(R.id.returned_accumulate_frequency)
    private TextView mReturnedFrequency;
    @ViewInject(R.id.returned_accumulate_money)
    private TextView mReturnedMoney;
    @ViewInject(R.id.unreturned_accumulate_money)
    private TextView mUnReturnedMoney;

    /**
     * A value of 0 means the order is not saved yet; in that case adding or removing entries
     * leaves the summary's visibility unchanged.
     */
    private int mOrderId;

    /**
     * 订单产品总金额
     */
    private double mProductTotalPrice;

    /**
     * Holds one callback per created entry view, so a total price change reaches every entry still
     * on screen.
     */
    private List<IProductTradingCallback> mCallbacks = new ArrayList<IProductTradingCallback>();


    public OrderPaymentEditSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating must come before ViewUtils.inject, because the injected fields are resolved
        // from the inflated children.
        setOrientation(LinearLayout.VERTICAL);

        View.inflate(getContext(), R.layout.order_payment_section_layout, this);
        ViewUtils.inject(this);
    }

    @Override
    protected ViewGroup getContainerLayout() {
        return mContainerLayout;
    }

    @Override
    protected void addSectionItemView(View view) {
        super.addSectionItemView(view);
        // A new entry shows the summary only when editing a saved order.
        if (mOrderId != 0) {
            mReturnedLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onSectionItemRemoving(View view) {
        super.onSectionItemRemoving(view);
        if (mOrderId != 0) {
            // For a saved order, removing the last entry hides the summary.
            mReturnedLayout.setVisibility(getContainerLayout().getChildCount() == 0 ? View.GONE : View.VISIBLE);
        }

        if (view instanceof IProductTradingCallback) {
            // Removing the view's callback keeps mCallbacks in step with the entries on screen.
            mCallbacks.remove(view);
        }
    }

    @Override
    public void showSectionData() {
        super.showSectionData();
        // The summary is shown and computed only when loading returned at least one payment.
        if (mSectionDataList != null && !mSectionDataList.isEmpty()) {
            mReturnedLayout.setVisibility(View.VISIBLE);

            statisticsPayment();
        }
    }

    public void setOrderId(int orderId) {
        mOrderId = orderId;
    }

    @Override
    protected OrderPayment createSectionDataInstance() {
        return new OrderPayment();
    }

    @Override
    protected List<OrderPayment> loadSectionDataList() {
        // Reads mOrderId at load time, so setOrderId has to come first.
        return OrderProviderHelper.getOrderPayments(mOrderId);
    }

    @Override
    protected View createSectionItemView(OrderPayment orderPayment) {
        OrderPaymentLayout orderPaymentLayout =
                new OrderPaymentLayout(getContext(), orderPayment, getContainerLayout());

        // The entry starts from the current total; later changes reach it through mCallbacks.
        orderPaymentLayout.setProductTotalPrice(mProductTotalPrice);

        mCallbacks.add(orderPaymentLayout);

        return orderPaymentLayout;
    }

    @Override
    protected void saveSectionDataList(List<OrderPayment> list) {
        for (OrderPayment payment : list) {
            // A delete flag of 1 removes the stored payment; any other value is saved.
            if (payment.getDeleteFlag() == 1) {
                ProviderFactory.getProvider(OrderPaymentColumns.INSTANCE).delete(payment);
            } else {
                // Recorded before the save, so it reflects whether the payment existed before this
                // call.
                boolean isNew = payment.getId() == 0;
                // Every kept payment is linked to the current order, so mOrderId must be set
                // before saving.
                payment.setOrderId(mOrderId);
                ProviderFactory.getProvider(OrderPaymentColumns.INSTANCE).insertOrUpdate(payment);
                // The reminder is keyed by the payment's UUID and uses its in-advance setting, so
                // getRemind() must not return null here.
                RemindProviderHelper.saveRemindToOrderPayment(payment.getUUID(), 0, payment.getRemind().getRemindInadvance());
                //新增回款的跟进
                if (isNew && payment.getConfirmTime() != 0) {
                    // A tracking record is created only for a new payment that is already
                    // confirmed, using the confirmed amount.
                    OrderProviderHelper.createPaymentReceiveTracking(mOrderId, payment.getConfirmAmount());
                }
            }

        }

    }

    public void setProductTotalPrice(double productTotalPrice) {
        this.mProductTotalPrice = productTotalPrice;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // EventBus registration follows window attachment and is undone in onDetachedFromWindow.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ProductTradingEvent event) {
        // Events flagged as statistics-only just refresh the summary; otherwise the new total is
        // stored and passed to each entry first.
        if (!event.isStatisticsPayment()) {
            //订单产品总金额
            mProductTotalPrice = event.getTotalPrice();
            //为每个回款產生相应的可用回款金额计算
            for (IProductTradingCallback callback : mCallbacks) {
                callback.onCallback(event.getTotalPrice());
            }
        }
        //已回款及未回款金额计算
        statisticsPayment();
    }

    //累计已回款和累计未回款计算
    private void statisticsPayment() {
        double retMoneySum = 0;
        int retSum = 0;

        for (int i = 0; i < mSectionDataList.size(); i++) {
            OrderPayment payment = mSectionDataList.get(i);
            // A payment counts as returned when its confirm time is non-zero.
            if (payment.getConfirmTime() != 0) {
                retSum++;
                retMoneySum += payment.getConfirmAmount();
            }
        }

        mReturnedFrequency.setText(retSum + "次");
        // Uses two decimals in the default locale; for example, 400 and 300 confirmed give "2次"
        // and "700.00元".
        mReturnedMoney.setText(String.format(Locale.getDefault(), "%.2f元", retMoneySum));
        // With a total of 1000 and 700 returned, 300 remains; with 1200 returned the difference is
        // negative, so the text reports an overpayment of 200.
        double unRetMoneySum = mProductTotalPrice - retMoneySum;
        mUnReturnedMoney.setText(unRetMoneySum >= 0 ? ProductTradingLayout.formatDouble(unRetMoneySum) + "元" :
                "已全部回款,超额(" + ProductTradingLayout.formatDouble(retMoneySum - mProductTotalPrice) + "元)");
    }

    @Override
    protected String getHeaderEditText() {
        return "增加计划";
    }

    @Override
    protected String getHeaderText() {
        return "回款计划";
    }

    /**
     * Carries a total price and a statistics-only flag; the setters return the event so calls can
     * be chained.
     */
    public static class ProductTradingEvent {
        private double totalPrice;
        private boolean statisticsPayment;

        public ProductTradingEvent setTotalPrice(double aTotalPrice) {
            totalPrice = aTotalPrice;
            return this;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public ProductTradingEvent setStatisticsPayment(boolean aStatisticsPayment) {
            statisticsPayment = aStatisticsPayment;
            return this;
        }

        public boolean isStatisticsPayment() {
            return statisticsPayment;
        }
    }
}
