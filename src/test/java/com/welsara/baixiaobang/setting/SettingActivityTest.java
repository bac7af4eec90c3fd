package com.welsara.baixiaobang.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welsara.baixiaobang.home.HomeActivity;
import com.welsara.base.request.download.SimpleDownloadService;
import com.welsara.common.ConfigPreferences;
import com.welsara.modules.user.ui.GesturePwdActivity;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;
import com.cyrofen.baoyi.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings and toggles, help/about/permission explanation, version check. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /** The "my" tab's settings row opens SettingActivity, which is started here. */
    static SettingActivity openSettings() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class,
                HomeActivity.getIntent(RuntimeEnvironment.getApplication(), HomeActivity.TAB_MY)).setup().get();
        ShadowLooper.idleMainLooper();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        home.findViewById(R.id.ll_setting).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    /** Clicks the preference's row in the settings list. */
    static void click(SettingActivity settings, String key) {
        Preference preference = settings.findPreference(key);
        ListView list = settings.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    @Test
    public void togglesAndRows() {
        TestAccounts.Account account = TestAccounts.loggedIn();
        SettingActivity settings = openSettings();
        ConfigPreferences config = ConfigPreferences.getInstance(settings);
        assertEquals(account.username, settings.findPreference(settings.getString(R.string.pref_modify_account)).getSummary());

        boolean overlay = config.showInComingCallOverlay();
        click(settings, "call_overlay");
        assertEquals(!overlay, config.showInComingCallOverlay());
        assertEquals(!overlay, ((CheckBoxPreference) settings.findPreference("call_overlay")).isChecked());

        // the 9:00 to-do popup stays on during the first three working days, then it can be turned off
        config.setStaTime(2);
        click(settings, "backlog_task");
        assertTrue(((CheckBoxPreference) settings.findPreference("backlog_task")).isChecked());
        assertEquals("安装前3天工作日, 无法取消9点待办工作弹窗", ShadowToast.getTextOfLatestToast());
        config.setStaTime(4);
        boolean todo = config.showToDoTaskRemind();
        click(settings, "backlog_task");
        assertEquals(!todo, config.showToDoTaskRemind());

        click(settings, settings.getString(R.string.pref_modify_gesture_password));
        Intent gesture = shadowOf(settings).getNextStartedActivity();
        assertEquals(GesturePwdActivity.class.getName(), gesture.getComponent().getClassName());
        assertFalse(gesture.getBooleanExtra(GesturePwdActivity.SHOW_FORGET_GESTURE_PASSWORD, true));

        click(settings, settings.getString(R.string.pref_about_us));
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
        Robolectric.buildActivity(AboutUsActivity.class, about).setup();
    }

    @Test
    public void versionCheckComparesWithTheRelease() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestAccounts.loggedIn();
        SettingActivity settings = openSettings();
        String key = settings.getString(R.string.pref_version_update);
        // the installed version (1.0.8) again: nothing to update
        TestServer.get().publishRelease("1.0.8", "修复问题", new byte[]{1, 2, 3});
        click(settings, key);
        String isNew = settings.getString(R.string.version_upgrade_is_new);
        TestAccounts.await(() -> isNew.equals(ShadowToast.getTextOfLatestToast()));

        // 1.0.10 is newer than 1.0.8 (parts compare as numbers): the dialog offers it, "now" downloads it
        TestServer.get().publishRelease("1.0.10", "新功能", new byte[]{1, 2, 3});
        Dialog before = ShadowDialog.getLatestDialog();
        click(settings, key);
        TestAccounts.await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.positive_button) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) offer.findViewById(R.id.common_dialog_top_title)).getText().toString().endsWith(" 1.0.10"));
        offer.findViewById(R.id.positive_button).performClick();
        Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!SimpleDownloadService.class.getName().equals(download.getComponent().getClassName())) {
            download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertTrue(download.getStringExtra("downloadUrl").endsWith("download/latest.apk"));

        // the download service fetches the release into the download folder
        Robolectric.buildService(SimpleDownloadService.class, download).create().startCommand(0, 1);
        File apk = new File(download.getStringExtra("fileDir"), download.getStringExtra("fileName"));
        TestAccounts.await(() -> apk.length() == 3);
    }
}
