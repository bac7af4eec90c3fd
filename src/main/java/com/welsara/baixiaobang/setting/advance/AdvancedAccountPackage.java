/*
 * A LinearLayout that inflates a two-option price card and fills it from one PayPackage. The
 * second option is always twice the first: the discounted price is shown in the price fields, and
 * the full price is shown struck through beside a year count. Click listeners for each option are
 * attached by the caller.
 */
package com.welsara.baixiaobang.setting.advance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.common.util.TextUtil;
import com.welsara.support.beecloud.entity.PayPackage;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

import java.util.Locale;

public class AdvancedAccountPackage extends LinearLayout{

    @ViewInject(R.id.advance_package_1_price)
    private TextView mPackage1Price;
    @ViewInject(R.id.advance_package_2_price)
    private TextView mPackage2Price;

    @ViewInject(R.id.advance_package_1_favourable_price)
    private TextView mPackage1FavourablePrice;
    @ViewInject(R.id.advance_package_2_favourable_price)
    private TextView mPackage2FavourablePrice;

    public AdvancedAccountPackage(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public AdvancedAccountPackage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflates the card into this view and binds the four price fields from it.
        ViewUtils.inject(this, View.inflate(getContext(), R.layout.advance_account_package_layout, this));
    }

    public void displayPackage(PayPackage payPackage) {
        // A null package leaves whatever text the fields already show.
        if (payPackage == null) {
            return;
        }

        // Prices use the default locale, so the decimal separator can vary with the device.
        mPackage1Price.setText(String.format(Locale.getDefault(), "￥ %.2f"
                , payPackage.getRebatePrice()));
        // Two-year price is double the rebate price, e.g. rebate 30.00 gives "￥ 60.00".
        mPackage2Price.setText(String.format(Locale.getDefault(), "￥ %.2f", payPackage.getRebatePrice() * 2));

        // original price is shown struck through
        String textPackage1 = String.format(Locale.getDefault(), "%d年 ￥%.2f", 1
                , payPackage.getPrice());
        mPackage1FavourablePrice.setText(
                TextUtil.addStrikeSpan(textPackage1, textPackage1.indexOf("￥"), textPackage1.length()));

        // E.g. price 45.00 gives "2年 ￥90.00"; the strike runs from the ￥ sign to the end, leaving
        // "2年 " unstruck.
        String textPackage2 = String.format(Locale.getDefault(), "%d年 ￥%.2f", 2
                , payPackage.getPrice() * 2);
        mPackage2FavourablePrice.setText(
                TextUtil.addStrikeSpan(textPackage2, textPackage2.indexOf("￥"), textPackage2.length()));
    }

    /**
     * The listener goes on the whole option layout, not only on its price text.
     */
    public void setPackage1OnclickListener(OnClickListener l){
        findViewById(R.id.advance_package_1_layout).setOnClickListener(l);
    }

    public void setPackage2OnclickListener(OnClickListener l){
        findViewById(R.id.advance_package_2_layout).setOnClickListener(l);
    }

}
