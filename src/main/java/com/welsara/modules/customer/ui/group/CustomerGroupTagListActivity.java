/*
 * Hosts the customer tag list by creating a CustomerGroupTagListFragment and titling the screen
 * with the tag header. Its only title-bar action opens CustomerGroupTagEditActivity. The list
 * itself reloads whenever a GroupManageEvent is posted.
 */
package com.welsara.modules.customer.ui.group;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.cyrofen.baoyi.R;

public class CustomerGroupTagListActivity extends BaseSherlockFragmentActivity implements ActivityCustomTitle.ActivityCustomTitleFeature, ActivityFragmentHelper.ActivityFragmentInitialization {

    /**
     * Set in initializeFragment and null before that call.
     */
    protected BaseFragment mFragment;

    public static void redirectTo(Context context) {
        Intent intent = new Intent(context, CustomerGroupTagListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        configuration.showTitle(R.string.tag_filters_header).showAction("编辑");
    }

    @Override
    public BaseFragment initializeFragment() {
        mFragment = new CustomerGroupTagListFragment();
        return mFragment;
    }

    @Override
    public void doTitlebarAction(View actinView) {
        CustomerGroupTagEditActivity.redirectTo(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
