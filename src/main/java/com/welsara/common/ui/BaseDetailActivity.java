/*
 * Base for detail screens of one record, identified by an id and an association type passed in the
 * launching intent. onCreate checks both, registers a receiver, lets the subclass inflate its
 * content into a ViewStub, sets up the header and tab host, then starts a load. onLoadFinished
 * stores the entity, lets the subclass fill the details and builds the tab pager the first time
 * only. The receiver finishes the screen on the close action and reloads on any other action in
 * the sync filter.
 */
package com.welsara.common.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TabHost;
import android.widget.TextView;

import com.welsara.base.helper.Unregister;
import com.welsara.base.loader.TaskLoader;
import com.welsara.base.loader.TaskLoaderCallbacks;
import com.welsara.base.sync.SyncStatusReceiver;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.common.ui.adapter.BaseTabsPagerAdapter;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDetailActivity<T> extends BaseSherlockFragmentActivity
        implements TaskLoaderCallbacks<T> {

    protected final String TAG = getClass().getSimpleName();

    /**
     * Broadcast by closeActivity. Each instance whose receiver is registered finishes when it
     * arrives.
     */
    public static final String ACTIVITY_CLOSE_ACTION = "com.welsara.common.ui.BaseDetailAcitity.close";

    /**
     * The same key holds an int tab index in the launching intent and a String tab tag in the
     * saved instance state.
     */
    public static final String KEY_TAB_POSI = "tab";

    protected TextView mTitleTv;
    protected int mTableId, mType;
    protected TabHost mTabHost;
    protected SlideControlViewPager mViewPager;
    protected DetailTabsAdapter mTabsAdapter;
    protected T mEntity;
    /**
     * Tab tag restored from the saved state. In initTabsPager it takes precedence over the tab
     * index from the intent.
     */
    private String mSavedTabTag;

    /**
     * The type goes under "assoc_type" and the tab under KEY_TAB_POSI. Both id and type must be
     * nonzero, or onCreate finishes at once.
     */
    public static void redirectToDetail(Context context, int id, int type, int tab,
            Class<? extends BaseDetailActivity<?>> clz) {
        Intent intent = new Intent(context, clz);
        intent.putExtra(BaseColumns._ID, id);
        intent.putExtra("assoc_type", type);
        intent.putExtra(KEY_TAB_POSI, tab);
        context.startActivity(intent);
    }

    public static void closeActivity(Context context) {
        Intent i = new Intent();
        i.setAction(ACTIVITY_CLOSE_ACTION);
        context.sendBroadcast(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSavedTabTag = savedInstanceState != null ? savedInstanceState.getString(KEY_TAB_POSI) : null;

        mTableId = getIntent().getIntExtra(BaseColumns._ID, 0);
        mType = getIntent().getIntExtra("assoc_type", 0);

        // Absent extras read as 0. Either one missing closes the screen before any receiver or
        // view is set up.
        if (mTableId == 0 || mType == 0) {
            finish();
            return;
        }

        registerBroadcast();

        setContentView(R.layout.base_detail_contentview);
        ViewStub detailViewStub = (ViewStub) findViewById(R.id.detail_viewstub);

        // The subclass inflates its detail content into the stub. The tab host and header views
        // are found afterwards by setupViews.
        renderView(detailViewStub);

        setupViews();
        // Starts the load whose result arrives in onLoadFinished.
        reload();

        ViewUtils.inject(this);
    }

    private void registerBroadcast() {
        BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                    return;
                }
                // The action is already known to be non-empty here. Every other action in the
                // filter, such as the sync status actions, triggers a reload.
                if (intent.getAction().equals(ACTIVITY_CLOSE_ACTION)) {
                    finish();
                } else {
                    reload();
                }
            }
        };
        IntentFilter filter = SyncStatusReceiver.getFilter();
        filter.addAction(ACTIVITY_CLOSE_ACTION);
        registerReceiver(mReceiver, filter);
        // Removal of the receiver is handed to the base class through unregisterLater instead of
        // being done here.
        unregisterLater(new Unregister.UnregisterCallback() {
            @Override
            public void doUnregister() {
                unregisterReceiver(mReceiver);
            }
        });
    }

    private int getSelectedTab() {
        int defaultTab = getIntent().getIntExtra(KEY_TAB_POSI, -1);
        // -1 means the intent carried no tab. In that case the subclass default is used; an intent
        // tab of 2 returns 2.
        return defaultTab == -1 ? getDefaultTab() : defaultTab;
    }

    protected void reload() {
        getLoaderSupport().load(this);
    }

    protected void setupViews() {
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup();

        mViewPager = (SlideControlViewPager) findViewById(R.id.pager);
        mViewPager.setPagingEnabled(false);
        mTitleTv = (TextView) findViewById(R.id.details_title);
        // A return of -1 keeps whatever title the layout already has.
        if (getTitleRes() != -1) {
            mTitleTv.setText(getTitleRes());
        }
        findViewById(R.id.details_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.details_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuPopup(v);
            }
        });
    }

    private void initTabInfos() {
        for (BaseTabsPagerAdapter.TabInfo info : getTabInfoList()) {
            mTabsAdapter.addTab(mTabHost.newTabSpec(info.tag)
                    .setIndicator(DetailTabsAdapter.getIndicatorView(this, info.titleRes)), info);
        }
    }

    protected abstract int getDefaultTab();

    protected abstract void renderView(ViewStub product_viewstub);

    protected abstract void initDetails();

    protected abstract void showMenuPopup(View v);

    /**
     * The default list is empty, so no tabs are added and initTabsPager selects nothing.
     */
    protected List<BaseTabsPagerAdapter.TabInfo> getTabInfoList() {
        return new ArrayList<BaseTabsPagerAdapter.TabInfo>();
    }

    protected abstract int getTitleRes();

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The tag is saved rather than the index because initTabsPager restores the tab by tag.
        outState.putString(KEY_TAB_POSI, mTabHost.getCurrentTabTag());
    }

    @Override
    public void onLoadFinished(Loader<TaskLoader.LoaderResult<T>> loader,
            TaskLoader.LoaderResult<T> result) {

        // A failed load or a null entity closes the screen.
        if (!result.isSuccess() || result.getData() == null) {
            finish();
            return;
        }

        mEntity = result.getData();

        // initDetails runs on every finished load, including reloads caused by broadcasts. The
        // tabs are built only on the first one.
        initDetails();
        initTabsPager();
    }

    private void initTabsPager() {
        // The null check builds the adapter and tabs once. Later reloads keep the existing tabs
        // and the current selection.
        if (mTabsAdapter == null) {
            mTabsAdapter = new DetailTabsAdapter(this, mTabHost, mViewPager);
            mTabsAdapter.setAssocTableId(mTableId);
            mTabsAdapter.setAssocType(mType);
            initTabInfos();
            // A saved tag wins over the intent's tab. For example, after a recreation with saved
            // tag "b", tab "b" is selected even if the intent asked for 0. With no tabs, neither
            // branch runs.
            if (mTabsAdapter.getCount() > 0 && mSavedTabTag != null) {
                mTabHost.setCurrentTabByTag(mSavedTabTag);
                mTabsAdapter.onPageSelected(mTabHost.getCurrentTab());
            } else if (mTabsAdapter.getCount() > 0 && getSelectedTab() != -1) {
                mTabsAdapter.onPageSelected(getSelectedTab());
            }
        }
    }

    /**
     * Returns null until the first successful load.
     */
    public T getT() {
        return mEntity;
    }

}
