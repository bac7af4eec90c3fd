/*
 * Base for product provider queries: it binds the query template to ProductColumns, and buildUrl
 * appends a path segment to the product content URI for subclasses.
 */
package com.welsara.modules.product.provider;

import android.net.Uri;

import com.welsara.base.provider.ProviderQueryTemplateBase;
import com.welsara.modules.product.data.columns.ProductColumns;

public class ProductBaseQuery extends ProviderQueryTemplateBase {
    protected static Uri buildUrl(String appendPath) {
        return Uri.withAppendedPath(ProductColumns.CONTENT_URI, appendPath);
    }

    public ProductBaseQuery() {
        super(ProductColumns.INSTANCE);
    }
}
