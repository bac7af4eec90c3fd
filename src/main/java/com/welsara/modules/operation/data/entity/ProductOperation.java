/*
 * Turns a Product into an operation-log entry. It ties the entry to the product id under the
 * Product association, sets belongTo to the product's table id with belong type Customer, and
 * keeps the product name as the value.
 */
package com.welsara.modules.operation.data.entity;

import android.text.TextUtils;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.operation.data.columns.ProductOperationColumns;
import com.welsara.modules.product.data.entity.Product;

public class ProductOperation extends ValueTypeOperation implements IOperationBuilder<Product> {
    public String getProductContent() {
        return getValue();
    }
    /**
     * Writes the same value that getProductContent reads back.
     */
    public void setContent(String content) {
        setValue(content);
    }

    @Override
    public ColumnsType getColumnsType() {
        return ProductOperationColumns.INSTANCE;
    }

    @Override
    public boolean buildOperation(Product product, OperationType operationType) {
        super.buildOperation(product.getId(), OperationAssoc.Product, operationType);
        setBelongTo(product.getTableId());
        setBelongType(OperationBelongType.Customer);

        StringBuffer orderContent = new StringBuffer();
        // A null or empty name becomes "", so the stored value is never null.
        orderContent.append(!TextUtils.isEmpty(product.getName()) ? product.getName() : "");
        setContent(orderContent.toString());

        // Only ProductDelete marks the entry deleted.
        if (operationType == OperationType.ProductDelete) {
            setMarkDelete(1);
        }
        return true;
    }
}
