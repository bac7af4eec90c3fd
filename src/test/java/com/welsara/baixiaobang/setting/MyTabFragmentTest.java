package com.welsara.baixiaobang.setting;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welsara.baixiaobang.home.HomeActivity;
import com.welsara.baixiaobang.setting.advance.AdvancedType;
import com.welsara.baixiaobang.setting.advance2.AdvanceActivity;
import com.welsara.base.accounts.AccountAuth;
import com.welsara.base.sync.SyncAdapter;
import com.welsara.base.sync.Sync;
import com.welsara.config.UConfig;
import com.welsara.baixiaobang.setting.share.ShareActivity;
import com.welsara.baixiaobang.setting.share.ShareFragment;
import com.welsara.modules.common.WebHtmlActivity;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;
import com.cyrofen.baoyi.R;

import org.joda.time.LocalDate;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "my" tab: manual sync button, advanced packages and ordering (unpaid), pages. */
@RunWith(RobolectricTestRunner.class)
public class MyTabFragmentTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    static HomeActivity myTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.getIntent(RuntimeEnvironment.getApplication(), HomeActivity.TAB_MY)).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return home;
    }

    @Test
    public void syncButtonRequestsAManualSync() {
        TestAccounts.loggedIn();
        HomeActivity home = myTab();
        Account account = AccountManager.get(home).getAccountsByType(AccountAuth.accountType)[0];
        String authority = home.getString(R.string.sync_authority);
        home.findViewById(R.id.ll_sync).performClick();
        TestAccounts.await(() -> ShadowContentResolver.getStatus(account, authority) != null
                && ShadowContentResolver.getStatus(account, authority).syncRequests > 0);
        ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, authority);
        assertEquals(Sync.StartMode.Manual.name(), status.syncExtras.getString(SyncAdapter.SYNC_EXTRAS_START_MODE));
        assertTrue(status.syncExtras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL));
    }

    static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void packageOrderStaysUnpaid() {
        TestAccounts.loggedIn();
        HomeActivity home = myTab();
        home.findViewById(R.id.ll_account).performClick();
        Intent advanceIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(AdvanceActivity.class.getName(), advanceIntent.getComponent().getClassName());
        AdvanceActivity advance = Robolectric.buildActivity(AdvanceActivity.class, advanceIntent).setup().get();
        ListView packages = findList(advance.getWindow().getDecorView());
        // one package row: cloud storage (the adapter leaves out its last entry, team)
        TestAccounts.await(() -> packages.getAdapter().getCount() - packages.getHeaderViewsCount() == 1);
        // the first package is cloud storage: open it for one year
        packages.getAdapter().getView(packages.getHeaderViewsCount(), null, packages)
                .findViewById(R.id.tv_advance_open).performClick();
        PopupWindow years = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView yearList = (ListView) years.getContentView().findViewById(android.R.id.list);
        assertEquals("1年", yearList.getAdapter().getItem(0));
        yearList.performItemClick(yearList.getAdapter().getView(0, null, yearList), 0, 0);
        ShadowActivity.IntentForResult order = shadowOf(advance).getNextStartedActivityForResult();
        assertEquals(CreateOrderActivity.class.getName(), order.intent.getComponent().getClassName());
        assertEquals(12001, order.requestCode);

        CreateOrderActivity create = Robolectric.buildActivity(CreateOrderActivity.class, order.intent).setup().get();
        TextView orderNo = (TextView) create.findViewById(R.id.order_no);
        TestAccounts.await(() -> orderNo.getText().length() > 0);
        ListView payMethods = (ListView) create.findViewById(android.R.id.list);
        View alipay = payMethods.getAdapter().getView(1, null, payMethods);
        alipay.findViewById(R.id.layout_play_list_item_btn).performClick();
        TestAccounts.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败"));
        assertFalse(create.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(create).getResultCode());
        assertTrue(UConfig.getCloudstorageTime() == null || UConfig.getCloudstorageTime().isEmpty());
    }

    /** Starts the screen the click opened and returns it. */
    private static Activity follow(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void permissionShareAndReportPages() {
        TestAccounts.loggedIn();
        HomeActivity home = myTab();
        home.findViewById(R.id.ll_permission).performClick();
        follow(home, PermissionExplainActivity.class);
        home.findViewById(R.id.ll_share).performClick();
        ShareActivity share = (ShareActivity) follow(home, ShareActivity.class);
        assertTrue(share.getSupportFragmentManager().getFragments().get(0) instanceof ShareFragment);

        // the report page needs cloud storage that has not expired
        UConfig.setCloudstorageTime(LocalDate.now().minusDays(1).toString());
        home.findViewById(R.id.ll_report).performClick();
        assertEquals("请升级到" + AdvancedType.CloudStorage.label, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        UConfig.setCloudstorageTime(LocalDate.now().plusYears(1).toString());
        home.findViewById(R.id.ll_report).performClick();
        WebHtmlActivity report = (WebHtmlActivity) follow(home, WebHtmlActivity.class);
        assertEquals(1, report.getIntent().getIntExtra("type", 0));
    }
}
