/*
 * Base for product-trading provider queries: it binds the query template to ProductTradingColumns,
 * and buildUrl appends a path segment to that content URI for subclasses.
 */
package com.welsara.modules.product.provider;

import android.net.Uri;

import com.welsara.base.provider.ProviderQueryTemplateBase;
import com.welsara.modules.product.data.columns.ProductTradingColumns;

public class ProductTradingBaseQuery extends ProviderQueryTemplateBase {
    protected static Uri buildUrl(String appendPath) {
        return Uri.withAppendedPath(ProductTradingColumns.CONTENT_URI, appendPath);
    }

    public ProductTradingBaseQuery() {
        super(ProductTradingColumns.INSTANCE);
    }
}
