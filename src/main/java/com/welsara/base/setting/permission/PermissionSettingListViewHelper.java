/*
 * Runs the permission list screen for a host activity. showSettings gets configs from
 * PermissionSetting and inflates one row per config into container_layout, tagging each row with
 * its index. A tap launches the vendor's management activity. If the config has an overlay, the
 * overlay activity is opened and its result reaches onActivityResult; otherwise the row is marked
 * done at once. In login mode, the screen finishes with RESULT_OK once every item is triggered.
 * The host must forward its onActivityResult here for overlay results to count.
 */
package com.welsara.base.setting.permission;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welsara.base.R;

import java.util.List;

public class PermissionSettingListViewHelper {

    /**
     * Written by startListActivity and read in the constructor; it defaults to false when absent.
     */
    private static final String EXTRA_ON_LOGIN = "on_login";
    /**
     * Request code for opening the list screen; the caller gets RESULT_OK back under it when all
     * items are done in login mode.
     */
    public static final int REQUEST_CODE = 8193;

    private Activity mActivity;
    private View mContentView;

    private boolean mOnLogin;
    private LinearLayout mContainer;

    private Class<? extends Activity> mOverlayActiviytClass;

    private List<PermissionSettingItemConfig> mConfigs;

    public static void startListActivity(Activity activity, boolean onLogin, Class<?> cls) {
        Intent intent = new Intent(activity, cls);
        intent.putExtra(EXTRA_ON_LOGIN, onLogin);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public PermissionSettingListViewHelper(Activity activity,
                                           View contentView, Class<? extends Activity> cls) {
        mActivity = activity;
        mContentView = contentView;
        mOverlayActiviytClass = cls;
        // Read from the host activity's intent at construction time, so that intent must already
        // carry the extra.
        mOnLogin = mActivity.getIntent().getBooleanExtra(EXTRA_ON_LOGIN, false);
    }

    public void showSettings() {
        mConfigs = new PermissionSetting(mActivity).config();
        // With null or no configs, no rows are added and mContainer stays unset.
        if(mConfigs != null && mConfigs.size() > 0) {
            displayConfigs();
        }
    }

    private void displayConfigs() {
        mContainer = (LinearLayout) findViewById(R.id.container_layout);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        int spacingV = mActivity.getResources()
                .getDimensionPixelSize(R.dimen.permission_setting_item_spacing_v);
        // A single params object with only a bottom margin is shared by every row.
        params.setMargins(0, 0, 0, spacingV);
        int index = 0;
        for (PermissionSettingItemConfig config : mConfigs) {
            View itemView = View.inflate(mActivity, R.layout.permission_setting_item, null);
            mContainer.addView(itemView, params);

            ImageView stateImg = (ImageView) itemView.findViewById(R.id.state_img);
            TextView nameTv = (TextView) itemView.findViewById(R.id.name_tv);
            TextView descriptionTv = (TextView) itemView.findViewById(R.id.description_tv);

            itemView.setSelected(config.getItem().isTriggered());
            stateImg.setSelected(config.getItem().isTriggered());
            nameTv.setText(config.getItem().getName());
            descriptionTv.setText(config.getItem().getDescription());

            itemView.setOnClickListener(mItemOnClickListener);
            // The tag is the position in mConfigs; markSelected also uses it as the child index in
            // mContainer, which holds only if the container starts with no other children.
            itemView.setTag(index++);
        }
    }

    private View findViewById(int id) {
        return mContentView.findViewById(id);
    }

    private void markSelected(PermissionSettingItemConfig config, int index) {
        /*
         * save state
         */
        config.getItem().setTriggered(true);
        // Persistence is currently a no-op, so the triggered flag stays only in the in-memory
        // item.
        PermissionSetting.saveItemState(config.getItem());

        /*
         * display selected
         */
        View item = mContainer.getChildAt(index);
        ImageView img = (ImageView) item.findViewById(R.id.state_img);
        item.setSelected(config.getItem().isTriggered());
        img.setSelected(config.getItem().isTriggered());

        if(mOnLogin) {
            // All items must be triggered; a single false clears the flag.
            boolean allSelected = true;
            for (PermissionSettingItemConfig itemConfig : mConfigs) {
                if (!itemConfig.getItem().isTriggered()) {
                    allSelected = false;
                }
            }
            if (allSelected) {
                mActivity.setResult(Activity.RESULT_OK);
                mActivity.finish();
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Anything but RESULT_OK, such as backing out of the overlay, leaves every row unchanged.
        if(resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // The overlay screen's result carries the config under "config". Entries are matched
            // by item id, not by reference.
            case PermissionSettingOverlayViewHelper.REQUEST_CODE:
                PermissionSettingItemConfig config = (PermissionSettingItemConfig)
                        data.getSerializableExtra("config");
                // index tracks the position so the matching row in mContainer is updated; if no id
                // matches, the loop ends and nothing changes.
                int index = 0;
                for (PermissionSettingItemConfig itemConfig : mConfigs) {
                    // Compared by id so the entry in mConfigs is found even when the returned
                    // config is a separate object with the same content.
                    if (itemConfig.getItem().getId().equals(config.getItem().getId())) {
                        markSelected(itemConfig, index);
                        return;
                    }
                    index++;
                }
                break;
        }
    }

    private View.OnClickListener mItemOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag holds the index set in displayConfigs.
            final int index = (Integer) v.getTag();
            final PermissionSettingItemConfig config = mConfigs.get(index);
            if (config.isManagerComponentAvailable()) {
                PermissionSetting.logr.d("Starting management activity by " +
                        config.getPackageName() + "/" + config.getManagerComponent());
                // An available config always has a non-null package name (addConfig requires one),
                // and here it is mapped back to the registered configurator to rebuild the same
                // launch intent.
                PermissionSettingConfigurator confugrator = PermissionSetting
                        .getConfigurator(config.getPackageName());
                Intent intent = confugrator.createComponentIntent(mActivity, config);
                try {
                    mActivity.startActivity(intent);
                    if (config.getOverlay() != null) {
                        // The overlay activity is started after the management activity, carrying
                        // this config; its confirmation is handled in onActivityResult under the
                        // overlay helper's request code.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PermissionSettingOverlayViewHelper.startOverlayActivity(
                                        mActivity, config, mOverlayActiviytClass);
                            }
                        });
                    } else {
                        // Without an overlay, the row is marked as soon as the launch call
                        // returns, without waiting for the user to act.
                        markSelected(config, mConfigs.indexOf(config));
                    }
                } catch (SecurityException e) {
                    // If the system refuses the launch, the row stays unmarked.
                    PermissionSetting.logr.e("Could not start management activity", e);
                }
            } else {
                // Shown for any config whose management activity did not resolve, including every
                // config from the no-package fallback.
                Toast.makeText(mActivity, mActivity.getString(R.string.permission_setting_guide_failed), Toast.LENGTH_SHORT).show();
            }
        }
    };

    public boolean isOnLogin() {
        return mOnLogin;
    }

}
