package com.welsara.testing;

import android.accounts.AccountManager;
import android.app.Application;
import android.content.SyncResult;

import com.cyrofen.baoyi.R;
import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.accounts.AccountAuth;
import com.welsara.base.control.AbsNormalAsyncTask;
import com.welsara.base.sync.SyncAdapter;
import com.welsara.customize.datasync.batch.BatchSync;
import com.welsara.bean.JbSendSmsCode;
import com.welsara.common.util.PreferenceUtil;
import com.welsara.customize.datasync.instant.NormalRequest;
import com.welsara.modules.user.datasync.instant.UserSimpleRequest;
import com.welsara.modules.user.service.UserPreferences;
import com.welsara.modules.user.ui.account.LoginActivity2;
import com.welsara.modules.user.ui.account.LoginRegisterFragment;
import com.welsara.net.APIService;
import com.welsara.net.api.CommonApi;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import stubs.server.CrmServer;

/**
 * Test users on the replacement server. register() goes through the app's own SMS and register
 * calls (code from server.lastSmsCode); logIn() runs the login screen's own code
 * (LoginRegisterFragment.login: the login task, then its result handling), so the account, the
 * user's database and the login info are as after a real login.
 * Call TestServer.get() in @BeforeClass first.
 */
public final class TestAccounts {

    public static final String PASSWORD = "secret123";

    private static int sNext;

    public static final class Account {
        public final String username;
        public final int userId;

        Account(String username, int userId) {
            this.username = username;
            this.userId = userId;
        }
    }

    private TestAccounts() {
    }

    /** Registers a new phone number with PASSWORD; the app is not logged in by this. */
    public static String register() {
        CrmServer server = TestServer.get();
        String phone = String.format("139%08d", ++sNext);
        CommonApi api = APIService.create(CommonApi.class);
        JbSendSmsCode sent = api.sendSmsCode(phone).toBlocking().first().getData();
        int code = api.checkSmsCode(phone, sent.sms_key, server.lastSmsCode(phone)).toBlocking().first().getCode();
        if (code != 200) {
            throw new IllegalStateException("sms code refused: " + code);
        }
        // the fields SetPasswordActivity.registerOrRecoverByPhone sends
        new UserSimpleRequest("password/").process(new NormalRequest.NormalParam()
                .addData("client_id", PreferenceUtil.getLocaldeviceId(BaseApplication.getInstance()))
                .addData("logintype", "phone")
                .addData("username", phone)
                .addEncryptedData("encrypted_password", PASSWORD)
                .addData("account_type", "null")
                .addData("init_preset", 1)
                .addData("email", ""));
        return phone;
    }

    /**
     * Logs the app in as username (password PASSWORD) through the login screen's own code; the
     * started-activities queue is emptied after it.
     */
    public static Account logIn(String username) {
        // logged out first, as LoginAction.logout leaves it: a user still cached (a test's earlier
        // login) would name the database the login opens; that login's background work ends first
        awaitBackgroundTasks();
        BaseApplication.getInstance().setCurrentUser(null);
        UserPreferences.getInstance().clearUser();
        LoginActivity2 login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        LoginRegisterFragment.login(login, username, PASSWORD);
        await(login::isFinishing);
        // the screens the login opened (walkthrough or unlock) are left to the test
        while (shadowOf(login).getNextStartedActivity() != null) {
        }
        while (shadowOf(login).getNextStartedActivityForResult() != null) {
        }
        return new Account(username, BaseApplication.getInstance().getCurrentUserId());
    }

    /**
     * A new user, logged in. keyValues are user extensions the operator grants before the login
     * (e.g. "team_exp_time", "2099-12-31"), as server.setUserExtension.
     */
    public static Account loggedIn(String... keyValues) {
        String username = register();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            TestServer.get().setUserExtension(username, keyValues[i], keyValues[i + 1]);
        }
        return logIn(username);
    }

    /**
     * Waits (30 s at most) until no task of the app's background pool runs. A task still running
     * while the user is logged out would open the database without a user: its creation then stops
     * halfway and leaves the database handler in upgrade mode for the rest of the JVM.
     */
    static void awaitBackgroundTasks() {
        try {
            java.lang.reflect.Field pool = AbsNormalAsyncTask.class.getDeclaredField("EXECUTOR");
            pool.setAccessible(true);
            ThreadPoolExecutor executor = (ThreadPoolExecutor) pool.get(null);
            long end = System.currentTimeMillis() + 30000;
            while (executor.getActiveCount() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until condition holds (background tasks post their results to it); 60 s at most (slow under parallel builds). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** The user's manual sync as the app requests it, then run as the framework does: by the app's SyncAdapter. */
    public static void manualSync() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(BatchSync.manualSyncImmediateIfAvailable(app));
        android.accounts.Account account = AccountManager.get(app).getAccountsByType(AccountAuth.accountType)[0];
        String authority = app.getString(R.string.sync_authority);
        ShadowContentResolver.Status requested = ShadowContentResolver.getStatus(account, authority);
        assertNotNull(requested);
        new SyncAdapter(app).onPerformSync(account, requested.syncExtras, authority, null, new SyncResult());
    }
}
