/*
 * Binds product operations to the Product association and supplies ProductOperation instances to
 * the inherited mapping, which stores a value in data1 and a value type in data2.
 */
package com.welsara.modules.operation.data.columns;

import com.welsara.modules.operation.data.entity.BaseOperation;
import com.welsara.modules.operation.data.entity.ProductOperation;

public class ProductOperationColumns extends ValueTypeOperationColumns<ProductOperation> {

    public static final ProductOperationColumns INSTANCE = new ProductOperationColumns();

    @Override
    protected BaseOperation.OperationAssoc getOperationAssoc() {
        return BaseOperation.OperationAssoc.Product;
    }

    @Override
    protected ProductOperation instanceValueTypeEntity() {
        return new ProductOperation();
    }
}
