package com.welsara.modules.user.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.SyncResult;
import android.preference.Preference;

import com.cyrofen.baoyi.R;
import com.welsara.baixiaobang.BaseApplication;
import com.welsara.baixiaobang.setting.SettingActivity;
import com.welsara.base.accounts.AccountAuth;
import com.welsara.base.sync.SyncAdapter;
import com.welsara.common.service.AuthHelper;
import com.welsara.customize.datasync.batch.BatchSyncConfig;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.user.ui.account.LoginActivity2;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log out from the settings screen; pending data is pushed first when sync runs automatically. */
@RunWith(RobolectricTestRunner.class)
public class CheckDataTaskTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void logsOutFromSettings() {
        TestAccounts.loggedIn();
        // a customer still to push, with automatic sync on: the logout waits for the batch sync
        Customer customer = new Customer();
        customer.setName("待上传");
        ProviderFactory.getProvider(CustomerColumns.INSTANCE).insert(customer);
        BatchSyncConfig.setSyncAutomatically(true);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        Preference logout = settings.findPreference(settings.getString(R.string.pref_logout));
        settings.onPreferenceClick(logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        Dialog uploading = ShadowDialog.getLatestDialog();
        assertTrue(uploading.isShowing());

        // the sync it requested, run as Android does: the adapter made on the main thread (as
        // SyncService.onCreate makes it), onPerformSync on a sync thread of its own
        Account account = AccountManager.get(settings).getAccountsByType(AccountAuth.accountType)[0];
        String authority = settings.getString(R.string.sync_authority);
        ShadowContentResolver.Status requested = ShadowContentResolver.getStatus(account, authority);
        SyncAdapter adapter = new SyncAdapter(settings.getApplicationContext());
        Thread sync = new Thread(() -> adapter.onPerformSync(account, requested.syncExtras, authority, null, new SyncResult()));
        sync.start();
        TestAccounts.await(() -> !sync.isAlive());

        TestAccounts.await(() -> shadowOf(settings).peekNextStartedActivity() != null);
        assertFalse(uploading.isShowing());
        assertEquals(LoginActivity2.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertFalse(AuthHelper.hasToken());
        assertEquals(0, BaseApplication.getInstance().getCurrentUserId());
    }

    /** Logging back in after such a logout: the next batch sync leaves the new login alone. */
    @Test
    public void syncAfterLoggingBackInKeepsTheLogin() {
        TestAccounts.Account account = TestAccounts.loggedIn();
        BatchSyncConfig.setSyncAutomatically(true);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.onPreferenceClick(settings.findPreference(settings.getString(R.string.pref_logout)));
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        TestAccounts.manualSync();
        TestAccounts.await(() -> !AuthHelper.hasToken());

        TestAccounts.logIn(account.username);
        TestAccounts.manualSync();
        ShadowLooper.idleMainLooper();
        assertTrue(AuthHelper.hasToken());
        assertEquals(account.userId, BaseApplication.getInstance().getCurrentUserId());
    }
}
