/*
 * Opens the detail screen for one customer or company and hosts it in a single
 * CustomerContentFragment. Each static redirect helper builds an intent through buildIntent, which
 * carries the local table id, and then adds its own flags. initializeFragment turns those extras
 * into the fragment's arguments. Activity results, refresh requests and table-id changes are all
 * handed on to that fragment.
 */
package com.welsara.modules.customer.ui.content;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.common.ConstantData.RequestCodes;
import com.cyrofen.baoyi.R;

public class CustomerContentActivity extends BaseSherlockFragmentActivity implements
        ActivityFragmentHelper.ActivityFragmentInitialization {
    /**
     * These extra keys are the same strings the fragment uses for its argument keys, because
     * CustomerContentFragment.buildBundle reads the extras by these names.
     */
    private static final String CUSTOMER_TABLE_ID = "customerTableId";
    private static final String IS_SIMPLE_SHOW = "isSimpleShow";
    private static final String IS_PERSON_CUSTOMER = "isPersonCustomer";
    private static final String IS_HAS_ACCESS = "isHasAccess";
    private static final String IS_VIEW_COMPANY = "isViewCompany";
    private static final String EXTRA_GROUP_ID = "group_id";
    private final String TAG = getClass().getSimpleName();
    protected CustomerContentFragment mCustomerContentFragment;

    /**
     * The context is cast to Activity, so callers must pass an Activity; the result comes back
     * under RequestCodes.CUSTOMER_EDIT.
     */
    public static void redirectToForResult(Context from, int customer_local_id) {
        Activity activity = (Activity) from;
        activity.startActivityForResult(buildIntent(from, customer_local_id), RequestCodes.CUSTOMER_EDIT);
        activity.overridePendingTransition(R.anim.fade_in_duration_200, R.anim.fade_out_duration_200);
    }

    public static void redirectTo(Context from, int customer_local_id, boolean isPersonCustomer) {
        from.startActivity(buildIntent(from, customer_local_id));
        ((Activity) from).overridePendingTransition(R.anim.fade_in_duration_200, R.anim.fade_out_duration_200);
    }

    /**
     * Sets simple-show mode. In the fragment, isHideTeamInfo then hides the team section for
     * customers whose creating way is Master.
     */
    public static void redirectToSee(Context from, int customer_local_id) {
        Intent intent = buildIntent(from, customer_local_id);
        intent.putExtra(IS_SIMPLE_SHOW, true);
        ((Activity) from).startActivityForResult(intent, RequestCodes.CUSTOMER_EDIT);
    }

    /**
     * A non-zero group id lets the fragment show the tag icon when editing is not allowed, and it
     * enables the group-member popup on the tag click.
     */
    public static void redirectToGroup(Context from, int customer_local_id, int groupId) {
        Intent intent = buildIntent(from, customer_local_id);
        intent.putExtra(IS_SIMPLE_SHOW, true);
        intent.putExtra(EXTRA_GROUP_ID, groupId);
        ((Activity) from).startActivityForResult(intent, RequestCodes.CUSTOMER_EDIT);
    }

    public static void redirectToCompany(Context from, int company_local_id, boolean isEditable) {
        // The company's local id goes under the same table-id key as a customer's, so the same
        // loader handles it.
        Intent intent = buildIntent(from, company_local_id);
        intent.putExtra(IS_VIEW_COMPANY, true);
        intent.putExtra(IS_HAS_ACCESS, isEditable);
        ((Activity) from).startActivityForResult(intent, RequestCodes.CUSTOMER_EDIT);

    }

    /**
     * Only the table id is put here; each caller adds its own flags afterwards.
     */
    private static Intent buildIntent(Context context, int customer_local_id) {
        Intent intent = new Intent(context, CustomerContentActivity.class);
        intent.putExtra(CUSTOMER_TABLE_ID, customer_local_id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment brings its own title bar, as LoginActivity2's does.
        hideTitlebar();
    }

    @Override
    public BaseFragment initializeFragment() {
        mCustomerContentFragment = new CustomerContentFragment();
        // A missing id falls back to 0. The first buildBundle call stores the id. The second
        // copies the flags from the intent into the same bundle and always sets the banner flag to
        // true.
        Bundle argument = CustomerContentFragment.buildBundle(getIntent().getIntExtra(CUSTOMER_TABLE_ID, 0));
        CustomerContentFragment.buildBundle(argument, getIntent());
        mCustomerContentFragment.setArguments(argument);
        return mCustomerContentFragment;
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity, so the caller
        // still receives RESULT_OK for CUSTOMER_EDIT.
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in_duration_200, R.anim.fade_out_duration_200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super is not called, so results reach the fragment only through this call. The null
        // check covers a result that arrives before initializeFragment has run.
        if (mCustomerContentFragment != null) {
            mCustomerContentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * This and setCustomerTableId dereference the fragment directly, so both need
     * initializeFragment to have run first.
     */
    public void refreshCustomerData() {
        mCustomerContentFragment.refreshCustomerData();
    }

    public void setCustomerTableId(int customerTableId) {
        mCustomerContentFragment.setCustomerTableId(customerTableId);
    }
}
