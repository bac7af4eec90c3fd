/*
 * Hosts CustomerStateListFragment for the tag type given in the "tags_type" intent extra. It
 * titles the page after that type, and its edit action opens TagsManageActivity for the same type.
 */
package com.welsara.modules.customer.ui.group;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.ui.TagsManageActivity;

/**
 * 标签和状态列表页面
 */
public class CustomerStateListActivity extends BaseSherlockFragmentActivity implements ActivityCustomTitle.ActivityCustomTitleFeature, ActivityFragmentHelper.ActivityFragmentInitialization {

    protected BaseFragment mFragment;

    /**
     * With no extra, the type reads as 0, so the page gets the default "标签" title.
     */
    public static void redirectTo(Context context) {
        context.startActivity(new Intent(context, CustomerStateListActivity.class));
    }

    public static void redirectTo(Context context, int showType) {
        Intent intent = new Intent(context, CustomerStateListActivity.class);
        intent.putExtra("tags_type", showType);
        context.startActivity(intent);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration config) {
        config.showTitle(getTypeTitle()).showAction("编辑");
    }

    public String getTypeTitle() {
        // Only the state, relation and worth types have their own titles. Any other value,
        // including the default 0, falls through to "标签".
        int type = getIntent().getIntExtra("tags_type", 0);
        String typeText = "";
        switch (type) {
            case TagTypes.SERVICE_MANAGER_CUSTOMER_STATE:
                typeText = "客户状态分布";
                break;
            case TagTypes.SERVICE_MANAGER_CUSTOMER_RELATION:
                typeText = "客户关系分布";
                break;
            case TagTypes.SERVICE_MANAGER_CUSTOMER_WORTH:
                typeText = "客户价值分布";
                break;
            default:
                typeText = "标签";
                break;
        }
        return typeText;
    }

    @Override
    public void doTitlebarAction(View action) {
        // Tag editing is scoped to the type this page was opened with.
        TagsManageActivity.redirectTo(this, getIntent().getIntExtra("tags_type", 0));
    }

    @Override
    public BaseFragment initializeFragment() {
        mFragment = new CustomerStateListFragment();
        Bundle args = new Bundle();
        // The extra is copied into the fragment arguments under the same key, and
        // CustomerStateListFragment reads that key in onActivityCreated.
        args.putInt("tags_type", getIntent().getIntExtra("tags_type", 0));
        mFragment.setArguments(args);
        return mFragment;
    }


}
