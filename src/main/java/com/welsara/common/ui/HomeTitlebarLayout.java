/*
 * Home-screen title bar showing a title, an action button and a sync area with a rotating
 * indicator, hint text and the last sync time. Construction inflates the layout, injects the
 * annotated views and registers a receiver for sync start and stop broadcasts. Those broadcasts
 * set the app-wide syncing flag before the views read it. Tapping the sync area checks the storage
 * plan, the network and the auto-sync setting before a sync is requested. Search slide animations
 * go to a helper that is built lazily over a layout the host supplies.
 */
package com.welsara.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.baixiaobang.setting.SettingActivity;
import com.welsara.baixiaobang.setting.advance.AdvancedType;
import com.welsara.baixiaobang.setting.advance.CloudStoragePwdHelper;
import com.welsara.base.datasync.batch.action.BatchSyncActionImpl;
import com.welsara.base.helper.Unregister;
import com.welsara.base.helper.UnregisterHelper;
import com.welsara.base.sync.Sync;
import com.welsara.base.sync.SyncStatusReceiver;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.base.util.TelephoneUtil;
import com.welsara.common.ui.menu.PopupMenu;
import com.welsara.common.util.MyUtils;
import com.welsara.common.util.TextUtil;
import com.welsara.config.UConfig;
import com.welsara.customize.datasync.batch.BatchSync;
import com.welsara.customize.datasync.batch.BatchSyncArgsStorageCustomization;
import com.welsara.customize.datasync.batch.BatchSyncConfig;
import com.welsara.modules.user.service.UserExtensionHelper;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class HomeTitlebarLayout extends LinearLayout {

    @ViewInject(R.id.sync_layout)
    private LinearLayout mSyncLayout;

    @ViewInject(R.id.sync_last_time)
    private TextView mSyncLastTime;

    @ViewInject(R.id.home_titlebar_action)
    private ImageView mActionMenu;

    @ViewInject(R.id.home_titlebar_title)
    private TextView mTitleTextView;

    /**
     * Layout moved by the search animations. It stays null until setSearchAnimLayout is called,
     * and while it is null both animation methods do nothing.
     */
    private ViewGroup mSearchAnimLayout;

    private SearchAnimationHelper mSearchAnimation;

    private PopupMenu mPopupMenu;

    /**
     * When set, this listener takes precedence over the popup on action-button clicks.
     */
    private ActivityCustomTitle.TitlebarActionListener mActionListener;

    private OnSearchInAnimaionEnd mOnSearchInAnimaionEnd;

    @ViewInject(R.id.sync_hint)
    private TextView mSyncHintTextView;

    public HomeTitlebarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public HomeTitlebarLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @ViewInject(R.id.sync_indicator)
    private ImageView mSyncIndicator;

    /**
     * Inflation must come before injection because the annotated fields are looked up in the
     * inflated content. The receiver is registered before the first refresh, so a status change
     * arriving during construction still reaches the views.
     */
    private void init() {
        View contentView = inflate(getContext(), R.layout.home_titlebar_layout, this);
        ViewUtils.inject(this, contentView);
        registerBroadcast();
        refreshByCurrentSyncStatus();
    }

    /**
     * * 注册广播 *
     */
    private void registerBroadcast() {
        // The host context is cast to Unregister.UnregisterSupport, so this view can only be
        // created in a context that implements it.
        UnregisterHelper.register(getContext(), (Unregister.UnregisterSupport) getContext(), new SyncStatusReceiver(BatchSyncActionImpl.class) {

            @Override
            protected void onSyncStart(Context context, String status, Sync.StartMode startMode) {
                // The global flag is set before resetSyncView because startRotateAnim only
                // animates while the flag is true; in the reverse order the indicator would stay
                // still.
                BaseApplication.getInstance().setSyncProcessing(true);
                resetSyncView(true);
            }

            @Override
            protected void onSyncStop(Context context, String status, Sync.StartMode startMode) {
                // The flag is cleared first for the same reason: clearRotateAnim only acts when it
                // is false. The last sync time is reread once the sync stops.
                BaseApplication.getInstance().setSyncProcessing(false);
                resetSyncView(false);
                resetLastSyncTime();
            }
        }, SyncStatusReceiver.getFilter());
    }

    /**
     * A listener set through setActionListener wins over the popup. With neither set, the click
     * does nothing.
     */
    @OnClick(R.id.home_titlebar_action)
    private void showMenu(View anchor) {
        if (mActionListener != null) {
            mActionListener.doTitlebarAction(anchor);
        } else if (mPopupMenu != null) {
            mPopupMenu.showAtLocation(anchor);
        }
    }

    /**
     * Showing the sync area hides the action button; hiding the sync area leaves the button as it
     * was.
     */
    public void showSyncLayout(boolean show) {
        mSyncLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        if (show) {
            mActionMenu.setVisibility(View.GONE);
        }
    }

    /**
     * Slides the search layout up by the titlebar height. Does nothing until a search layout has
     * been set.
     */
    public void showInAnimation() {
        if (getSearchAnimation() != null) {
            getSearchAnimation().inAnimation(getResources().getDimensionPixelSize(com.welsara.base.R.dimen.comm_titlebar_height));
        }
    }


    /**
     * Moves the search layout back down over the same titlebar height.
     */
    public void showOutAnimation() {
        if (getSearchAnimation() != null) {
            getSearchAnimation().outAnimation(getResources().getDimensionPixelSize(com.welsara.base.R.dimen.comm_titlebar_height));
        }
    }

    /**
     * Built on first use and kept afterwards. When an out-animation ends, the layout's animation
     * is cleared and a relayout requested. The helper then accepts the next in-animation and
     * ignores further out requests until one has run.
     */
    private SearchAnimationHelper getSearchAnimation() {
        if (mSearchAnimLayout == null) {
            return null;
        }

        if (mSearchAnimation == null) {
            mSearchAnimation = new SearchAnimationHelper(mSearchAnimLayout);
            mSearchAnimation.setAnimationListener(new SearchAnimationHelper.SearchAnimationListener() {

                @Override
                public void outAnimationEnd() {
                    mSearchAnimLayout.clearAnimation();
                    requestLayout();
                }

                @Override
                public void inAnimationEnd() {
                    if (mOnSearchInAnimaionEnd != null) {
                        mOnSearchInAnimaionEnd.onInAnimationEnd();
                    }
                }
            });
        }

        return mSearchAnimation;

    }


    public HomeTitlebarLayout showTitle(String title) {
        mTitleTextView.setText(title);
        return this;
    }

    /**
     * Assigning a popup also makes the action button visible, while setActionListener leaves
     * visibility alone.
     */
    public HomeTitlebarLayout setActionPopup(PopupMenu popupMenu) {
        mPopupMenu = popupMenu;
        mActionMenu.setVisibility(View.VISIBLE);
        return this;
    }


    public HomeTitlebarLayout setActionListener(ActivityCustomTitle.TitlebarActionListener listener) {
        mActionListener = listener;
        return this;
    }

    public HomeTitlebarLayout setActionRes(int actionRes) {
        mActionMenu.setImageResource(actionRes);
        mActionMenu.setVisibility(View.VISIBLE);
        return this;
    }

    public HomeTitlebarLayout disableAction() {
        mActionMenu.setVisibility(View.GONE);
        return this;
    }

    public ImageView getActionMenu() {
        return mActionMenu;
    }

    /**
     * A stored time of 0 means no sync has been recorded, so the label is hidden. Otherwise it
     * shows the time after the prefix, e.g. March 7 at 14:05 becomes 03-07 14:05.
     */
    private void resetLastSyncTime() {
        long l = BatchSyncArgsStorageCustomization.getLastSyncTime(getContext());
        String d = null;
        if (l != 0) {
            d = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(l);
            mSyncLastTime.setVisibility(VISIBLE);
        } else {
            mSyncLastTime.setVisibility(GONE);
        }

        mSyncLastTime.setText(String.format("上次 %s", d));
    }

    /**
     * Matches the views to the app-wide flag: spinning while a sync runs, otherwise stopped with
     * the last sync time shown.
     */
    private void refreshByCurrentSyncStatus() {
        if (BaseApplication.getInstance().isSyncProcessing()) {
            resetSyncView(true);
        } else {
            resetSyncView(false);
            resetLastSyncTime();
        }
    }

    /**
     * Checks run in order, and each failure ends the click with a toast: first an expired
     * cloud-storage plan, then no network. If auto-sync is off, a dialog asks to enable it. Only
     * when the enable call succeeds are the local setting and the batch sync config switched on
     * before syncing. If auto-sync is already on, checkAutoSync runs directly.
     */
    @OnClick(R.id.sync_layout)
    private void manualSync(View v) {

        if (UConfig.isCloudstorageOutOfTime()) {
            MyUtils.showToast("请升级到" + AdvancedType.CloudStorage.label);
            return;
        }

        if (!TelephoneUtil.isNetworkAvailable(getContext())) {
            TextUtil.makeShortToast(getContext(), R.string.net_connection_error);
            return;
        }

        if (!SettingActivity.autoSync()) {
            ViewFactory.getAlertDialog(getContext(), "开启数据同步", "数据同步功能处于被关闭状态，是否开启数据同步功能?", (dialog, which) -> {
                UserExtensionHelper.enableSyncSetting(getContext(), true, new UserExtensionHelper.UserExtensionResultCallback() {
                    @Override
                    public void callback(boolean success) {
                        if (success) {
                            // 修改本地Setting
                            SettingActivity.manualOpenAutoSync(true);
                            BatchSyncConfig.setSyncAutomatically(true);
                            UserExtensionHelper.checkAutoSync(getContext(), new CloudStoragePwdHelper.StoragePwdResultCallback() {
                                @Override
                                public void callback(boolean success) {
                                    // sync() is called whatever success value checkAutoSync
                                    // reports.
                                    sync();
                                }
                            }, true);
                        }
                    }
                });
            }, null).show();
        } else {
            UserExtensionHelper.checkAutoSync(getContext(), new CloudStoragePwdHelper.StoragePwdResultCallback() {
                @Override
                public void callback(boolean success) {
                    sync();
                }
            }, true);
        }
    }

    /**
     * A sync already in progress is not requested again; instead the user gets a toast and the
     * indicator animation is restarted.
     */
    private void sync() {
        if (!BaseApplication.getInstance().isSyncProcessing()) BatchSync.manualSyncImmediateIfAvailable(getContext());
        else {
            TextUtil.makeShortToast(getContext(), R.string.sync_right_now);
            startRotateAnim();
        }

    }

    private void resetSyncView(boolean isSyncing) {
        if (isSyncing) {
            startRotateAnim();
        } else {
            clearRotateAnim();
        }
    }

    /**
     * Only acts while the flag says a sync is running. Any current animation is cleared first so
     * the rotation restarts from the beginning.
     */
    public void startRotateAnim() {
        if (BaseApplication.getInstance().isSyncProcessing()) {
            if (mSyncIndicator.getAnimation() != null) {
                mSyncIndicator.clearAnimation();
            }
            mSyncIndicator.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.icon_rotate));
            mSyncHintTextView.setText(getContext().getString(R.string.sync_right_now));
        }
    }

    /**
     * Only acts when the flag says no sync is running, so a call made while the flag is still set
     * leaves the indicator spinning.
     */
    private void clearRotateAnim() {
        if (!BaseApplication.getInstance().isSyncProcessing()) {
            if (mSyncIndicator.getAnimation() != null) {
                mSyncIndicator.clearAnimation();
            }
            mSyncHintTextView.setText(getContext().getString(R.string.sync_account));
        }
    }

    /**
     * Setting another layout after the helper has been built does not retarget it, because the
     * helper keeps the layout it was created with.
     */
    public HomeTitlebarLayout setSearchAnimLayout(ViewGroup layout) {
        mSearchAnimLayout = layout;
        return this;
    }

    public HomeTitlebarLayout setOnSearchInAnimaionEnd(OnSearchInAnimaionEnd listener) {
        mOnSearchInAnimaionEnd = listener;
        return this;
    }

    /**
     * Lets the host react once the search layout has finished sliding in.
     */
    public interface OnSearchInAnimaionEnd {
        void onInAnimationEnd();
    }
}
