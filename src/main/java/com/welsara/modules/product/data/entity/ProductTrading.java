/*
 * Holds one priced product line tied to an association type and id. Quantity, discount, deduction
 * and total are stored as separate fields. Nothing here computes the total from the others; each
 * amount keeps whatever value was set.
 */
package com.welsara.modules.product.data.entity;

import com.welsara.base.data.entity.SyncableEntity;

public class ProductTrading extends SyncableEntity {

    public ProductTrading() {

    }

    /**
     * Seeds a line from a product, which must not be null: it copies the product's id and current
     * price, sets quantity to 1 and keeps the reference; discount, deduction, total and the
     * association stay 0 until set.
     */
    public ProductTrading(Product product) {
        setProductId(product.getId());
        setPrice(product.getPrice());
        setQuantity(1);
        setProduct(product);
    }

    private int mProductId;

    private double mPrice;

    private int mQuantity;

    private double mDiscount;

    private double mDeductPrice;

    private double mTotalPrice;

    private int mAssocType;

    private int mAssocId;

    /**
     * In-memory link to the product that ProductTradingMapper does not write;
     * ProductProviderHelper.getProductTradings fills it by looking up mProductId.
     */
    private Product mProduct;

    public int getProductId() {
        return mProductId;
    }

    public void setProductId(int productId) {
        mProductId = productId;
    }

    public double getPrice() {
        return mPrice;
    }

    public void setPrice(double price) {
        mPrice = price;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public void setQuantity(int quantity) {
        mQuantity = quantity;
    }

    public double getDiscount() {
        return mDiscount;
    }

    public void setDiscount(double discount) {
        mDiscount = discount;
    }

    public double getDeductPrice() {
        return mDeductPrice;
    }

    public void setDeductPrice(double deductPrice) {
        mDeductPrice = deductPrice;
    }

    public double getTotalPrice() {
        return mTotalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        mTotalPrice = totalPrice;
    }

    public Product getProduct() {
        return mProduct;
    }

    public void setProduct(Product product) {
        mProduct = product;
    }

    public int getAssocType() {
        return mAssocType;
    }

    public void setAssocType(int assocType) {
        mAssocType = assocType;
    }

    public int getAssocId() {
        return mAssocId;
    }

    public void setAssocId(int assocId) {
        mAssocId = assocId;
    }
}
