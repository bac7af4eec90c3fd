package com.welsara.base.provider;

import android.content.Context;

import com.welsara.base.data.mapper.EntityMapperHelper;
import com.welsara.base.data.mapper.EntityParserHelper;
import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.baixiaobang.BaseApplication;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.columns.CustomerGroupColumns;
import com.welsara.modules.customer.data.columns.CustomerGroupLinkColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.CustomerGroup;
import com.welsara.modules.customer.data.entity.CustomerGroupLink;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules every stored record rests on: the app's ContentProvider with its sync columns
 * and triggers, and the merge of pulled records (BatchPullDataStorage) as the pull processor runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderSyncTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /** The database is the logged-in user's. */
    @Before
    public void logIn() {
        TestAccounts.loggedIn();
    }

    private static CustomerGroupLink link(int groupId, int customerId) {
        CustomerGroupLink link = new CustomerGroupLink();
        link.setGroupId(groupId);
        link.setCustomerId(customerId);
        return link;
    }

    @Test
    public void localRowsGetSyncFieldsAndTriggersFollowTheParent() {
        ContentProviderUtil<CustomerGroup> groups = ProviderFactory.getProvider(CustomerGroupColumns.INSTANCE);
        ContentProviderUtil<CustomerGroupLink> links = ProviderFactory.getProvider(CustomerGroupLinkColumns.INSTANCE);
        ContentProviderUtil<Customer> customers = ProviderFactory.getProvider(CustomerColumns.INSTANCE);

        CustomerGroup group = new CustomerGroup();
        group.setGroupName("重点客户");
        assertTrue(groups.insert(group) > 0);
        // made offline: a negative id, a fresh gid, modified, created == updated, the user's id
        assertTrue(group.getId() < 0);
        CustomerGroup stored = groups.getByUUID(group.getUUID());
        assertEquals("重点客户", stored.getGroupName());
        assertEquals(group.getId(), stored.getId());
        assertEquals(1, stored.getModifiedFlag());
        assertEquals(stored.getCreateTime(), stored.getUpdateTime());
        assertEquals(36, stored.getUUID().length());
        assertEquals(BaseApplication.getInstance().getCurrentUserId(), stored.getUserId());
        CustomerGroup second = new CustomerGroup();
        groups.insert(second);
        assertEquals(group.getId() - 1, second.getId());

        Customer customer = new Customer();
        customer.setName("张三");
        customers.insert(customer);
        CustomerGroupLink local = link(group.getId(), customer.getId());
        links.insert(local);
        CustomerGroupLink pulled = link(group.getId(), customer.getId());
        pulled.setId(55);
        pulled.setUUID("pulled-link-55");
        links.insertIgnoreFlags(pulled);
        assertEquals(0, links.getByUUID("pulled-link-55").getModifiedFlag());

        // the server gives the customer its id: links that point at the offline id follow it
        Customer synced = customers.getByUUID(customer.getUUID());
        synced.setId(17);
        assertTrue(customers.updateIgnoreFlagsByUUID(synced));
        assertEquals(17, links.getByUUID(local.getUUID()).getCustomerId());
        assertEquals(17, links.getByUUID("pulled-link-55").getCustomerId());

        // an edit of a synced row marks it modified
        CustomerGroupLink edited = links.getByUUID("pulled-link-55");
        edited.setCustomerId(9);
        assertTrue(links.updateByUUID(edited));
        assertEquals(1, links.getByUUID("pulled-link-55").getModifiedFlag());

        // deleting the group removes its offline link and marks the synced one deleted, to be pushed
        assertEquals(1, groups.markDelete(stored));
        assertNull(links.getByUUID(local.getUUID()));
        CustomerGroupLink deleted = links.getByUUID("pulled-link-55");
        assertEquals(1, deleted.getDeleteFlag());
        assertEquals(1, deleted.getModifiedFlag());
        assertNull(groups.getAvailableByUUID(group.getUUID()));
        assertNotNull(groups.getAvailableByUUID(second.getUUID()));
    }

    private static CustomerGroup pull(String gid, int id, long updatedAt, String name) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        @SuppressWarnings("unchecked")
        BatchSyncRegistry.SyncItem<CustomerGroup> item =
                (BatchSyncRegistry.SyncItem<CustomerGroup>) BatchSyncRegistry.getSync("customer_group");
        JSONObject json = new JSONObject().put("id", id).put("gid", gid).put("group_name", name)
                .put("created_at", EntityMapperHelper.toTimestampString(updatedAt))
                .put("updated_at", EntityMapperHelper.toTimestampString(updatedAt))
                .put("deleted_flag", false);
        CustomerGroup entity = EntityParserHelper.parse(json, item.getMapper());
        item.getPullDataStorage().storeData(context, item, entity);
        return ProviderFactory.getProvider(CustomerGroupColumns.INSTANCE).getByUUID(gid);
    }

    /** What BatchPullDataStorageTest leaves out: older copies, echoes of pushed rows, offline rows. */
    @Test
    public void pulledCopiesOfPushedAndOfflineRows() throws Exception {
        ContentProviderUtil<CustomerGroup> groups = ProviderFactory.getProvider(CustomerGroupColumns.INSTANCE);
        long t = 1700000000000L;

        CustomerGroup fresh = pull("g-new", 101, t, "新组");
        assertEquals(0, fresh.getModifiedFlag());
        // an older copy changes nothing
        assertEquals("新组", pull("g-new", 101, t - 1000, "旧名").getGroupName());

        // the server echoing a pushed edit (same updated_at) only clears the flag
        CustomerGroup edited = groups.getByUUID("g-new");
        edited.setGroupName("本地改");
        groups.updateByUUID(edited);
        assertEquals(1, groups.getByUUID("g-new").getModifiedFlag());
        CustomerGroup echoed = pull("g-new", 101, edited.getUpdateTime(), "本地改");
        assertEquals(0, echoed.getModifiedFlag());
        assertEquals("本地改", echoed.getGroupName());

        // a row made offline comes back pushed, with its new id and the updated_at it was sent with
        CustomerGroup offline = new CustomerGroup();
        offline.setGroupName("离线");
        groups.insert(offline);
        CustomerGroup pushed = pull(offline.getUUID(), 202, offline.getUpdateTime(), "离线");
        assertEquals(202, pushed.getId());
        assertEquals(0, pushed.getModifiedFlag());

        // an offline row edited after the server's copy keeps its data, takes the id, stays modified
        CustomerGroup newer = new CustomerGroup();
        newer.setGroupName("离线新");
        groups.insert(newer);
        CustomerGroup renumbered = pull(newer.getUUID(), 203, newer.getUpdateTime() - 1, "离线旧");
        assertEquals(203, renumbered.getId());
        assertEquals("离线新", renumbered.getGroupName());
        assertEquals(1, renumbered.getModifiedFlag());
    }
}
