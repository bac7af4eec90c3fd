package com.welsara.customize.datasync.batch;


import com.welsara.base.provider.ContentProviderUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J46: a manual sync pushes an offline customer to the server and the pull brings it back with the server's id. */
@RunWith(RobolectricTestRunner.class)
public class BatchSyncTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void manualSyncPushesAndPulls() {
        TestAccounts.loggedIn();
        ContentProviderUtil<Customer> customers = ProviderFactory.getProvider(CustomerColumns.INSTANCE);
        Customer customer = new Customer();
        customer.setName("同步客户");
        customers.insert(customer);
        String gid = customer.getUUID();
        assertTrue(customers.getByUUID(gid).getId() < 0);

        // pull, then push; the next sync's pull brings the pushed row back with the id the server gave it
        TestAccounts.manualSync();
        assertTrue(customers.getByUUID(gid).getId() < 0);
        TestAccounts.manualSync();

        Customer synced = customers.getByUUID(gid);
        assertTrue("id " + synced.getId(), synced.getId() > 0);
        assertEquals("同步客户", synced.getName());
    }

    /** A past advance_exp_time stops the sync before it starts: the offline row stays offline. */
    @Test
    public void expiredAdvancedAccountDoesNotSync() {
        TestAccounts.loggedIn("advance_exp_time", "2000-01-01");
        ContentProviderUtil<Customer> customers = ProviderFactory.getProvider(CustomerColumns.INSTANCE);
        Customer customer = new Customer();
        customer.setName("过期");
        customers.insert(customer);

        TestAccounts.manualSync();
        TestAccounts.manualSync();
        assertTrue(customers.getByUUID(customer.getUUID()).getId() < 0);
    }
}
