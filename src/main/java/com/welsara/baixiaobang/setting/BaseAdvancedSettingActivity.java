/*
 * Base for renewal settings screens that show an account type's label and expiry date above a
 * renew footer. onCreate inflates the subclass's preference XML, starts a task that reads the user
 * extension list, and registers on the event bus. When the task reports back, setup builds the
 * footer and fills in the summaries. A RenewEvent closes the screen, and the registration is
 * dropped in onDestroy. Subclasses supply the preference resource, label, expiry key and renew
 * action, and may override the click and change callbacks, which here decline every event.
 */
package com.welsara.baixiaobang.setting;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.welsara.baixiaobang.setting.advance.RenewEvent;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseSherlockPreferenceActivity;
import com.welsara.common.util.CommonTask;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.user.data.columns.UserExtensionColumns;
import com.welsara.modules.user.data.entity.UserExtension;
import com.welsara.modules.user.service.UserExtensionHelper;
import com.welsara.modules.user.service.UserExtensionProviderHelper;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.cyrofen.baoyi.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 续费设置界面基类
 *
 */
public abstract class BaseAdvancedSettingActivity extends BaseSherlockPreferenceActivity implements
        ActivityCustomTitle.ActivityCustomTitleFeature, Preference.OnPreferenceClickListener, Preference.OnPreferenceChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 加载偏好设置
        addPreferencesFromResource(getPreferencesResId());

        // The XML is added before load, because setup looks up every preference by keys that come
        // from it.
        load();

        EventBus.getDefault().register(this);

        // The title bar entry is optional in the XML, hence the null check; tapping it behaves
        // like the back key.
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
    }

    /**
     * The event bus calls this on the main thread. The event's content is ignored, so any
     * RenewEvent finishes the screen.
     */
    public void onEventMainThread(RenewEvent renewEvent) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void load() {

        // doTask reads the user extension list through the provider, and onTaskResult passes the
        // result, which may be null, to setup.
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

    protected abstract int getPreferencesResId();

    protected void setup(List<UserExtension> extensions) {
        // A null result becomes an empty list, so the key lookups below always receive a list.
        if (extensions == null) {
            extensions = new ArrayList<>();
        }

        getListView().setPadding(0, 0, 0, 0);
        // 拦截无用的的分割线
        getListView().setDivider(null);

        // The footer's renew button calls the subclass's renew. The footer is added as a
        // non-selectable list item.
        View customFooter = View.inflate(this, R.layout.pref_advance_footer_renew, null);
        ll_remark = (LinearLayout) customFooter.findViewById(R.id.ll_remark);
        customFooter.findViewById(R.id.renew).setOnClickListener(view -> renew());

        getListView().addFooterView(customFooter, null, false);
        getListView().setHeaderDividersEnabled(false);

        // 高级用户名称
        Preference advanceLabel = findPreference(getString(R.string.pref_advance_title));
        // This key must exist in the loaded XML, or findPreference returns null and this line
        // throws. The same holds for the expiry preference and for every key passed to the helper
        // methods below.
        advanceLabel.setSummary(getAdvancedLabel());

        // 有效期
        String time = UserExtensionProviderHelper.getUserExtensionByKey(getExpTimeParam(), extensions);
        // A non-empty stored value is turned by parseExptime into a millisecond time and shown as
        // year-month-day in the device locale. An empty value is used as the summary unchanged.
        if (!TextUtils.isEmpty(time)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            long exptime = UserExtensionHelper.parseExptime(time);
            time = format.format(exptime);
        }
        Preference outOfDateTitle = findPreference(getString(R.string.pref_advance_out_of_date));
        outOfDateTitle.setSummary(time);

    }

    protected abstract String getAdvancedLabel();

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Declines the event. Subclasses that register listeners through the helpers below are
        // expected to override these two methods.
        return false;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        return false;
    }

    protected void registerPreferenceClickListener(int res) {
        findPreference(getString(res)).setOnPreferenceClickListener(this);
    }

    protected void registerPreferenceChangedListener(int res) {
        findPreference(getString(res)).setOnPreferenceChangeListener(this);
    }

    /**
     * The key must belong to a CheckBoxPreference, or the cast throws.
     */
    protected void setCheckPreferenceStatus(int res, boolean checked) {
        ((CheckBoxPreference) findPreference(getString(res))).setChecked(checked);
    }

    protected abstract String getExpTimeParam();

    LinearLayout ll_remark;

    protected abstract void renew();
}
