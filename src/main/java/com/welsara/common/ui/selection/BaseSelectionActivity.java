/*
 * Base activity for selection screens, driven by a config that SelectionProcessor reads from the
 * launching Intent. The config sets the title text and whether the add action icon is shown, and
 * transferConfig copies the same config into a fragment's arguments. Backing out reports
 * RESULT_CANCELED. When a child activity returns RESULT_OK and the config asks for a single
 * return, the value from getActivityResult is passed back under "selectionReturn" and this
 * activity finishes. BaseSelectionConfig adds the add-icon flag and default label texts.
 */
package com.welsara.common.ui.selection;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welsara.base.ui.ActivityCustomTitle.ActivityCustomTitleFeature;
import com.welsara.base.ui.ActivityCustomTitle.TitlebarConfiguration;
import com.welsara.base.ui.ActivityFragmentHelper.ActivityFragmentInitialization;
import com.welsara.base.ui.BaseSherlockFragmentActivity;

import java.io.Serializable;

public abstract class BaseSelectionActivity<T> extends BaseSherlockFragmentActivity implements
        ActivityCustomTitleFeature, ActivityFragmentInitialization {

    /**
     * Reads the config from the Intent again on every call, with no caching.
     */
    protected BaseSelectionConfig<T> getConfig() {
        return (BaseSelectionConfig<T>) SelectionProcessor.getConfig(getIntent());
    }

    @Override
    public void configTitlebar(TitlebarConfiguration config) {
        BaseSelectionConfig<T> baseConfig = getConfig();

        config.showTitle(baseConfig.getTitle());

        if (baseConfig.isShowAdd()) {
            config.showActionIcon();
        } else {
            config.disableAction();
        }
    }

    @Override
    public void doBackAction(View backView) {
        // Set before the superclass back handling so the caller receives a cancel instead of any
        // result set earlier.
        setResult(RESULT_CANCELED);
        super.doBackAction(backView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null from getActivityResult, which is the default, leaves this activity open and its
        // result unchanged.
        if (resultCode == RESULT_OK && getConfig().isReturnSingle()) {
            Serializable result = getActivityResult(requestCode, resultCode, data);
            if (result != null) {
                Intent intent = new Intent();
                intent.putExtra("selectionReturn", result);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    protected void transferConfig(BaseSelectionFragment fragment) {
        Bundle bundle = new Bundle();
        // Writes the config into a new Bundle so the fragment's getConfig can read it from its
        // arguments.
        SelectionProcessor.writeConfig(bundle, SelectionProcessor.getConfig(getIntent()));
        fragment.setArguments(bundle);
    }

    /**
     * Subclasses override this to turn a child activity's result into the value returned to the
     * caller.
     */
    protected Serializable getActivityResult(int requestCode, int resultCode, Intent data) {
        return null;
    }

    /**
     * Each text getter falls back to a fixed default when no text is set, so none of them returns
     * null.
     */
    public static class BaseSelectionConfig<T> extends SelectionProcessor.SelectionConfig<T> {

        private boolean mShowAdd;

        public boolean isShowAdd() {
            return mShowAdd;
        }

        public BaseSelectionConfig<T> setShowAdd(boolean isShowAdd) {
            mShowAdd = isShowAdd;
            return this;
        }

        @Override
        public String getSelectableText() {
            if (super.getSelectableText() == null) {
                return "选择";
            }
            return super.getSelectableText();
        }

        @Override
        public String getSelectedText() {
            if (super.getSelectedText() == null) {
                return "已选择";
            }
            return super.getSelectedText();
        }

        @Override
        public String getOriginalSelectedText() {
            if (super.getOriginalSelectedText() == null) {
                return "已选择";
            }
            return super.getOriginalSelectedText();
        }

        @Override
        public String getProcessText() {
            if (super.getProcessText() == null) {
                return "确定";
            } else {
                return super.getProcessText();
            }
        }
    }
}
