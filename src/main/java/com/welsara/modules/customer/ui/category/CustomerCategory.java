/*
 * Category keys that select how CustomerCategoryAdapter binds each row.
 */
package com.welsara.modules.customer.ui.category;

public enum CustomerCategory {

    RECENT,
    BIRTHDAY,
    DEAL,
    DEAL_TRADE,
    RECOMMENDED;
}
