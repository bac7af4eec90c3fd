/*
 * Adds a head_portrait blob column to the customer table and then back-fills sort keys:
 * generateCustomerSortKey loads each non-deleted customer whose sort_key is null or empty through
 * the customer provider, lets the entity rebuild its key, and writes it back with one update per
 * row.
 */
package com.welsara.config.dbupgrade;

import com.welsara.base.database.DatabaseHelper;
import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.database.DatabaseUpgrade;
import com.welsara.customize.database.DBRegistry;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.entity.Customer;

import java.util.List;

public class Upgrade288 extends DatabaseUpgrade {

    public Upgrade288() {
        super(34);
    }

    @Override
    protected void doUpgrade(DatabaseHelper helper, DatabaseProxy proxy, int oldVersion, int newVersion) {
        DBRegistry.getTableProcess().createColumn(proxy, "customer", "head_portrait", "blob");
        generateCustomerSortKey(helper, proxy);
    }

    private void generateCustomerSortKey(DatabaseHelper helper, DatabaseProxy proxy) {
        // A customer with an empty-string key is treated like one with none; rows with delete_flag
        // other than 0 are left untouched.
        String selection = "delete_flag = 0 and (sort_key is null or sort_key = '')";
        List<Customer> customers = ProviderFactory.getProvider(CustomerColumns.INSTANCE).getList(selection, null);
        // An empty result list means no updates are made.
        for (Customer customer : customers) {
            customer.buildSortKey();
            ProviderFactory.getProvider(CustomerColumns.INSTANCE).update(customer);
        }
    }
}
