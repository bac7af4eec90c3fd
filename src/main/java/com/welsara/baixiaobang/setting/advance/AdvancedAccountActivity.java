/*
 * Shows the purchase or renewal screen for one advanced account tier, chosen by the type code in
 * the launch intent. onCreate resolves that code, registers renderers, inflates and injects the
 * views, then starts a background load. The load looks up the current user's customer record and
 * purchase state, posts the header setup through mHandler, and fetches pay packages only when the
 * tier is not yet purchased or the renew flag is set. The matching package, or null, goes to a
 * renderer that fills the view stub. When request code 12001 returns OK, the current type's
 * renderer is notified and the screen closes.
 */
package com.welsara.baixiaobang.setting.advance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewStub;
import android.widget.TextView;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.welsara.base.widget.CircleImageView;
import com.welsara.common.util.CommonTask;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.ui.CustomerAdapterHelper;
import com.welsara.modules.user.service.UserExtensionProviderHelper;
import com.welsara.modules.user.service.UserProviderHelper;
import com.welsara.support.beecloud.entity.PayPackage;
import com.welsara.support.beecloud.instant.PayPackageRequest;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.cyrofen.baoyi.R;

import java.util.HashMap;
import java.util.Map;

public class AdvancedAccountActivity extends BaseActivity
        implements ActivityCustomTitle.ActivityCustomTitleFeature {

    /**
     * Intent extra key holding AdvancedType.type; onCreate reads it back with fromCode.
     */
    public static final String ADVANCE_TYPE = "advance_type";
    /**
     * Boolean extra; when true, packages are fetched even if the tier is already purchased.
     */
    private static final String RENEW = "renew";

    @ViewInject(R.id.head_portrait)
    private CircleImageView mHeadPortrait;
    @ViewInject(R.id.advance_account_upgrade_to)
    private TextView mUpgradeTo;

    private AdvancedType mAdvanceType;
    /**
     * Written inside doTask and read there to decide whether to request packages.
     */
    private boolean mIsPurchased;
    /**
     * Maps a type code to its renderer; filled once in setViewRenders before the layout is
     * inflated.
     */
    private Map<String, IAdvancedViewRender> VIEW_RENDERS = new HashMap<>();

    /**
     * Starts the screen without the renew flag, so an already purchased tier fetches no packages
     * and the renderer receives null.
     */
    public static void redirectTo(Context context, AdvancedType advancedType) {
        Intent intent = new Intent(context, AdvancedAccountActivity.class);
        intent.putExtra(ADVANCE_TYPE, advancedType.type);
        context.startActivity(intent);
    }

    /**
     * Same as redirectTo but sets RENEW, forcing the package request even when already purchased.
     */
    public static void redirectToRenew(Context context, AdvancedType advancedType){
        Intent intent = new Intent(context, AdvancedAccountActivity.class);
        intent.putExtra(ADVANCE_TYPE, advancedType.type);
        intent.putExtra(RENEW, true);
        context.startActivity(intent);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration config) {
        // The storage-capacity tier gets its own title; every other tier shares the generic one.
        config.showTitle(mAdvanceType == AdvancedType.StoreCapacity ? "云存储容量" : "高级帐户").disableAction();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // fromCode returns null for a missing or unknown code, which aborts creation with an
        // exception.
        mAdvanceType = AdvancedType.fromCode(getIntent().getStringExtra(ADVANCE_TYPE));
        if(mAdvanceType == null){
            throw new RuntimeException("advance type is null");
        }

        // Order matters: setContentView must run before ViewUtils.inject so the annotated fields
        // find their views, and load runs last because setupViews writes to those fields.
        setViewRenders();
        setContentView(R.layout.advance_account_contentview);
        ViewUtils.inject(this);
        load();
    }

    private void setViewRenders() {
        VIEW_RENDERS.put(AdvancedType.StoreCapacity.type, new StorageCapacityRender());
    }

    private void load() {
        new CommonTask<Void, PayPackageRequest.ResultData>(this).setTaskCallback(
                new LoadingTask.LoadingTaskCallback<Void, PayPackageRequest.ResultData>() {
                    @Override
                    public PayPackageRequest.ResultData doTask(
                            LoadingTask<Void, PayPackageRequest.ResultData> task, Void... params
                    ) throws Exception {
                        Customer customer = UserProviderHelper.getUserCustomerByUserId(
                                BaseApplication.getInstance().getCurrentUserId());
                        // The purchase check is keyed by the tier's expiry field name, e.g.
                        // "store_exp_time" for StoreCapacity.
                        mIsPurchased = UserExtensionProviderHelper.isPurchased(mAdvanceType.expTime);
                        // View updates are posted through mHandler instead of being made directly
                        // inside doTask.
                        mHandler.post(() -> setupViews(customer));
                        // packages are only fetched when not yet purchased or when renewing
                        if(!mIsPurchased || getIntent().getBooleanExtra(RENEW, false)){
                            PayPackageRequest request = new PayPackageRequest();
                            return request.process(
                                    new PayPackageRequest.RequestData().setType(mAdvanceType.type));
                        }
                        // A null result sends onTaskResult down the else branch, so the renderer
                        // receives a null package.
                        return null;
                    }

                    @Override
                    public void onTaskResult(
                            NormalTask.TaskResult<PayPackageRequest.ResultData> result) {
                        // Null result or an empty package list both end in rendering with a null
                        // package.
                        if (result.getResult() != null && !result.getResult()
                                .getPayPackageList().isEmpty()) {
                            PayPackage pp = null;
                            // Takes the first package whose type equals the current code; if none
                            // matches, pp stays null and is still passed to the renderer.
                            for (PayPackage payPackage : result.getResult().getPayPackageList()){
                                if(mAdvanceType.type.equals(payPackage.getType())){
                                    pp = payPackage;
                                    break;
                                }
                            }
                            // The renderer is looked up under the StoreCapacity key whatever
                            // mAdvanceType is.
                            VIEW_RENDERS.get(AdvancedType.StoreCapacity.type).renderView(
                                    (ViewStub) findViewById(R.id.advance_account_viewstub), pp);
                        } else {
                            VIEW_RENDERS.get(AdvancedType.StoreCapacity.type).renderView(
                                    (ViewStub) findViewById(R.id.advance_account_viewstub), null);
                        }
                    }
                }
        ).execute();
    }

    private void setupViews(Customer customer){
        // With no customer record the avatar is left as is, but the label below is still set.
        if(customer != null) {
            CustomerAdapterHelper.setHeadPortrait(customer.getHeadPortrait(), mHeadPortrait,
                    customer.getCustomerType(), customer.getGender());
        }
        mUpgradeTo.setText("额外云存储容量购买");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // Only requestCode 12001 with RESULT_OK notifies the renderer and closes the screen;
            // other results just fall through to super.
            if (requestCode == 12001) {
                VIEW_RENDERS.get(mAdvanceType.type).onActivityResultSuccess(this);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
