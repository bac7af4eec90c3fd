/*
 * Specializes BaseExpandGroup for ProductExpandInfo items and adds no members of its own.
 */
package com.welsara.modules.product.data.entity;

import com.welsara.common.ui.batchremove.BaseExpandGroup;

public class ProductExpandGroup  extends BaseExpandGroup<ProductExpandInfo> {
}
