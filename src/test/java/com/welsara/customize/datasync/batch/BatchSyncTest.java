package com.welsara.customize.datasync.batch;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Application;
import android.content.SyncResult;

import com.cyrofen.baoyi.R;
import com.welsara.base.accounts.AccountAuth;
import com.welsara.base.provider.ContentProviderUtil;
import com.welsara.base.sync.SyncAdapter;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
        Application app = RuntimeEnvironment.getApplication();
        ContentProviderUtil<Customer> customers = ProviderFactory.getProvider(CustomerColumns.INSTANCE);
        Customer customer = new Customer();
        customer.setName("同步客户");
        customers.insert(customer);
        String gid = customer.getUUID();
        assertTrue(customers.getByUUID(gid).getId() < 0);

        // pull, then push; the next sync's pull brings the pushed row back with the id the server gave it
        manualSync(app);
        assertTrue(customers.getByUUID(gid).getId() < 0);
        manualSync(app);

        Customer synced = customers.getByUUID(gid);
        assertTrue("id " + synced.getId(), synced.getId() > 0);
        assertEquals("同步客户", synced.getName());
    }

    /** A past advance_exp_time stops the sync before it starts: the offline row stays offline. */
    @Test
    public void expiredAdvancedAccountDoesNotSync() {
        TestAccounts.loggedIn("advance_exp_time", "2000-01-01");
        Application app = RuntimeEnvironment.getApplication();
        ContentProviderUtil<Customer> customers = ProviderFactory.getProvider(CustomerColumns.INSTANCE);
        Customer customer = new Customer();
        customer.setName("过期");
        customers.insert(customer);

        manualSync(app);
        manualSync(app);
        assertTrue(customers.getByUUID(customer.getUUID()).getId() < 0);
    }

    /** The manual sync as the app requests it, then run as the framework does: by the app's SyncAdapter. */
    private static void manualSync(Application app) {
        assertTrue(BatchSync.manualSyncImmediateIfAvailable(app));
        Account account = AccountManager.get(app).getAccountsByType(AccountAuth.accountType)[0];
        String authority = app.getString(R.string.sync_authority);
        ShadowContentResolver.Status requested = ShadowContentResolver.getStatus(account, authority);
        assertNotNull(requested);
        new SyncAdapter(app).onPerformSync(account, requested.syncExtras, authority, null, new SyncResult());
    }
}
