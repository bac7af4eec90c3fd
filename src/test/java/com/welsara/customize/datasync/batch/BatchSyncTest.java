package com.welsara.customize.datasync.batch;


import android.accounts.AccountManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.PeriodicSync;
import android.util.SparseArray;

import com.cyrofen.baoyi.R;
import com.welsara.base.accounts.AccountAuth;
import com.welsara.base.datasync.batch.action.BatchSyncActionImpl;
import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.base.datasync.batch.BatchSyncService;
import com.welsara.base.provider.ContentProviderUtil;
import com.welsara.base.sync.Sync;
import com.welsara.base.sync.SyncAdapter;
import com.welsara.base.sync.SyncSchedule;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A manual sync pushes an offline customer to the server and the pull brings it back with the server's id. */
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

    /** Deletions are picked up for the push with the same filter as updates: temporary customers (creating_way 20 and up) stay local. */
    @Test
    public void deletedTemporaryCustomerIsNotPushed() {
        TestAccounts.loggedIn();
        ContentProviderUtil<Customer> customers = ProviderFactory.getProvider(CustomerColumns.INSTANCE);
        insertDeleted(customers, 31, "deleted-31", Customer.CreatingWay.Creating);
        insertDeleted(customers, 32, "deleted-temp-32", Customer.CreatingWay.CardTemp);

        @SuppressWarnings("unchecked")
        BatchSyncRegistry.SyncItem<Customer> item = (BatchSyncRegistry.SyncItem<Customer>) BatchSyncRegistry.getSync("customer");
        List<SparseArray<String>> deletes = item.getPushDataPickup().pickupDeleteDatas(RuntimeEnvironment.getApplication(), item);
        assertEquals(1, deletes.size());
        assertEquals("deleted-31", deletes.get(0).get(31));
    }

    private static void insertDeleted(ContentProviderUtil<Customer> customers, int id, String uuid, Customer.CreatingWay way) {
        Customer customer = new Customer();
        customer.setId(id);
        customer.setUUID(uuid);
        customer.setCreatingWay(way);
        customers.insertIgnoreFlags(customer);
        customers.markDeleteByUUID(customer);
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

    /** A daily schedule at midnight (hour 0) polls hourly like any other daily schedule, not with a zero period. */
    @Test
    public void dailyScheduleAtMidnightPollsHourly() {
        TestAccounts.loggedIn();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(Sync.syncIfAvailable(app, SyncSchedule.daily(BatchSyncActionImpl.class, 0)));
        android.accounts.Account account = AccountManager.get(app).getAccountsByType(AccountAuth.accountType)[0];
        long period = -1;
        for (PeriodicSync sync : ContentResolver.getPeriodicSyncs(account, app.getString(R.string.sync_authority))) {
            if (BatchSyncActionImpl.class.getName().equals(sync.extras.getString(SyncAdapter.SYNC_EXTRAS_ACTION))) {
                period = sync.period;
            }
        }
        assertEquals(3600, period);
    }

    /** The batch sync service runs the named action and stops itself once the sync has ended. */
    @Test
    public void batchSyncServiceStopsAfterTheSync() {
        TestAccounts.loggedIn();
        BatchSyncRegistry.registerSyncAction(new BatchSyncActionImpl());
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BatchSyncService.class)
                .putExtra("processor", BatchSyncActionImpl.class.getName());
        BatchSyncService service = Robolectric.buildService(BatchSyncService.class, start).create().startCommand(0, 1).get();
        TestAccounts.await(() -> shadowOf(service).isStoppedBySelf());
    }
}
