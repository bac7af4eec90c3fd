package com.welsara.base.datasync.batch.data.impl;

import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.base.provider.ContentProviderUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Merge rules of a pulled row against the local row with the same gid. */
@RunWith(RobolectricTestRunner.class)
public class BatchPullDataStorageTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void pulledRowsMerge() {
        TestAccounts.loggedIn();
        ContentProviderUtil<Customer> customers = ProviderFactory.getProvider(CustomerColumns.INSTANCE);
        BatchSyncRegistry.SyncItem<Customer> item = (BatchSyncRegistry.SyncItem<Customer>) BatchSyncRegistry.getSync("customer");
        BatchPullDataStorage<Customer> storage = new BatchPullDataStorage<Customer>();

        long hour = 3600 * 1000L, now = System.currentTimeMillis();
        // unknown gid: inserted
        Customer pulled = customer(901, "旧名", now - 2 * hour);
        assertTrue(storage.storeData(RuntimeEnvironment.getApplication(), item, pulled));
        assertEquals("旧名", customers.getByUUID(pulled.getUUID()).getName());

        // unchanged local row, newer remote copy: taken
        assertTrue(storage.storeData(RuntimeEnvironment.getApplication(), item, copy(pulled, "新名", now - hour, 0)));
        assertEquals("新名", customers.getByUUID(pulled.getUUID()).getName());

        // edited here after the remote copy was made: the local edit stays for the next push
        Customer edited = customers.getByUUID(pulled.getUUID());
        edited.setName("本地修改");
        customers.update(edited);
        assertFalse(storage.storeData(RuntimeEnvironment.getApplication(), item, copy(pulled, "服务器", now - hour / 2, 0)));
        assertEquals("本地修改", customers.getByUUID(pulled.getUUID()).getName());

        // a remote delete wins whatever the times
        assertTrue(storage.storeData(RuntimeEnvironment.getApplication(), item, copy(pulled, "服务器", now - 3 * hour, 1)));
        assertNull(customers.getByUUID(pulled.getUUID()));
    }

    private static Customer customer(int id, String name, long updateTime) {
        Customer c = new Customer();
        c.setId(id);
        c.setUUID(UUID.randomUUID().toString());
        c.setName(name);
        c.setCustomerType(10);
        c.buildSortKey(); // rows pushed by the app carry their sort key
        c.setCreateTime(updateTime);
        c.setUpdateTime(updateTime);
        return c;
    }

    private static Customer copy(Customer of, String name, long updateTime, int deleted) {
        Customer c = customer(of.getId(), name, updateTime);
        c.setUUID(of.getUUID());
        c.setCreateTime(of.getCreateTime());
        c.setDeleteFlag(deleted);
        return c;
    }
}
