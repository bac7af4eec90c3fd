/*
 * Edits the product lines of a record, with one ProductTradingLayout row per ProductTrading, plus
 * an overall discount ratio and deducted amount. Each row reports edits through the
 * IProductTradingChanged callback, which sums the live rows into mTotalPrice, re-derives the
 * overall deduct amount and ratio from that total, and posts the total on the EventBus for the
 * payment section. New rows come from the product selection screen and are added in
 * handleActivityResult, which the host must forward. setAssoc must be called before loading or
 * saving, because both use the associated type and id.
 */
package com.welsara.modules.product.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.ui.selection.BaseSectionView;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.order.ui.OrderPaymentEditSectionView;
import com.welsara.modules.product.data.columns.ProductTradingColumns;
import com.welsara.modules.product.data.entity.Product;
import com.welsara.modules.product.data.entity.ProductTrading;
import com.welsara.modules.product.service.ProductProviderHelper;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

public class ProductTradingEditSectionView extends BaseSectionView<ProductTrading> {

    @ViewInject(R.id.proder_trading_total_layout)
    private LinearLayout mProductTotalLayout;

    @ViewInject(R.id.product_trading_total)
    private TextView mTotal;

    @ViewInject(R.id.product_trading_layout)
    private LinearLayout mTradingSectionLayout;

    @ViewInject(R.id.product_discount)
    private EditText mDiscountRatioEdit;
    @ViewInject(R.id.product_deduct_price)
    private EditText mDeductPriceEdit;

    /**
     * Sum over live rows of price times quantity, minus per-unit deduct times quantity. The
     * overall discount fields are derived from this value, and the EventBus event carries it.
     */
    private double mTotalPrice;

    private int mAssocId;
    private int mAssocType;

    /**
     * Every row shares this callback, and each call rebuilds the whole total rather than applying
     * a delta. Example: a live row with price 20, quantity 3 and deduct 3 gives 60 - 9 = 51. A row
     * with its delete flag set adds nothing. Any exception is printed and swallowed.
     */
    private IProductTradingChanged mIProductTradingChanged = new IProductTradingChanged() {
        @Override
        public void onProductTradingChanged() {
            try {
                buildChildSectionItem();
                double totalPrice = 0;
                double totalDeductPrice = 0;
                for (ProductTrading productTrading : mSectionDataList) {
                    if (productTrading.getDeleteFlag() == 0) {
                        totalPrice += productTrading.getPrice() * productTrading.getQuantity();
                    }else{
                        // Because continue jumps past the deduct line, deleted rows are left out
                        // of the deduct sum too.
                        continue;
                    }
                    totalDeductPrice += productTrading.getDeductPrice()*productTrading.getQuantity();
                }
                mTotalPrice = totalPrice - totalDeductPrice;
                mTotal.setText(String.valueOf(mTotalPrice));
                recalculateRatioAndDeductPrice();
                EventBus.getDefault().post(new OrderPaymentEditSectionView.ProductTradingEvent().setTotalPrice(mTotalPrice));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public ProductTradingEditSectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createContainerLayout();
    }
    private void createContainerLayout(){
        setOrientation(VERTICAL);
        ViewUtils.inject(View.inflate(getContext(), R.layout.product_trading_section_layout, this));
        mDiscountRatioEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The focus check tells user typing apart from the setText this watcher performs
                // on the other field. The deduct watcher sees its own field unfocused and does
                // nothing, so the two watchers never loop. Example: a total of 200 with a ratio of
                // 15 gives a deduct of 30.0.
                if(mDiscountRatioEdit.isFocused() && !mDeductPriceEdit.isFocused()){
                    // user input discount ratio.
                    if(mTotalPrice != 0)
                        ProductTradingLayout.setDeductPrice(s.toString(),mDeductPriceEdit,mTotalPrice);
                }
            }
        });
        mDeductPriceEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirror of the ratio watcher. The zero-total guard keeps the ratio formula from
                // dividing by zero. Example: a total of 200 with a deduct of 30 gives a ratio of
                // 15.0.
                if(mDeductPriceEdit.isFocused() && !mDiscountRatioEdit.isFocused()){
                    // user input discount tatal price.
                    if(mTotalPrice != 0)
                        ProductTradingLayout.setDiscountRatio(s.toString(),mDiscountRatioEdit,mTotalPrice);
                }
            }
        });
    }

    /**
     * The ratio acts as the source. The deduct amount is derived from it first, then the ratio is
     * recomputed from that rounded amount, so both fit the new total. Example: a total of 27 with
     * a ratio of 10 gives a deduct of 2.7 and a ratio of 10.0 again. A zero total clears both
     * fields.
     */
    private void recalculateRatioAndDeductPrice() {
        if (mTotalPrice == 0){
            mDeductPriceEdit.setText(null);
            mDiscountRatioEdit.setText(null);
        }else{
            // recalaulate ratio.
            ProductTradingLayout.setDeductPrice(TextUtil.getEditTextContent(mDiscountRatioEdit),mDeductPriceEdit,mTotalPrice);
            ProductTradingLayout.setDiscountRatio(TextUtil.getEditTextContent(mDeductPriceEdit),mDiscountRatioEdit,mTotalPrice);
        }
    }

    /**
     * Restores saved values without recomputing anything, and zeros are shown as empty fields.
     */
    public void setTotalAndDiscount(double total, double discount,double deductTotal){
        mTotalPrice = total;
        mTotal.setText(total!=0?String.valueOf(total):null);
        mDiscountRatioEdit.setText(discount!=0?String.valueOf(discount):null);
        mDeductPriceEdit.setText(deductTotal!=0?String.valueOf(deductTotal):null);
    }

    /**
     * Empty or unparsable text reads as 0.
     */
    public double getDiscount() {
        return ProductTradingLayout.getConvertedDouble(TextUtil.getEditTextContent(mDiscountRatioEdit));
    }

    public double getTotalPrice() {
        return mTotalPrice;
    }

    @Override
    protected List<ProductTrading> loadSectionDataList() {
        // Uses the values given to setAssoc, which are both 0 until it is called.
        return ProductProviderHelper.getProductTradings(mAssocType, mAssocId);
    }

    /**
     * Rows here are created from a chosen product in handleActivityResult, never as blank entries.
     */
    @Override
    protected ProductTrading createSectionDataInstance() {
        // Nothing need to do.
        return null;
    }

    @Override
    protected ViewGroup getContainerLayout() {
        return mTradingSectionLayout;
    }

    @Override
    protected String getHeaderText() {
        return "订购产品";
    }

    @Override
    protected String getHeaderEditText() {
        return "增加产品";
    }

    public void setAssoc(int assocType, int assocId) {

        this.mAssocType = assocType;
        this.mAssocId = assocId;

    }

    @Override
    protected View createSectionItemView(ProductTrading data) {
        return new ProductTradingLayout(getContext(), data, mIProductTradingChanged,getContainerLayout());
    }

    @Override
    protected void saveSectionDataList(List<ProductTrading> dataList) {
        // Rows flagged 1 are deleted. Every other row is stamped with the current association and
        // then inserted or updated.
        for (ProductTrading productTrading : dataList) {
            if (productTrading.getDeleteFlag() == 1) {
                ProviderFactory.getProvider(ProductTradingColumns.INSTANCE).delete(productTrading);
            } else {
                productTrading.setAssocType(mAssocType);
                productTrading.setAssocId(mAssocId);
                ProviderFactory.getProvider(ProductTradingColumns.INSTANCE).insertOrUpdate(productTrading);
            }
        }
    }

    @Override
    protected void onAddSectionItemView() {
        // Products already listed are passed to the selection screen. The list is built as an
        // ArrayList, so the cast below holds.
        List<Product> existProducts = new ArrayList<>();
        if (mSectionDataList != null) {
            for (ProductTrading productTrading : mSectionDataList) {
                if (productTrading.getProduct() != null) {
                    existProducts.add(productTrading.getProduct());
                }

            }
        }
        ProductListActivity.redirectToSelect(getContext(), (ArrayList<Product>) existProducts);

    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns true only for a successful product choice, which tells the host whether the
        // result was consumed. The new row starts at quantity 1 and enters mSectionDataList before
        // its view is added. This matters because the recalculation triggered by the add reads
        // that list.
        if (resultCode == Activity.RESULT_OK && requestCode == RequestCodes.PRODUCT_TRADING_CHOOSE) {
            Product product = (Product) data.getSerializableExtra("selectionReturn");
            ProductTrading productTrading = new ProductTrading(product);
            productTrading.setQuantity(1);
            mSectionDataList.add(productTrading);
            addSectionItemView(productTrading);
            return true;
        }
        return false;
    }

    @Override
    public void onSectionItemRemoving(View sectionItemView) {
        super.onSectionItemRemoving(sectionItemView);

        // Runs after the base removal, so a child count of 0 means the last row is gone and the
        // totals area is hidden.
        mProductTotalLayout.setVisibility(mTradingSectionLayout.getChildCount() == 0 ? View.GONE : View.VISIBLE);
        mIProductTradingChanged.onProductTradingChanged();
    }

    @Override
    protected void addSectionItemView(View view) {
        super.addSectionItemView(view);

        // Any added row makes the totals area visible and triggers a full recalculation.
        mProductTotalLayout.setVisibility(View.VISIBLE);
        mIProductTradingChanged.onProductTradingChanged();
    }

    @Override
    public void showSectionData() {
        super.showSectionData();
        // Only ever shows the totals area. An empty list leaves its visibility as it was.
        boolean hasData = mSectionDataList != null && !mSectionDataList.isEmpty();
        if (hasData) {
            mProductTotalLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rows call this after recomputing their own totals.
     */
    public interface IProductTradingChanged {
        void onProductTradingChanged();
    }

}
