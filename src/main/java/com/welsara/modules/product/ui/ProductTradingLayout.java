/*
 * Displays one product line: name, spec, unit price and unit, an editable quantity, and a per-unit
 * discount ratio and deducted amount that are derived from each other against the product's price.
 * Each change recomputes the line's gross and net totals, then calls the section's change
 * callback. buildSectionItem copies the edited values back into the ProductTrading the row was
 * built with. The static parsing, rounding and ratio helpers are also used for the section's
 * overall discount fields.
 */
package com.welsara.modules.product.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.common.ui.selection.BaseSectionView;
import com.welsara.common.ui.selection.SectionItemViewRemoveListener;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.product.data.entity.ProductTrading;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.util.Locale;

public class ProductTradingLayout extends LinearLayout implements BaseSectionView.ISectionItemView<ProductTrading>{

    private ProductTrading mProductTrading;

    /**
     * The owning section sets this through setSectionItemViewRemoveListener. While it is null, the
     * delete button does nothing.
     */
    private SectionItemViewRemoveListener mRemoveListener;

    @ViewInject(R.id.product_name)
    private TextView mProductNameTv;

    @ViewInject(R.id.product_specification)
    private TextView mSpecificationTv;

    @ViewInject(R.id.product_single_price)
    private TextView mPriceTv;

    @ViewInject(R.id.product_num)
    private EditText mProductNum;

    @ViewInject(R.id.product_spec)
    private TextView mProductUnit;

    @ViewInject(R.id.product_total)
    private TextView mTotalPriceTV;

    @ViewInject(R.id.discount_product_total)
    private TextView mDiscountTotalPriceTV;

    @ViewInject(R.id.product_discount)
    private EditText mDiscountRatioEt;

    @ViewInject(R.id.product_deduct_price)
    private EditText mDeductPriceEt;

    @ViewInject(R.id.order_payment_split_line)
    private View mSplitLine;

    private ProductTradingEditSectionView.IProductTradingChanged mIProductTradingChanged;

    public ProductTradingLayout(Context context, ProductTrading productTrading, ProductTradingEditSectionView.IProductTradingChanged iProductTradingChanged, ViewGroup containerLayout) {
        super(context);
        mProductTrading = productTrading;
        mIProductTradingChanged = iProductTradingChanged;
        setupViews(containerLayout);
    }

    private void setupViews(ViewGroup containerLayout) {
        setOrientation(VERTICAL);

        ViewUtils.inject(View.inflate(getContext(), R.layout.product_trading_layout, this));

        // The row is not yet in the container while it is built, so the separator shows on every
        // row except the first one added.
        mSplitLine.setVisibility(containerLayout.getChildCount()>=1?VISIBLE:GONE);

        // Initial values are written before any watcher is attached, so filling the fields fires
        // no recalculation or callback.
        mProductNameTv.setText(mProductTrading.getProduct().getName());
        mSpecificationTv.setText(mProductTrading.getProduct().getSpec());
        mPriceTv.setText(mProductTrading.getProduct().getPrice()+"元");
        mProductNum.setText(mProductTrading.getQuantity() == 0 ? null : String.valueOf(mProductTrading.getQuantity()));
        mProductUnit.setText(mProductTrading.getProduct().getUnit());
        mDiscountRatioEt.setText(mProductTrading.getDiscount()!=0?String.valueOf(mProductTrading.getDiscount()):null);
        mDeductPriceEt.setText(mProductTrading.getDeductPrice()!=0?String.valueOf(mProductTrading.getDeductPrice()):null);

        // Quantity changes have no focus check, so any edit, typed or programmatic, recomputes the
        // totals.
        mProductNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                populateTatalPrice();
            }
        });

        mDiscountRatioEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the field the user is typing in drives the other. The deduct watcher
                // ignores this write because its field is not focused. The amount is per unit: a
                // ratio of 15 on a product priced 20 gives 3.0.
                if(mDiscountRatioEt.isFocused() && !mDeductPriceEt.isFocused()){
                    // user input discount ratio.
                    setDeductPrice(s.toString(),mDeductPriceEt,mProductTrading.getProduct().getPrice());
                    populateTatalPrice();
                }
            }
        });

        mDeductPriceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Derives the ratio from a per-unit deduct: 3 off a price of 20 gives 15.0.
                if(mDeductPriceEt.isFocused() && !mDiscountRatioEt.isFocused()){
                    // user input discount tatal price.
                    setDiscountRatio(s.toString(),mDiscountRatioEt,mProductTrading.getProduct().getPrice());
                    populateTatalPrice();
                }
            }
        });
        // Computes the initial totals and notifies the section once, since no watcher has fired
        // yet.
        populateTatalPrice();
    }

    /**
     * priceStr holds the deducted amount. The ratio is amount / price * 100, rounded to two
     * places, and a zero ratio clears the field.
     */
    public static void setDiscountRatio(String priceStr, EditText discountRatioEdit, double price){
        double priceNumber = getConvertedDouble(priceStr);
        double ratio =  calculateDiscountRatio(priceNumber,price);
        String ratioStr = ratio!=0?String.valueOf(ratio):null;

        discountRatioEdit.setText(ratioStr);
    }

    /**
     * Inverse of setDiscountRatio: the amount is ratio * price / 100, rounded, with zero shown as
     * an empty field.
     */
    public static void setDeductPrice(String discountRatioStr, EditText deductPriceEdit, double price){

        double ratioNumber = getConvertedDouble(discountRatioStr);
        double deductPrice = calculateDeductPrice(ratioNumber,price);
        String deductPriceStr = deductPrice!=0?String.valueOf(deductPrice):null;

        deductPriceEdit.setText(deductPriceStr);
    }

    private static double calculateDeductPrice(double discountRatio, double total){
        return formatDouble(discountRatio*total/100);
    }

    private static double calculateDiscountRatio(double deduct,double total){
        return formatDouble(deduct/total*100);
    }

    /**
     * Rounds to two decimals by formatting the value and parsing it back, so 12.3456 becomes
     * 12.35.
     */
    public static double formatDouble(double input){
        // Locale-independent so the result can always be parsed back.
        return Double.parseDouble(String.format(Locale.US,"%.2f",input));
    }

    /**
     * Null, empty or unparsable text yields 0, so a blank field counts as no discount.
     */
    public static double getConvertedDouble(String str){
        double price = 0;
        if(!TextUtils.isEmpty(str)){
            try{
                price = Double.parseDouble(str);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
        return price;
    }

    /**
     * Non-integer text such as 2.5 fails Integer.parseInt and counts as 0.
     */
    private int getProductNumber(){
        int result = 0;
        String numberText = TextUtil.getEditTextContent(mProductNum);
        if(!TextUtils.isEmpty(numberText)){
            try {
                result= Integer.parseInt(numberText);
            }catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Gross is quantity times the trading's price, and net subtracts quantity times the per-unit
     * deduct. Example: quantity 3, price 20 and deduct 3 give 60.00元 and 51.00元. A zero quantity
     * or a zero result shows an empty field. The section is notified even then, so its total is
     * recomputed. The default locale is used only for display, while stored values go through
     * formatDouble.
     */
    private void populateTatalPrice() {
        int productNumber = getProductNumber();
        if (productNumber != 0) {
            // calculate total price.
            double orignalPrice = productNumber * mProductTrading.getPrice();
            double totalPrice = orignalPrice-productNumber*getConvertedDouble(TextUtil.getEditTextContent(mDeductPriceEt));
            totalPrice = formatDouble(totalPrice);
            mDiscountTotalPriceTV.setText(totalPrice!=0?String.format(Locale.getDefault(),"%.2f元",totalPrice):null);

            mTotalPriceTV.setText(orignalPrice!=0?String.format(Locale.getDefault(),"%.2f元",formatDouble(orignalPrice)):null);
        } else {
            mDiscountTotalPriceTV.setText(null);
            mTotalPriceTV.setText(null);
        }
        if(mIProductTradingChanged != null){
            mIProductTradingChanged.onProductTradingChanged();
        }
    }

    /**
     * Asks the section to remove this row; the row never removes itself.
     */
    @OnClick(R.id.delete_category)
    private void deleteAction(View v) {
        if (mRemoveListener != null) {
            mRemoveListener.onSectionItemRemoving(this);
        }
    }


    @Override
    public void setSectionItemViewRemoveListener(SectionItemViewRemoveListener listener) {
        mRemoveListener = listener;
    }

    @Override
    public ProductTrading buildSectionItem() {
        // Only live rows are refreshed from the fields, and a deleted row keeps its stored values.
        // The deduct amount and ratio are rounded before they are stored. The same instance is
        // returned, so every holder of it sees the update.
        if (mProductTrading.getDeleteFlag() == 0) {
            mProductTrading.setQuantity(getProductNumber());
            mProductTrading.setDeductPrice(formatDouble(getConvertedDouble(TextUtil.getEditTextContent(mDeductPriceEt))));
            mProductTrading.setDiscount(formatDouble(getConvertedDouble(TextUtil.getEditTextContent(mDiscountRatioEt))));
        }
        return mProductTrading;
    }

}
