/*
 * Builds the app's settings screen from the preference_settings XML and routes each tap or toggle
 * on it to another screen, a confirmation dialog or a stored flag. The static helpers read one
 * default SharedPreferences instance, created on first use from the application object, so other
 * classes can query settings without this activity being open. onCreate inflates the preferences,
 * then setup() fills summaries, syncs the checkboxes from ConfigPreferences and attaches this
 * activity as listener. onPreferenceClick dispatches clicks by preference key, and
 * onPreferenceChange writes checkbox changes back to ConfigPreferences. The activity stays
 * registered on EventBus from onCreate to onDestroy.
 */
package com.welsara.baixiaobang.setting;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.baixiaobang.setting.advance.AdvancedAccountActivity;
import com.welsara.baixiaobang.setting.advance.AdvancedType;
import com.welsara.baixiaobang.setting.advance.RenewEvent;
import com.welsara.baixiaobang.setting.console.ConsoleActivity;
import com.welsara.baixiaobang.versionupdate.SoftUpdateService;
import com.welsara.base.setting.permission.PermissionSetting;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseSherlockPreferenceActivity;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.base.util.TelephoneUtil;
import com.welsara.common.ConfigPreferences;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.service.AuthHelper;
import com.welsara.common.util.ApkUtil;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.datasync.batch.BatchSyncConfig;
import com.welsara.modules.task.ui.TaskToDoRemind;
import com.welsara.modules.user.service.CheckDataTask;
import com.welsara.modules.user.service.UserExtensionHelper;
import com.welsara.modules.user.ui.AccountModifyActivity;
import com.welsara.modules.user.ui.ChangePasswordActivity;
import com.welsara.modules.user.ui.GesturePwdActivity;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.cyrofen.baoyi.R;

import java.io.File;
import java.util.Locale;

public class SettingActivity extends BaseSherlockPreferenceActivity implements ActivityCustomTitle.ActivityCustomTitleFeature, Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {
    /**
     * Key of the default-preferences boolean that attachmentSyncOnlyInWifi() reads; an absent key
     * counts as true.
     */
    private static final String ATTACHMENT_SYNC = "attachment_sync";
    /**
     * Same string as the "call_summary" checkbox key in setup(), so the checkbox and
     * isShowCallSummaryOverlay() share one stored value, which defaults to true.
     */
    private static final String CALL_SUMMARY = "call_summary";
    /**
     * Shared by every static helper; it is built from the application instance rather than an
     * activity, so the cached object can outlive any SettingActivity.
     */
    private static SharedPreferences sharedPreferences;
    /**
     * When true, the title bar shows a console action, and tapping it opens ConsoleActivity; when
     * false, the action is disabled.
     */
    public static boolean SHOW_CONSOLE;
    /**
     * Path of a downloaded apk, installed only when the unknown-sources request returns RESULT_OK
     * and this string is non-empty.
     */
    public String apkPath;
    private SettingPersonalInfoHeader mPersonalInfoHeader;

    public static void redirectTo(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    private static SharedPreferences getSharedPreference() {
        if (sharedPreferences == null) {
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseApplication.getInstance());
        }

        return sharedPreferences;
    }

    public static boolean attachmentSyncOnlyInWifi() {
        return getSharedPreference().getBoolean(ATTACHMENT_SYNC, true);
    }

    public static void manualOpenAutoSync(boolean manualOpen) {
    }

    /**
     * Wipes every key in the default preferences, not only the keys named here; commit() writes
     * synchronously and its result is returned.
     */
    public static boolean deleteAll() {
        SharedPreferences.Editor editor = getSharedPreference().edit();
        return editor.clear().commit();
    }

    public static void setShowCallSummaryOverlay(boolean showCallSummaryOverlay) {
    }

    public static boolean autoSync() {
        return true;
    }

    public static boolean isShowCallSummaryOverlay() {
        return getSharedPreference().getBoolean(CALL_SUMMARY, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_settings);
        setup();

        // Registered after setup() so events only arrive once the preferences exist; onDestroy
        // unregisters to match.
        EventBus.getDefault().register(this);
    }

    /**
     * EventBus calls this for each posted RenewEvent, on the main thread as the method name asks.
     */
    public void onEventMainThread(RenewEvent event) {
        resetAdvancedAccountTitle();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        configuration.showTitle(R.string.setting_title);
        if (SHOW_CONSOLE) {
            configuration.showAction("控制台");
        } else {
            configuration.disableAction();
        }
    }

    @Override
    public void doTitlebarAction(View view) {
        if (SHOW_CONSOLE) {
            startActivity(new Intent(SettingActivity.this, ConsoleActivity.class));
        }
    }

    private void setup() {
        // Zero padding and no divider let the list rows sit flush with the screen edges.
        getListView().setPadding(0, 0, 0, 0);
        getListView().setDivider(null);
        findPreference(getString(R.string.pref_modify_account)).setSummary(AuthHelper.getUsername());
        // The summary shows the installed version name from TelephoneUtil inside the Chinese
        // "current version" label.
        findPreference(getString(R.string.pref_version_update)).setSummary(String.format(Locale.getDefault(), "当前版本：%s", TelephoneUtil.getVersionName(this)));
        registerPreferenceClickListener(R.string.pref_modify_account);
        registerPreferenceClickListener(R.string.pref_modify_password);
        registerPreferenceClickListener(R.string.pref_modify_gesture_password);
        // These casts require the XML to declare call_overlay, backlog_task and call_summary as
        // CheckBoxPreference; a missing key gives null and a wrong type throws.
        CheckBoxPreference callOverlayPreference = (CheckBoxPreference) findPreference("call_overlay");
        CheckBoxPreference backlogTaskPreference = (CheckBoxPreference) findPreference("backlog_task");
        CheckBoxPreference callSummary = (CheckBoxPreference) findPreference("call_summary");
        callSummary.setChecked(isShowCallSummaryOverlay());
        // The checkbox is set from ConfigPreferences because onPreferenceChange toggles that
        // stored flag, which only works while both agree.
        callOverlayPreference.setChecked(ConfigPreferences.getInstance(this).showInComingCallOverlay());
        callOverlayPreference.setOnPreferenceChangeListener(this);
        // While getStaTime() is 3 or less the box is forced on whatever is stored, e.g. 2 gives
        // checked, while 5 shows showToDoTaskRemind().
        backlogTaskPreference.setChecked(ConfigPreferences.getInstance(this).getStaTime() > 3 ? ConfigPreferences.getInstance(this).showToDoTaskRemind() : true);
        backlogTaskPreference.setOnPreferenceChangeListener(this);
        registerPreferenceClickListener(R.string.pref_clear_cache);
        registerPreferenceClickListener(R.string.pref_about_us);
        registerPreferenceClickListener(R.string.pref_version_update);
        registerPreferenceClickListener(R.string.pref_logout);
        registerPreferenceClickListener(R.string.pref_cancel);
        registerPreferenceClickListener(R.string.pref_titlebar);
        resetAdvancedAccountTitle();
    }

    private void resetAdvancedAccountTitle() {
    }

    /**
     * The key comes from a string resource, so the XML must use that same string as a preference
     * key or findPreference returns null.
     */
    private void registerPreferenceClickListener(int keyResourceId) {
        findPreference(getString(keyResourceId)).setOnPreferenceClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Install the downloaded apk once the user has returned from request 1150
            if (requestCode == RequestCodes.PERMISSON_UNKNOWN_APP_SOURCES) {
                if (!TextUtils.isEmpty(apkPath)) {
                    ApkUtil.installApplication(this, new File(apkPath), false);
                }
            }
        }
        // super still runs for every request and result code, after the install check.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String key = preference.getKey();
        // Keys are compared to resource strings one by one; a key that matches none falls through,
        // and true is still returned, so the click counts as handled.
        if (key.equals(getString(R.string.pref_advance_team_account))) {
            AdvancedAccountActivity.redirectTo(this, AdvancedType.Team);
        } else if (key.equals(getString(R.string.pref_advance_store_cap))) {
            advancedStoreAccount();
        } else if (key.equals(getString(R.string.pref_modify_account))) {
            AccountModifyActivity.redirectToDetail(this);
        } else if (key.equals(getString(R.string.pref_modify_password))) {
            ChangePasswordActivity.redirectToModifyPassword(this);
        } else if (key.equals(getString(R.string.pref_modify_gesture_password))) {
            Intent intent = new Intent(SettingActivity.this, GesturePwdActivity.class);
            // Opens the gesture-password screen with the "show_forget_gesture_password" extra set
            // to false.
            intent.putExtra("show_forget_gesture_password", false);
            startActivity(intent);
        } else if (key.equals(getString(R.string.pref_permission_explain))) {
            // No action for this preference
        } else if (key.equals(getString(R.string.pref_clear_cache))) {
            clearCache();
        } else if (key.equals(getString(R.string.pref_help))) {
            startActivity(new Intent(this, HelpActivity.class));
        } else if (key.equals(getString(R.string.pref_feedback)) || key.equals(getString(R.string.pref_share))) {
            // No action for these preferences
        } else if (key.equals(getString(R.string.pref_about_us))) {
            Intent intent = new Intent(SettingActivity.this, AboutUsActivity.class);
            startActivity(intent);
        } else if (key.equals(getString(R.string.pref_version_update))) {
            // Passes true to SoftUpdateService.softUpdate when the user taps the version row.
            SoftUpdateService.softUpdate(this, true);
        } else if (key.equals(getString(R.string.pref_logout))) {
            logout();
        } else if (key.equals(getString(R.string.pref_cancel))) {
            CancelAccountActivity.start(this);
        } else if (key.equals(getString(R.string.pref_titlebar))) {
            onBackPressed();
        }
        return true;
    }

    private boolean hasSuitableConfigurator() {
        return new PermissionSetting(this).hasSuitableConfigurator();
    }

    private void advancedStoreAccount() {
        // "store_exp_time" is the same key StorageCapacitySettingActivity returns as its expiry
        // parameter; when the callback reports a purchase it opens the capacity details, otherwise
        // the purchase page.
        UserExtensionHelper.isPurchased("store_exp_time", new UserExtensionHelper.CheckPurchasedCallback() {
            @Override
            public void callback(boolean isPurchased) {
                if (isPurchased) {
                    StorageCapacitySettingActivity.redirectTo(SettingActivity.this);
                } else {
                    AdvancedAccountActivity.redirectTo(SettingActivity.this, AdvancedType.StoreCapacity);
                }
            }
        });
    }

    private void feedback() {
    }

    private void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.pref_share));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_content));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, getTitle()));
    }

    private void clearCache() {
        // ClearFileTask starts only from the dialog's confirm button, with null passed as the
        // second button's listener.
        ViewFactory.getAlertDialog(this, getString(R.string.pref_clear_cache), getString(R.string.dialog_clear_cached_files_message),
                (dialogInterface, i) -> new ClearFileTask().execute(), null).show();
    }

    private void logout() {
        // Confirming the remove-account dialog hands off to CheckDataTask.checkData() with this
        // activity as its context.
        ViewFactory.getAlertDialog(this, getString(R.string.dialog_remove_account_title), getString(R.string.dialog_remove_account_message),
                (dialogInterface, i) -> new CheckDataTask(SettingActivity.this).checkData(), null).show();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object o) {
        String key = preference.getKey();
        if (key.equals("call_overlay")) {
            // The new value in o is ignored; the stored flag is inverted instead, relying on
            // setup() having checked the box from that same flag.
            ConfigPreferences.getInstance(this).setInComingCallOver(!ConfigPreferences.getInstance(this).showInComingCallOverlay());
        } else if (key.equals("backlog_task")) {
            // Returning false rejects the change, so the checkbox keeps its state and only the
            // toast appears while getStaTime() is 3 or less.
            if (ConfigPreferences.getInstance(this).getStaTime() <= 3) {
                TextUtil.makeShortToast(this, "安装前3天工作日, 无法取消9点待办工作弹窗");
                return false;
            }
            ConfigPreferences.getInstance(this).setTodoTaskRemind(!ConfigPreferences.getInstance(this).showToDoTaskRemind());
            // The to-do alarm is rescheduled right after the flag flips so it follows the new
            // setting.
            TaskToDoRemind.setToDoTasksAlarm(this);
        }
        return true;
    }

    private void syncConfig(final boolean sync) {
        if (autoSync() && BaseApplication.getInstance().isSyncProcessing()) {
            TextUtil.makeShortToast(this, "正在同步,请稍后再试");
            return;
        }
        UserExtensionHelper.enableSyncSetting(this, sync, (success -> {
            if (success) {
                manualOpenAutoSync(sync);
                BatchSyncConfig.setSyncAutomatically(sync);
            }
        }));
    }

    /**
     * Runs on AsyncTask and, in onPostExecute on the main thread, shows the cache-cleared toast.
     */
    private class ClearFileTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            TextUtil.makeShortToast(SettingActivity.this, R.string.clear_cache);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }
    }
}
