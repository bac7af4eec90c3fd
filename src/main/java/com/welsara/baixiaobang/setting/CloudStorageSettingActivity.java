/*
 * Storage account settings screen. Like the renewal screens, it shows the package label and
 * expiry; it also has a cloud storage password switch, register/modify and reset entries, and a
 * footer link to buy capacity. Once the user extension list loads, setup fills in the summaries,
 * sets the switch from the enable_store_pwd record and asks the server for the space figures. The
 * password state is kept in two extension records: enable_store_pwd holds 1 or 0, and store_pwd is
 * non-empty once a password is registered. enableCloudStoragePwd writes both records together and
 * updates the switch and the entry title. While the advance_exp_time package is expired, every
 * entry click and switch change is refused with a toast.
 */
package com.welsara.baixiaobang.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.baixiaobang.setting.advance.AdvancedAccountActivity;
import com.welsara.baixiaobang.setting.advance.AdvancedType;
import com.welsara.baixiaobang.setting.advance.CloudStoragePwdHelper;
import com.welsara.baixiaobang.setting.advance.RenewEvent;
import com.welsara.baixiaobang.setting.advance.StoragePwdModifyActivity;
import com.welsara.baixiaobang.setting.advance.StoragePwdResetActivity;
import com.welsara.baixiaobang.setting.advance2.AdvanceFragment;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseSherlockPreferenceActivity;
import com.welsara.base.util.TelephoneUtil;
import com.welsara.bean.JbOssSpace;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.user.data.columns.UserExtensionColumns;
import com.welsara.modules.user.data.entity.UserExtension;
import com.welsara.modules.user.service.UserExtensionHelper;
import com.welsara.modules.user.service.UserExtensionProviderHelper;
import com.welsara.modules.user.ui.AccountModifyActivity;
import com.welsara.net.APIService;
import com.welsara.net.NetUtils;
import com.welsara.net.api.CommonApi;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.cyrofen.baoyi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 续费设置界面
 *
 */
public class CloudStorageSettingActivity extends BaseSherlockPreferenceActivity implements
        ActivityCustomTitle.ActivityCustomTitleFeature, Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    /**
     * Boolean intent extra. When it is true and no password is registered yet, setup opens the
     * register dialog right away; redirectTo never sets it.
     */
    public static final String EXTRA_SHOW_REGISTER_PWD_DIALOG = "showRegisterPwdDialog";

    public static void redirectTo(Context context) {
        Intent intent = new Intent(context, CloudStorageSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载偏好设置
        addPreferencesFromResource(getPreferencesResId());

        // The title bar entry is optional in the XML; tapping it acts like the back key.
        Preference titlebar = findPreference(getString(R.string.pref_titlebar));
        if (titlebar != null) {
            titlebar.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    onBackPressed();
                    return true;
                }
            });
        }

        load();

        // Paired with unregister in onDestroy; while registered, any RenewEvent finishes this
        // screen.
        EventBus.getDefault().register(this);
    }

    private void load() {

        // Reads the user extension list in a CommonTask and passes the result, which may be null,
        // to setup.
        new CommonTask<Void, List<UserExtension>>(this).setTaskCallback(
                new LoadingTask.LoadingTaskCallback<Void, List<UserExtension>>() {
                    @Override
                    public List<UserExtension> doTask(LoadingTask<Void, List<UserExtension>> loadingTask, Void... voids)
                            throws Exception {
                        return ProviderFactory.getProvider(UserExtensionColumns.INSTANCE).getList(null, null);
                    }

                    @Override
                    public void onTaskResult(NormalTask.TaskResult<List<UserExtension>> taskResult) {
                        setup(taskResult.getResult());
                    }
                }).execute();
    }

    /**
     * Extension key holding this package's expiry; the same literal key drives the expired checks
     * in the click and change handlers.
     */
    protected String getExpTimeParam() {
        return "advance_exp_time";
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        configuration.showTitle("账户情况").disableAction();
    }

    protected int getPreferencesResId() {
        return R.xml.advanced_settings;
    }

    protected void setup(List<UserExtension> extensions) {
        if (extensions == null) {
            extensions = new ArrayList<>();
        }

        getListView().setPadding(0, 0, 0, 0);
        // 拦截无用的的分割线
        getListView().setDivider(null);

        // The footer is added as a non-selectable list item, and its renew button orders the
        // CloudStorage type.
        View customFooter = View.inflate(this, R.layout.pref_advance_footer_renew, null);
        customFooter.findViewById(R.id.renew).setOnClickListener(view -> renew());
        tv_storage = (TextView) customFooter.findViewById(R.id.tv_storage);

        getListView().addFooterView(customFooter, null, false);
        getListView().setHeaderDividersEnabled(false);

        // 高级用户名称
        Preference advanceLabel = findPreference(getString(R.string.pref_advance_title));
        advanceLabel.setSummary(getAdvancedLabel());

        // 有效期
        String time = UserExtensionProviderHelper.getUserExtensionByKey(getExpTimeParam(), extensions);
        // A non-empty value is parsed into a millisecond time and shown as year-month-day in the
        // device locale; an empty value is shown as it is.
        if (!TextUtils.isEmpty(time)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            long exptime = UserExtensionHelper.parseExptime(time);
            time = format.format(exptime);
        }
        Preference outOfDateTitle = findPreference(getString(R.string.pref_advance_out_of_date));
        outOfDateTitle.setSummary(time);

        // 查看是否注册过存储密码
        registerPreferenceClickListener(R.string.pref_reset_storage_pwd); // 重置
        registerPreferenceClickListener(R.string.pref_modify_storage_pwd);// 修改

        // The reset and modify entries above send clicks to this class's onPreferenceClick, and
        // the password switch sends changes to onPreferenceChange. The switch's starting state
        // comes from the enable_store_pwd record in the loaded list.
        String enableStorePwd = UserExtensionProviderHelper.getUserExtensionByKey("enable_store_pwd", extensions);
        // The switch is checked only for a stored value of exactly 1. An empty value means off,
        // and a non-numeric value makes Integer.valueOf throw.
        setCheckPreferenceStatus(R.string.pref_cloud_storage_password,
                !TextUtils.isEmpty(enableStorePwd) && (Integer.valueOf(enableStorePwd) == 1));
        registerPreferenceChangedListener(R.string.pref_cloud_storage_password);

        // If the extra is set and no password is registered, the register dialog opens. Otherwise,
        // with no password registered, the modify entry is retitled as register. With a password
        // registered, the title stays as the XML defines it.
        if(getIntent().getBooleanExtra(EXTRA_SHOW_REGISTER_PWD_DIALOG,false) && !registeredStoragePwd()){
            showRegisterCloudStoragePwdDialog();
        }else{
            if(!registeredStoragePwd()){
                findPreference(getString(R.string.pref_modify_storage_pwd)).setTitle(R.string.pref_register_storage_pwd);
            }
        }

        // 空间容量大小
        tv_storage.setVisibility(View.VISIBLE);
        // Tapping the capacity text opens the renewal page for the storage capacity type, separate
        // from the footer's renew button.
        tv_storage.setOnClickListener(v -> AdvancedAccountActivity.redirectToRenew(this, AdvancedType.StoreCapacity));
        //加载存储空间容量
        new NetUtils<JbOssSpace>(APIService.create(CommonApi.class).checkOssSpace()).subscribe(getOssBean -> {
            // Only on a successful response are the total and remaining space summaries filled in;
            // both preferences are found by literal keys rather than string resources.
            findPreference("存储空间").setSummary(getOssBean.getAvalibale());
            findPreference("剩余空间").setSummary(getOssBean.getRemain());
        });
    }

    TextView tv_storage;

    protected void registerPreferenceClickListener(int res) {
        findPreference(getString(res)).setOnPreferenceClickListener(this);
    }

    protected void registerPreferenceChangedListener(int res) {
        findPreference(getString(res)).setOnPreferenceChangeListener(this);
    }

    /**
     * Setting the checkbox directly does not call onPreferenceChange, so the dialogs' callbacks
     * can set the switch without opening another dialog.
     */
    protected void setCheckPreferenceStatus(int res, boolean checked) {
        ((CheckBoxPreference) findPreference(getString(res))).setChecked(checked);
    }

    private void showRegisterCloudStoragePwdDialog(){
        // The register dialog reports whether a password was registered. Success turns the feature
        // on and failure turns it off, which also resets a switch the user has just turned on.
        CloudStoragePwdHelper.showRegisterStoragePwdDialog(this , new CloudStoragePwdHelper.StoragePwdResultCallback(){
            @Override
            public void callback(boolean result) {
                if(!result) {
                    // 关闭开关
                    enableCloudStoragePwd(false);
                }else{
                    // 开启设置
                    enableCloudStoragePwd(true);
                }
            }
        });
    }

    private void enableCloudStoragePwd(boolean enable){
        // registeredStoragePwd reads only store_pwd, so enabling stores a non-empty marker there
        // and disabling stores an empty string.
        UserExtensionProviderHelper.insertOrUpdate("enable_store_pwd", String.valueOf(enable ? 1: 0 ));
        UserExtensionProviderHelper.insertOrUpdate("store_pwd", enable ? "registered" : "");
        setCheckPreferenceStatus(R.string.pref_cloud_storage_password, enable);
        findPreference(getString(R.string.pref_modify_storage_pwd)).setTitle( !enable ? R.string.pref_register_storage_pwd : R.string.pref_modify_storage_pwd);
    }

    private boolean registeredStoragePwd(){
        // Reads the stored record rather than the list given to setup, so it sees what
        // enableCloudStoragePwd has written since.
        String storePwd = UserExtensionProviderHelper.getExtensionValue("store_pwd");
        return !TextUtils.isEmpty(storePwd);
    }

    protected String getAdvancedLabel() {
        return AdvancedType.CloudStorage.label;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // An expired package consumes the click with a toast and opens nothing.
        if(UserExtensionHelper.isPackageExpired("advance_exp_time")){
            // 过期不处理
            TextUtil.makeShortToast(this,"套餐已经过期，请续费");
            return true;
        }
        if (preference.getKey().equals(getString(R.string.pref_reset_storage_pwd))) {
            // Resetting requires the account name to be a mobile number. Otherwise the user is
            // asked to switch from an email account and is sent to account editing.
            if(TelephoneUtil.checkMobilePhoneNum(BaseApplication.getInstance().getCurrentUser().getUsername())){
                startActivity(new Intent(this, StoragePwdResetActivity.class));
            }else{
                TextUtil.makeLongToast(this,"请先将邮箱帐号改为手机帐号");
                AccountModifyActivity.redirectToDetail(this);
            }
        }else if(preference.getKey().equals(getString(R.string.pref_modify_storage_pwd))){
            // With no password registered, the modify entry acts as register and opens the
            // register dialog.
            if (registeredStoragePwd() ){
                startActivity(new Intent(this, StoragePwdModifyActivity.class));
            }else {
                showRegisterCloudStoragePwdDialog();
            }
        }
        return true;
    }


    protected void renew() {
        AdvanceFragment.createOrder(this, AdvancedType.CloudStorage.type);
    }

    /**
     * newValue is the state the switch is moving to, so its negation is the state it had before
     * the tap.
     */
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if(UserExtensionHelper.isPackageExpired("advance_exp_time")){
            // 过期不处理
            TextUtil.makeShortToast(this,"套餐已经过期，请续费");
            // Returning false rejects the change, and the explicit setChecked also puts the switch
            // back to its state before the tap.
            setCheckPreferenceStatus(R.string.pref_cloud_storage_password, !(boolean)newValue);
            return false;
        }

        if (preference.getKey().equals(getString(R.string.pref_cloud_storage_password))) {
            cloudStoragePwd(!(boolean)newValue);
        }
      // Returning true lets the switch take the new value at once; the dialog callbacks then set
      // the final state through enableCloudStoragePwd.
      return true;
    }

    private void cloudStoragePwd(boolean currentValue) {
        // For example, with a password registered and the switch on, turning it off gives
        // currentValue true, so the disable dialog asks for confirmation. Confirming clears both
        // records, and cancelling re-enables them. Any other case, such as turning the switch on
        // or having no password registered, opens the register dialog.
        if(registeredStoragePwd() && currentValue){
            // 询问是否要关闭
            CloudStoragePwdHelper.disableCloudStoragePwdDialog(this,R.string.pref_cloud_storage_password,R.string.pref_cloud_storage_password,new CloudStoragePwdHelper.StoragePwdResultCallback(){
                @Override
                public void callback(boolean result) {
                    if(result) {
                        // 关闭开关
                        enableCloudStoragePwd(false);
                    }else{
                        // 开启设置
                        enableCloudStoragePwd(true);
                    }
                }
            });
        }else{
            showRegisterCloudStoragePwdDialog();
        }
    }

    /**
     * Any renewal event finishes the screen; the event's content is ignored.
     */
    public void onEventMainThread(RenewEvent renewEvent) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
