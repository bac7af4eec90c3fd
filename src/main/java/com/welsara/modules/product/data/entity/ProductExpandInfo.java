/*
 * Serializable holder for one Product; the protected field lets subclasses reach it directly.
 */
package com.welsara.modules.product.data.entity;

import java.io.Serializable;

public class ProductExpandInfo implements Serializable {

    protected Product mProduct;

    public Product getProduct() {
        return mProduct;
    }

    public void setProduct(Product product) {
        mProduct = product;
    }
}
