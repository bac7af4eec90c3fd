/*
 * Static entry points that route product and trading reads and writes through the ProviderFactory
 * provider for each columns set. Deleting only sets status to 1 while listing keeps status 0, so
 * deleted products drop out of lists but can still be loaded by id. Trading lists come back with
 * each Product attached.
 */
package com.welsara.modules.product.service;

import android.content.ContentValues;

import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.product.data.columns.ProductColumns;
import com.welsara.modules.product.data.columns.ProductTradingColumns;
import com.welsara.modules.product.data.entity.Product;
import com.welsara.modules.product.data.entity.ProductTrading;

import java.util.List;

public class ProductProviderHelper {

    public static void saveProduct(Product product) {
        ProviderFactory.getProvider(ProductColumns.INSTANCE).insertOrUpdate(product);
    }

    public static List<Product> getProducts() {
        // Only rows with status 0 and delete_flag 0 are returned, ordered by name.
        return ProviderFactory.getProvider(ProductColumns.INSTANCE)
                .getList("status = 0 AND delete_flag = 0", "name");
    }

    public static Product getProductByTableId(int productId) {
        return ProviderFactory.getProvider(ProductColumns.INSTANCE).getByLocalId(productId);
    }

    public static Product getProductById(int productId) {
        return ProviderFactory.getProvider(ProductColumns.INSTANCE).getById(productId);
    }

    public static void deleteProduct(Product product) {
        ContentValues contentValues = new ContentValues();
        // Soft delete: status 1 is written to the row with the product's id instead of removing
        // that row.
        contentValues.put("status", 1);
        ProviderFactory.getProvider(ProductColumns.INSTANCE).updateContentValues(contentValues, product.getId());
    }

    public static void saveProductTrading(ProductTrading trading) {
        ProviderFactory.getProvider(ProductTradingColumns.INSTANCE).insertOrUpdate(trading);
    }

    /**
     * 根据关联类型和关联ID获取Product Trading
     * @param assocType
     * @param assocId
     * @return
     */
    public static List<ProductTrading> getProductTradings(int assocType, int assocId) {
        String where = "assoc_type = " + assocType + " and " +
                "assoc_id = " + assocId;
        List<ProductTrading> tradingList = ProviderFactory.getProvider(
                ProductTradingColumns.INSTANCE).getList(where, "create_at");
        // One product lookup per trading row, so a list of N rows issues N extra queries.
        for( ProductTrading trading : tradingList) {
            trading.setProduct(getProductById(trading.getProductId()));
        }
        return tradingList;
    }

    public static void saveProductTradings(List<ProductTrading> tradingList, int assocType, int assocId) {
        for( ProductTrading trading : tradingList ) {
            // Only rows flagged as modified are stamped with the association and written; any
            // other row is skipped, even if its association differs.
            if( trading.getModifiedFlag() == 1 ) {
                trading.setAssocType(assocType);
                trading.setAssocId(assocId);
                ProviderFactory.getProvider(ProductTradingColumns.INSTANCE).insertOrUpdate(trading);
            }
        }
    }
}
