/*
 * Shows SMS templates in two swipeable tabs: saved templates read through the provider, and fixed
 * "classical" templates built from string-array resources. Picking a template either returns it to
 * the caller as an activity result or forwards it to GroupSendSmsActivity, depending on the static
 * flag, and then closes the screen. setupViews wires a TabHost and ViewPager through
 * ItemTabAdatper, which creates each tab's fragment once and caches it by class. Each fragment
 * supplies a loader for its list and an adapter that binds title and content and wires the select
 * button. Because flag is static, the launcher used last decides how both tabs behave.
 */
package com.welsara.modules.smscenter.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.common.ui.BaseListFragment;
import com.welsara.common.ui.DetailTabsAdapter;
import com.welsara.common.ui.adapter.BaseTabsPagerAdapter;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.smscenter.data.SmsTemplate;
import com.welsara.modules.smscenter.data.SmsTemplateColumns;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 短信模版界面
 * 
 */
public class SmsTemplateListActivity extends BaseSherlockFragmentActivity implements
        ActivityCustomTitle.ActivityCustomTitleFeature {

    /**
     * Shared by both template tabs. When true, picking a template opens GroupSendSmsActivity with
     * it. When false, the template is returned to the caller as a result.
     * redirectToBackBusiness sets it, and redirectTo and a pick reset it to false.
     */
    public static boolean flag;

    /**
     * Started for a result. Clears flag, so the picked template comes back with RESULT_OK under
     * the "selectionReturn" extra.
     */
    public static void redirectTo(Activity activity, int requestCode) {
        flag = false;

        // Started for a result, so the caller's onActivityResult receives the intent that
        // onClickSelect's else branch passes to setResult.
        Intent intent = new Intent(activity, SmsTemplateListActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    protected BaseFragment mFragment;
    /**
     * These views are filled by ViewUtils.inject in onCreate from the layout's ids and stay null
     * until then.
     */
    @ViewInject(android.R.id.tabhost)
    private TabHost mTabHost;
    @ViewInject(android.R.id.tabs)
    private TabWidget mTabWidget;
    @ViewInject(R.id.pager)
    private ViewPager mViewPager;
    private BaseTabsPagerAdapter mTabsAdapter;

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration titlebar) {
        // The action button shown here is handled by doTitlebarAction.
        titlebar.showTitle("短信中心")
                .showAction("短信群发");
    }

    @Override
    public void doTitlebarAction(View view) {
        // Opens group sending straight from the title bar, without a template and without touching
        // flag.
        GroupSendSmsActivity.redirectTo(this, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_work);
        // Order matters: the layout must be set before injection finds the annotated views, and
        // setupViews must come after injection or it dereferences null fields.
        ViewUtils.inject(this);
        setupViews();
    }

    private void setupViews() {

        // The cast requires the tab strip's layout params to be LinearLayout params; the height is
        // set to the title bar height so both bars match.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTabWidget
                .getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelSize(
                com.welsara.base.R.dimen.comm_titlebar_height);

        // A TabHost found by id must have setup() called before any tab is added.
        mTabHost.setup();
        mTabsAdapter = new ItemTabAdatper(this, mTabHost, mViewPager);

        List<BaseTabsPagerAdapter.TabInfo> tabs = new ArrayList<BaseTabsPagerAdapter.TabInfo>();
        // The order of this array fixes tab positions: position 0 is the saved-template tab and
        // position 1 is the classical tab.
        Collections.addAll(tabs, new BaseTabsPagerAdapter.TabInfo[] {
                new BaseTabsPagerAdapter.TabInfo(SmsTemplateListFragment.class, R.string.sms_customer_template),
                new BaseTabsPagerAdapter.TabInfo(SmsTemplateList2Fragment.class, R.string.sms_classical_template)

                });

        for (BaseTabsPagerAdapter.TabInfo tab : tabs) {
            // Each tab spec is named by the TabInfo tag, and its indicator view is built from the
            // tab's title string resource.
            mTabsAdapter.addTab(
                    mTabHost.newTabSpec(tab.tag).setIndicator(
                            DetailTabsAdapter.getIndicatorView(this, tab.titleRes)),
                    tab);
        }

        // Runs the adapter's page-selected handling for the first tab once, so the initial state
        // matches page 0 without waiting for a swipe.
        mTabsAdapter.onPageSelected(0);
    }

    // 群发短信选择模板
    public void backBusinessCdenterActivity(SmsTemplate smsTemplate) {

    }

    /**
     * Sets the static flag before launching, so this launch and every later one until a pick or
     * redirectTo resets it forward the template to GroupSendSmsActivity.
     */
    public static void redirectToBackBusiness(Activity activity, boolean isChangeActivoty) {
        // Because flag is static, it keeps this value after the activity closes, until
        // onClickSelect or redirectTo overwrites it.
        flag = isChangeActivoty;
        Intent intent = new Intent(activity, SmsTemplateListActivity.class);
        // Started without a request code, so a pick reaches the next screen only through the flag
        // branch of onClickSelect.
        activity.startActivity(intent);
    }

    private class ItemTabAdatper extends BaseTabsPagerAdapter {

        /**
         * Keyed by fragment class, so each tab class gets one fragment per adapter, and repeated
         * getItem calls for a position return the same instance.
         */
        private HashMap<Class<?>, Fragment> mFragments = new HashMap<Class<?>, Fragment>();

        public ItemTabAdatper(FragmentActivity activity, TabHost tabHost, ViewPager pager) {
            super(activity, tabHost, pager);
        }

        @Override
        public Fragment getItem(int position) {

            TabInfo info = mTabs.get(position);
            if (mFragments.get(info.clss) != null) {
                return mFragments.get(info.clss);
            }
            // Builds the fragment through its public no-argument constructor, passing the tab's
            // arguments.
            Fragment fragment = newInstance(info.clss, info.args);
            if (fragment == null) {

                // Falls back to the support library's instantiate by class name.
                fragment = Fragment.instantiate(getContext(), mTabs.get(position).clss.getName());
            }
            mFragments.put(info.clss, fragment);

            return fragment;
        }

        public Fragment newInstance(Class<? extends BaseFragment> fragmentClz, Bundle args) {
            try {
                // Needs a public no-argument constructor; any reflection failure is rethrown as an
                // unchecked RuntimeException.
                BaseFragment f = fragmentClz.getConstructor().newInstance();
                // A null args value is replaced by an empty Bundle, so the fragment's arguments
                // are never null after this call.
                f.setArguments(args == null ? new Bundle() : args);
                return f;
            } catch (Exception e) {
                // for view pager
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);
        }
    }

    /* Sms 模版 */
    public static class SmsTemplateListFragment extends BaseListFragment<SmsTemplate> {

        public static synchronized SmsTemplateListFragment newInstance(Context context) {
            SmsTemplateListFragment fragment = new SmsTemplateListFragment();
            return fragment;
        }

        @Override
        protected void setupCacheViews() {
            super.setupCacheViews();
            // Injects annotated views inside the cached content view; the create button opens the
            // editor for a new template.
            ViewUtils.inject(mCacheView);
            mCacheView.findViewById(R.id.btn_sms_template_create).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SmsTemplateCreateActivity.redirectTo(getActivity());
                        }
                    });
        }

        @Override
        protected void makeAdapterInstance() {
            mAdapter = new SmsTeamplateListAdapter(getActivity(), null);
        }

        @Override
        protected ViewGroup getEmptyView() {
            // Both tabs show the same icon and title when their list is empty.
            return new EmptyView(getActivity(), null, null, R.drawable.ic_track_task_empty,
                    R.string.empty_title_sms_template, 0);
        }

        @Override
        protected int getViewLayoutRes() {

            // This layout holds the create button looked up in setupCacheViews; the classical tab
            // does not override it.
            return R.layout.sms_template_list_contentview;
        }

        @Override
        public Loader<TaskLoader.LoaderResult<List<SmsTemplate>>> onCreateLoader(int id, Bundle args) {
            return new SmsTemplateLoader(getActivity());
        }

        private static class SmsTemplateLoader extends TaskLoader<List<SmsTemplate>> {

            public SmsTemplateLoader(Context context) {
                super(context);
            }

            @Override
            protected List<SmsTemplate> doLoading() {
                // Only rows whose delete_flag is 0 are returned, ordered by seq_id ascending. For
                // example, rows with seq_id 3, 1 and 2 that are all undeleted appear as 1, 2, 3.
                List<SmsTemplate> list = ProviderFactory.getProvider(SmsTemplateColumns.INSTANCE)
                        .getList("delete_flag = 0",
                                "seq_id asc");
                return list;
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SmsTemplate data = mAdapter.getItem(position);
        }

        class SmsTeamplateListAdapter extends
                AbsBaseAdapter<SmsTemplate, AbsBaseAdapter.ViewHolder> {

            public SmsTeamplateListAdapter(Context context, List<SmsTemplate> data) {
                super(context, data);
            }

            @Override
            protected View getConvertView(int position) {
                return View.inflate(getContext(), R.layout.smstemplate_list_item, null);
            }

            @Override
            protected void convert(AbsBaseAdapter.ViewHolder holder, final SmsTemplate item, int position) {
                // Both listeners are set again on every bind because row views are reused; each
                // listener then refers to the item currently shown in that row.
                View layout_content = holder.getView(R.id.layout_content);
                TextView tv_smstemplate_content = (TextView) holder
                        .getView(R.id.tv_smstemplate_content);
                TextView tv_smstemplate_title = (TextView) holder.getView(R.id.tv_smstemplate_title);
                TextView btn_select = (TextView) holder.getView(R.id.btn_select);

                tv_smstemplate_content.setText(item.getMessageContent());
                tv_smstemplate_title.setText(item.getMessageTitle());

                // append click listener
                btn_select.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onClickSelect(item);
                    }
                });

                layout_content.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onClickEdit(item);
                    }
                });

            }
        }

        // 点击选中按钮，处理
        protected void onClickSelect(SmsTemplate smsTemplate) {

            // When flag is true, the template goes to a newly started GroupSendSmsActivity under
            // "selectionReturn" instead of becoming a result.
            if (flag) {
                Intent intent = new Intent(getContext(), GroupSendSmsActivity.class);
                intent.putExtra("selectionReturn", smsTemplate);
                startActivity(intent);
                GroupSendSmsActivity.isBusinessCenter = true;
                // Reset so that a later launch not made through redirectToBackBusiness returns
                // its selection as a result.
                flag = false;
            } else {
                // The caller reads the picked template from the "selectionReturn" extra of a
                // RESULT_OK result.
                Intent intent = new Intent();
                intent.putExtra("selectionReturn", smsTemplate);
                getActivity().setResult(RESULT_OK, intent);
            }

            // The screen closes in both branches, so one pick ends the selection.
            getActivity().finish();
        }

        // 点击整个条目，处理
        protected void onClickEdit(SmsTemplate smsTemplate) {

            // Opens the editor with the tapped template; only this tab wires a row tap to editing.
            SmsTemplateCreateActivity.redirectTo(getActivity(), smsTemplate);
        }
    }

    /* Sms jingdian模版 */
    public static class SmsTemplateList2Fragment extends BaseListFragment<SmsTemplate> {

        @Override
        protected void makeAdapterInstance() {
            // The classical tab uses its own adapter whose rows wire only the select button.
            mAdapter = new SmsTeamplateList2Adapter(getActivity(), null);
        }

        @Override
        protected ViewGroup getEmptyView() {
            return new EmptyView(getActivity(), null, null, R.drawable.ic_track_task_empty,
                    R.string.empty_title_sms_template, 0);
        }

        class SmsTeamplateList2Adapter extends
                AbsBaseAdapter<SmsTemplate, AbsBaseAdapter.ViewHolder> {

            public SmsTeamplateList2Adapter(Context context, List<SmsTemplate> data) {
                super(context, data);
            }

            @Override
            protected View getConvertView(int position) {
                return View.inflate(getContext(), R.layout.smstemplate_list_item, null);
            }

            @Override
            protected void convert(AbsBaseAdapter.ViewHolder holder, final SmsTemplate item, int position) {

                // layout_content gets no listener here, so tapping a classical template's row does
                // nothing; only btn_select acts.
                TextView tv_smstemplate_content = (TextView) holder
                        .getView(R.id.tv_smstemplate_content);
                TextView tv_smstemplate_title = (TextView) holder.getView(R.id.tv_smstemplate_title);
                TextView btn_select = (TextView) holder.getView(R.id.btn_select);

                tv_smstemplate_content.setText(item.getMessageContent());
                tv_smstemplate_title.setText(item.getMessageTitle());

                // append click listener
                btn_select.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        onClickSelect(item);
                    }
                });
            }
        }

        // 点击选中按钮，处理
        protected void onClickSelect(SmsTemplate smsTemplate) {

            // Same branching as the saved-template tab: forward and clear flag, or return the
            // template as RESULT_OK.
            if (flag) {
                Intent intent = new Intent(getContext(), GroupSendSmsActivity.class);
                intent.putExtra("selectionReturn", smsTemplate);
                startActivity(intent);
                flag = false;
                GroupSendSmsActivity.isBusinessCenter = true;
            } else {
                Intent intent = new Intent();
                intent.putExtra("selectionReturn", smsTemplate);
                getActivity().setResult(RESULT_OK, intent);
            }
            getActivity().finish();
        }

        @Override
        public Loader<TaskLoader.LoaderResult<List<SmsTemplate>>> onCreateLoader(int id, Bundle args) {
            // The classical list comes from resources rather than the provider, so it cannot be
            // changed at run time.
            return new SmsClassicalTemplateLoader(getActivity());
        }
    }

    /* 经典短信模版 */
    private static class SmsClassicalTemplateLoader extends TaskLoader<List<SmsTemplate>> {

        public SmsClassicalTemplateLoader(Context context) {
            super(context);
        }

        @Override
        protected List<SmsTemplate> doLoading() {

            // Entry i of each array forms one template. For example, three content strings give
            // three templates with titles[0..2]. The titles array must have at least as many
            // entries as contents, or indexing throws ArrayIndexOutOfBoundsException.
            List<SmsTemplate> list = new ArrayList<SmsTemplate>();
            String[] messageContents = getContext().getResources().getStringArray(
                    R.array.sms_template_contents);
            String[] messageTitles = getContext().getResources().getStringArray(
                    R.array.sms_template_titles);
            for (int i = 0; i < messageContents.length; i++) {
                // Only the content and title are set on these templates; no stored fields such as
                // seq_id are filled.
                SmsTemplate template = new SmsTemplate();
                template.setMessageContent(messageContents[i]);
                template.setMessageTitle(messageTitles[i]);
                list.add(template);
            }
            return list;
        }
    }
}
