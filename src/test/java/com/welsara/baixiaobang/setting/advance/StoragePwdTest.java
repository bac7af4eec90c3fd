package com.welsara.baixiaobang.setting.advance;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.welsara.baixiaobang.setting.CloudStorageSettingActivity;
import com.welsara.common.widget.ClearableEditLayout;
import com.welsara.modules.user.service.UserExtensionProviderHelper;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;
import com.cyrofen.baoyi.R;

import org.joda.time.LocalDate;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The cloud storage password: register, change, and the package check in front of it. */
@RunWith(RobolectricTestRunner.class)
public class StoragePwdTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    /** Clicks the preference's row in the screen's list. */
    static void click(PreferenceActivity screen, int keyRes) {
        Preference preference = screen.findPreference(screen.getString(keyRes));
        ListView list = screen.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                return;
            }
        }
        throw new AssertionError("no row " + keyRes);
    }

    @Test
    public void registerThenChangeTheStoragePassword() {
        TestAccounts.loggedIn("advance_exp_time", "2099-12-31");
        CloudStorageSettingActivity storage = Robolectric.buildActivity(CloudStorageSettingActivity.class).setup().get();

        // not registered yet: the row opens the register dialog
        click(storage, R.string.pref_modify_storage_pwd);
        ClearableEditLayout pwd = (ClearableEditLayout) storage.getWindow().getDecorView().findViewById(R.id.edit);
        ClearableEditLayout confirm = (ClearableEditLayout) storage.getWindow().getDecorView().findViewById(R.id.confirm_edit);
        pwd.setText("store123");
        confirm.setText("store124");
        storage.getWindow().getDecorView().findViewById(R.id.positive_button).performClick();
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        confirm.setText("store123");
        storage.getWindow().getDecorView().findViewById(R.id.positive_button).performClick();
        TestAccounts.await(() -> "registered".equals(UserExtensionProviderHelper.getExtensionValue("store_pwd")));
        assertEquals("1", UserExtensionProviderHelper.getExtensionValue("enable_store_pwd"));

        // registered: the row opens the change screen, which checks the old password on the server
        click(storage, R.string.pref_modify_storage_pwd);
        Intent intent = shadowOf(storage).getNextStartedActivity();
        assertEquals(StoragePwdModifyActivity.class.getName(), intent.getComponent().getClassName());
        StoragePwdModifyActivity modify = Robolectric.buildActivity(StoragePwdModifyActivity.class, intent).setup().get();
        ((EditText) modify.findViewById(R.id.cloud_old_pwd)).setText("store123");
        ((EditText) modify.findViewById(R.id.cloud_new_pwd)).setText("store123");
        ((EditText) modify.findViewById(R.id.cloud_confirm_pwd)).setText("store123");
        modify.findViewById(R.id.btn_commit).performClick();
        assertEquals("新密码与旧密码一致，无需修改", ShadowToast.getTextOfLatestToast());
        ((EditText) modify.findViewById(R.id.cloud_new_pwd)).setText("store456");
        ((EditText) modify.findViewById(R.id.cloud_confirm_pwd)).setText("store456");
        modify.findViewById(R.id.btn_commit).performClick();
        TestAccounts.await(modify::isFinishing);

        // an expired package stops the rows
        UserExtensionProviderHelper.insertOrUpdate("advance_exp_time", LocalDate.now().minusDays(1).toString());
        click(storage, R.string.pref_modify_storage_pwd);
        assertEquals("套餐已经过期，请续费", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(storage).getNextStartedActivity());
    }

    /** The reset row: the account's phone gets a code, and the code sets the new storage password. */
    @Test
    public void resetTheStoragePasswordByPhone() {
        String phone = TestAccounts.loggedIn("advance_exp_time", "2099-12-31").username;
        CloudStorageSettingActivity storage = Robolectric.buildActivity(CloudStorageSettingActivity.class).setup().get();
        click(storage, R.string.pref_reset_storage_pwd);
        Intent intent = shadowOf(storage).getNextStartedActivity();
        assertEquals(StoragePwdResetActivity.class.getName(), intent.getComponent().getClassName());
        StoragePwdResetActivity reset = Robolectric.buildActivity(StoragePwdResetActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        // the register screen relabelled: the phone is the account's own and cannot be changed
        assertEquals("新密码：", ((TextView) reset.findViewById(R.id.password_hint)).getText().toString());
        EditText phoneEt = (EditText) reset.findViewById(R.id.phone_et);
        assertEquals(phone, phoneEt.getText().toString());
        assertFalse(phoneEt.isEnabled());

        reset.findViewById(R.id.verification_code).performClick();
        // the countdown starts once the app holds the sent code's key, which 确认 sends with the code
        TestAccounts.await(() -> !reset.findViewById(R.id.verification_code).isEnabled());
        ((EditText) reset.findViewById(R.id.verification_code_edit)).setText(TestServer.get().lastSmsCode(phone));
        ((EditText) reset.findViewById(R.id.password_edit)).setText("store789");
        reset.findViewById(R.id.register).performClick();
        TestAccounts.await(reset::isFinishing);
        assertEquals("registered", UserExtensionProviderHelper.getExtensionValue("store_pwd"));
    }
}
