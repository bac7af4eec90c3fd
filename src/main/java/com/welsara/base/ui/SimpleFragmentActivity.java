/*
 * Abstract activity that hosts a single SimpleFragment: onCreate builds it from the subclass's
 * getFragmentClass and the bundle passed under the bundle extra, sets an empty container layout
 * and puts the fragment into the container. redirectTo and redirectToEdit start a subclass with
 * such a bundle. Title bar taps, back taps and the hardware back key go to the fragment's
 * doTitlebarAction when it implements TitlebarActionListener.
 */
package com.welsara.base.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welsara.base.R;

public abstract class SimpleFragmentActivity extends
        BaseSherlockFragmentActivity implements ActivityCustomTitle.ActivityCustomTitleFeature {
    private static final String EXTRA_BUNDLE = "bundle";
    private static final String EXTRA_TABLE_ID = "_id";
    protected SimpleFragment mFragment;

    public static void redirectToEdit(Context context,
                                      Class<? extends SimpleFragmentActivity> c, int tableId) {
        // Example: tableId 7 becomes a bundle holding 7 under _id, sent under the bundle extra;
        // the fragment later finds 7 under _id in its arguments.
        redirectTo(context, c, buildBundle(tableId));
    }

    private static Bundle buildBundle(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_TABLE_ID, id);
        return bundle;
    }

    protected static void redirectTo(Context context,
                                     Class<? extends SimpleFragmentActivity> c, Bundle bundle) {
        Intent intent = new Intent(context, c);
        intent.putExtra(EXTRA_BUNDLE, bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built after super.onCreate; a null result aborts creation with a RuntimeException before
        // any layout is set.
        mFragment = getContentFragment();
        if (mFragment == null) {
            throw new RuntimeException("fragment is null ");
        }
        setContentView(R.layout.common_empty_fragment);

        // replace swaps out any fragment already in the container, including one the fragment
        // manager restored on recreation, for the new instance.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.empty_fragment, mFragment)
                .commit();
    }

    protected SimpleFragment getContentFragment() {
        // getBundleExtra returns null when the activity was started without redirectTo;
        // newInstance then supplies an empty bundle.
        return SimpleFragment.newInstance(getFragmentClass(), getIntent()
                .getBundleExtra(EXTRA_BUNDLE));
    }

    protected abstract Class<? extends SimpleFragment> getFragmentClass();

    @Override
    public void doTitlebarAction(View view) {
        // 在顶部点击的时候，判断fragment是否实现了接口还决定是否向下传递
        if (mFragment instanceof ActivityCustomTitle.TitlebarActionListener) {
            ((ActivityCustomTitle.TitlebarActionListener) mFragment).doTitlebarAction(view);
        }
    }

    @Override
    public void doBackAction(View view) {
        // 在顶部点击的时候，判断fragment是否实现了接口还决定是否向下传递
        if (mFragment instanceof ActivityCustomTitle.TitlebarActionListener) {
            ((ActivityCustomTitle.TitlebarActionListener) mFragment).doTitlebarAction(view);
        } else {
            super.doBackAction(view);
        }
    }

    @Override
    public void onBackPressed() {
        // Routes the hardware back key through doBackAction with a null view, so a listener
        // fragment receives null here.
        doBackAction(null);
    }
}
