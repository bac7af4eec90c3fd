/*
 * Hub screen for customer services that shows a fixed layout of four entries and opens a different
 * category list activity for each tap. Other code opens it through redirectTo. onCreate inflates
 * the layout and then binds the click handlers, and configTitlebar sets a title with no action
 * button. Each handler only passes its own context to the target's static redirectTo, so this
 * screen keeps no state.
 */
package com.welsara.modules.customer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.modules.customer.ui.category.BirthdayCustomerActivity;
import com.welsara.modules.customer.ui.category.CustomerWithTaskActivity;
import com.welsara.modules.customer.ui.category.RecentCustomerActivity;
import com.welsara.modules.customer.ui.category.RecommendedActivity;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

public class CustomerServiceActivity extends BaseSherlockFragmentActivity implements
		ActivityCustomTitle.ActivityCustomTitleFeature {

	/**
	 * Builds an explicit intent with no extras. A non-Activity context would need
	 * FLAG_ACTIVITY_NEW_TASK, and that flag is not set here.
	 */
	public static void redirectTo(Context context) {
        Intent intent = new Intent(context, CustomerServiceActivity.class);
		context.startActivity(intent);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_service_contentview);

        // Binds the @OnClick methods below. It must come after setContentView, because the
        // annotated ids are looked up in the inflated layout.
        ViewUtils.inject(this);
    }

    @Override
	public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
		configuration.showTitle(R.string.customer_service).disableAction();
	}

    @OnClick(R.id.recent_contacts)
	private void recentContacts(View view) {
        RecentCustomerActivity.redirectTo(this);
	}

    @OnClick(R.id.recommended_customer)
    private void recommendedCustomer(View view) {
        RecommendedActivity.redirectTo(this);
    }

    @OnClick(R.id.customer_birthday)
    private void customerBirthday(View view) {
        BirthdayCustomerActivity.redirectTo(this);
    }

    @OnClick(R.id.task_relative_customer)
    private void taskCustomer(View view) {
        CustomerWithTaskActivity.redirectTo(this);
    }
}
