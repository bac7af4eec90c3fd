/*
 * Sets up a title bar inside an Activity from a configuration that the Activity fills in.
 * resetTitlebar acts only on activities implementing ActivityCustomTitleFeature: it creates a
 * TitlebarConfiguration, passes it to the activity's configTitlebar and then applies it to views
 * found by fixed ids. Those views are the title text, a back area and an optional right-side
 * action shown as a label or an icon. Clicks go back to the activity through
 * ActivityCustomTitleSupport, so the activity must implement that interface too; the applied
 * configuration stays readable through getConfig.
 */
package com.welsara.base.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.welsara.base.R;
import com.welsara.base.util.Logger;

/**
 * 提供一个Activity小头 Handle类
 */
public class ActivityCustomTitle {
    private static final String TAG = "ActivityCustomTitle";

    /**
     * Null until resetTitlebar runs; a non-null value marks the title bar as already set up.
     */
    private TitlebarConfiguration mConfig;

    private Activity mActivity;

    public ActivityCustomTitle(Activity activity) {
        mActivity = activity;
    }

    public void configTitlebar() {
        if (!(mActivity instanceof ActivityCustomTitleFeature))
            return;

    }

    public void resetTitlebar() {
        if (!(mActivity instanceof ActivityCustomTitleFeature))
            return;

        // Second and later calls only log a warning, so views are set up once per helper and a
        // later call cannot change them.
        if (mConfig != null) {
            Logger.w(TAG, "resetTitlebar called duplicateddu");
            return;
        }

        final ActivityCustomTitleFeature featureActivity = (ActivityCustomTitleFeature) mActivity;
        mConfig = new TitlebarConfiguration();
        // The activity fills the configuration through its chained setters before any view is
        // touched.
        featureActivity.configTitlebar(mConfig);

        // Throws ClassCastException when the activity implements ActivityCustomTitleFeature but
        // not ActivityCustomTitleSupport.
        final ActivityCustomTitleSupport customTitleSupport = (ActivityCustomTitleSupport) mActivity;

        TextView textTitle = (TextView) mActivity.findViewById(R.id.titlebar_title);
        if (textTitle != null) {
            // A title resource id above 0 wins over the title text; with neither set, the layout's
            // own text stays.
            if (mConfig.getTitleRes() > 0) {
                textTitle.setText(mConfig.getTitleRes());
            } else if (mConfig.getTitleText() != null) {
                textTitle.setText(mConfig.getTitleText());
            }
        }
        View left_layout = mActivity.findViewById(R.id.titlebar_left_layout);
        if (left_layout != null) {
            // Wired whenever the view exists, whatever the configuration says.
            left_layout.setOnClickListener(v -> customTitleSupport.doBackAction(v));
        }
        View right_layout = mActivity.findViewById(R.id.titlebar_right_layout);
        if (right_layout != null) {
            boolean actionEnabled = mConfig.isActionEnabled();
            // Actions start enabled, so the right area is hidden only after disableAction.
            if (actionEnabled) {
                // A label wins over an icon: once a label resource or text is set, showActionIcon
                // has no effect.
                if (mConfig.isActionLabelEnabled()) {
                    TextView text = (TextView) mActivity.findViewById(R.id.titlebar_right_text);
                    // A resource id above 0 wins over the text; empty text leaves the label's
                    // visibility as the layout defines it.
                    if (mConfig.getActionRes() > 0) {
                        text.setText(mConfig.getActionRes());
                        text.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(mConfig.getActionText())) {
                        text.setText(mConfig.getActionText());
                        text.setVisibility(View.VISIBLE);
                    }
                } else if (mConfig.isActionIconEnabled()) {
                    ImageButton actionIcon = (ImageButton) mActivity
                            .findViewById(R.id.titlebar_right_icon);

                    // 0 keeps the icon from the layout; either way the icon is shown and the label
                    // hidden.
                    if (mConfig.getActionIcon() != 0) {
                        ImageButton titlebar_right_icon = (ImageButton) mActivity
                                .findViewById(R.id.titlebar_right_icon);
                        titlebar_right_icon.setImageResource(mConfig.getActionIcon());
                    }

                    actionIcon.setVisibility(View.VISIBLE);
                    mActivity.findViewById(R.id.titlebar_right_text).setVisibility(View.GONE);
                }

                // Set whether a label, an icon or neither was configured.
                right_layout.setOnClickListener(v -> customTitleSupport.doTitlebarAction(v));

                // 0 keeps the layout background, -1 removes it, and any other value is loaded as a
                // drawable resource.
                if (mConfig.getActionSelector() != 0) {
                    // -1 清除背景
                    right_layout.setBackgroundDrawable(mConfig.getActionSelector() != -1 ? mActivity.getResources().getDrawable(mConfig.getActionSelector()) : null);
                }
            } else {
                right_layout.setVisibility(View.GONE);
            }
        }
    }

    public TitlebarConfiguration getConfig() {
        return mConfig;
    }


    public interface ActivityCustomTitleFeature {
        void configTitlebar(TitlebarConfiguration config);
    }

    public interface ActivityCustomTitleSupport extends TitlebarActionListener {
        void doBackAction(View view);
    }

    public interface TitlebarActionListener {
        void doTitlebarAction(View view);
    }


    /**
     * An inner class, so each instance belongs to an ActivityCustomTitle; every setter returns
     * this for chaining. All values start at 0, null or false except mActionEnabled.
     */
    public class TitlebarConfiguration {

        private int mTitleRes;
        private String mTitleText;

        private int mActionRes;
        private String mActionText;

        private boolean mActionEnabled = true;
        private boolean mActionIconEnabled;

        private int mBgRes;

        private int mActionSelector;

        private int mLeftActionSelector;

        private int mActionIcon;

        public TitlebarConfiguration showTitle(int titleRes) {
            mTitleRes = titleRes;
            return this;
        }

        public TitlebarConfiguration showTitle(String title) {
            mTitleText = title;
            return this;
        }

        public TitlebarConfiguration disableAction() {
            mActionEnabled = false;
            return this;
        }

        public TitlebarConfiguration showAction(int actionRes) {
            mActionRes = actionRes;
            return this;
        }

        public TitlebarConfiguration showAction(String action) {
            mActionText = action;
            return this;
        }

        public TitlebarConfiguration setTitleBarBgRes(int bgRes) {
            mBgRes = bgRes;

            return this;
        }

        public TitlebarConfiguration setActionSelector(int bgSelector) {
            mActionSelector = bgSelector;

            return this;
        }

        public TitlebarConfiguration setLeftActionSelector(int bgSelector) {
            mLeftActionSelector = bgSelector;
            return this;
        }

        public TitlebarConfiguration setActionIcon(int act_icon_res) {
            mActionIcon = act_icon_res;
            return this;
        }

        public TitlebarConfiguration showActionIcon() {
            mActionIconEnabled = true;
            return this;
        }

        public int getTitleRes() {
            return mTitleRes;
        }

        public String getTitleText() {
            return mTitleText;
        }

        public boolean isActionEnabled() {
            return mActionEnabled;
        }

        public int getActionRes() {
            return mActionRes;
        }

        public String getActionText() {
            return mActionText;
        }

        public boolean isActionLabelEnabled() {
            // Also true for empty text, which then shows no label and still keeps the icon hidden.
            return mActionRes > 0 || mActionText != null;
        }

        public boolean isActionIconEnabled() {
            return mActionIconEnabled;
        }

        public int getBgRes() {
            return mBgRes;
        }

        public int getActionSelector() {
            return mActionSelector;
        }

        public int getActionIcon() {
            return mActionIcon;
        }

        public int getLeftActionSelector() {
            return mLeftActionSelector;
        }
    }
}
