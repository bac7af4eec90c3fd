/*
 * Lets a FragmentActivity host a single fragment. When the activity implements
 * ActivityFragmentInitialization, initFragment asks it for the fragment, sets a layout holding a
 * container view, and replaces that container's content with the fragment, tagged with the
 * fragment's class name.
 */
package com.welsara.base.ui;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.welsara.base.R;

/**
 * 提供 Activity 里嵌入一个Fragment的显示的handle
 */
public class ActivityFragmentHelper {
    private FragmentActivity mActivity;

    /**
     * Null until initFragment runs, and stays null for activities without
     * ActivityFragmentInitialization.
     */
    private BaseFragment initializatedFragment;

    public ActivityFragmentHelper(FragmentActivity activity) {
        mActivity = activity;
    }

    public void initFragment() {

        if (!(mActivity instanceof ActivityFragmentInitialization)) {
            return;
        }
        ActivityFragmentInitialization initilaization = (ActivityFragmentInitialization) mActivity;
        initializatedFragment = initilaization.initializeFragment();

        mActivity.setContentView(R.layout.common_empty_fragment);

        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        fragmentManager.beginTransaction()
                .replace(R.id.empty_fragment, initializatedFragment,
                        initializatedFragment.getClass().getName()).commit();
    }

    public BaseFragment getInitializatedFragment() {
        return initializatedFragment;
    }

    public interface ActivityFragmentInitialization {
        BaseFragment initializeFragment();
    }

}
