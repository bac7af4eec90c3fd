/*
 * Shows a panel where the user picks a storage size in gigabytes, keeps a running price total and
 * starts an order from it. renderView resets the picks and takes the unit price from the package's
 * rebate price. It then inflates the stub and injects the views; this must happen before any
 * display call, because every display method writes to injected TextViews. Each click on minus or
 * plus changes mStoreCap, refreshes the size label and recomputes the total. The pay click sends
 * the current size, month count and package type to the order screen.
 */
package com.welsara.baixiaobang.setting.advance;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.welsara.baixiaobang.setting.CreateOrderActivity;
import com.welsara.common.util.TextUtil;
import com.welsara.support.beecloud.entity.PayPackage;
import com.welsara.support.beecloud.instant.CreateOrderRequest;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.util.Locale;

public class StorageCapacityRender implements IAdvancedViewRender {

    private static final int MAX_STORE_CAPACITY = 100;
    private static final int MAX_STORE_MONTH = 24;

    private PayPackage mPayPackage;

    private int mStoreCap = 1; // 分配空间大小, 单位G
    private int mStoreMonth = 1; // 分配空间时长, 单位月
    private double mPrice; // 单价

    @ViewInject(R.id.store_cap)
    private TextView mStoreCapTv;
    @ViewInject(R.id.store_month)
    private TextView mStoreMonthTv;
    @ViewInject(R.id.store_total_account)
    private TextView mTotalAccountTv;
    @ViewInject(R.id.store_total_account_pay)
    private TextView mTotalAccountPayTv;

    @Override
    public void renderView(ViewStub viewStub, PayPackage payPackage) {
        // A null package returns before anything is inflated, so the stub stays empty and no click
        // handlers are bound.
        if (payPackage == null) {
            return;
        }

        mPayPackage = payPackage;
        // The picks are reset on every render, so an earlier selection does not carry into a newly
        // inflated panel.
        mStoreCap = 1;
        mStoreMonth = 1;
        mPrice = payPackage.getRebatePrice();

        viewStub.setLayoutResource(R.layout.advance_store_view_render);
        View root = viewStub.inflate();
        ViewUtils.inject(this, root);

        setStoreCapDisplay(mStoreCap);
        setStoreMonthDisplay(mStoreMonth);
    }

    @OnClick(R.id.store_cap_minus)
    private void storeCapMinus(View view) {
        // The pre-decrement runs first and Math.max clamps afterwards: at 1 the decrement gives 0
        // and the clamp restores 1, so the size never drops below 1.
        mStoreCap = Math.max(1, --mStoreCap);
        setStoreCapDisplay(mStoreCap);
    }

    @OnClick(R.id.store_cap_plus)
    private void storeCapPlus(View view) {
        // At 100 a toast shows the limit instead of incrementing, so the size stays in 1..100.
        if (mStoreCap >= MAX_STORE_CAPACITY) {
            TextUtil.makeShortToast(view.getContext(), String.format(Locale.getDefault(), "目前最多只能购买%dG", MAX_STORE_CAPACITY));
        } else {
            setStoreCapDisplay(++mStoreCap);
        }
    }

    private void setStoreCapDisplay(int cap) {
        mStoreCapTv.setText(String.format(Locale.getDefault(), "%dG", cap));
        displayTotalAccount();
    }

    private void setStoreMonthDisplay(int month) {
        mStoreMonthTv.setText(String.valueOf(month));
        displayTotalAccount();
    }

    private void displayTotalAccount() {
        // The total is a plain double product added to the yen entity, with no rounding: 3 G × 1
        // month × 10.0 gives "¥30.0". The same Spanned text goes into both total views.
        Spanned spanned = Html.fromHtml(String.format(Locale.getDefault(), "合计: %s",
                TextUtil.colorFont("&yen;" + (mStoreCap * mStoreMonth * mPrice), "#E94B2C")));
        mTotalAccountPayTv.setText(spanned);
        mTotalAccountTv.setText(spanned);
    }

    @OnClick(R.id.store_account_pay)
    private void accountPay(View view) {
        // mPayPackage is read here, so this handler depends on renderView having run with a
        // non-null package.
        CreateOrderRequest.RequestData data = new CreateOrderRequest.RequestData();
        data.setCapNum(mStoreCap);
        data.setNum(mStoreMonth);
        data.setType(mPayPackage.getType());
        CreateOrderActivity.redirectTo(view.getContext(), data);
    }

    @Override
    public void onActivityResultSuccess(Context context) {
    }


}
