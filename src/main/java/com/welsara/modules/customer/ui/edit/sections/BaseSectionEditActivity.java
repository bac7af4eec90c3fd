/*
 * Base activity for screens that edit one section of a customer. redirectTo and redirectToFull
 * start it for a result with the customer's local id, and the full variant also sets a full-screen
 * flag. onCreate puts the subclass's content view inside a shared frame, styled either as a popup
 * with a header save button or as a full screen with a title bar, and then starts the loader. A
 * finished load passes its data to resetViews or closes the screen. Saving validates input, then
 * on a background task fetches the customer by local id, calls the subclass's update, and records
 * an operation and a tracking entry. Afterwards it sets RESULT_OK, posts events and finishes.
 */
package com.welsara.modules.customer.ui.edit.sections;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.loader.TaskLoader;
import com.welsara.base.loader.TaskLoaderCallbacks;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.base.util.Logger;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.MyEvent;
import com.welsara.common.Type;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.tracking.service.TrackingProviderHelper;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.cyrofen.baoyi.R;

public abstract class BaseSectionEditActivity<T> extends BaseSherlockFragmentActivity implements TaskLoaderCallbacks<T> {

    protected static final String CUSTOMER_TABLE_ID = "customerTableId";
    protected static final String EXTRA_FULL_SCREEN = "is_full_screen";
    /**
     * Takes the runtime subclass's simple name, so log lines show the concrete screen.
     */
    private final String TAG = getClass().getSimpleName();

    public static void redirectTo(Activity activity, Class<? extends BaseSectionEditActivity<?>> startClazz, int customerId) {
        Intent intent = new Intent(activity, startClazz);
        intent.putExtra(CUSTOMER_TABLE_ID, customerId);
        activity.startActivityForResult(intent, RequestCodes.CUSTOMER_EDIT);
        // Both entry points fade over 200 ms, matching the fade used on every exit path here.
        activity.overridePendingTransition(R.anim.fade_in_duration_200, R.anim.fade_out_duration_200);
    }

    public static void redirectToFull(Activity activity, Class<? extends BaseSectionEditActivity<?>> startClazz, int customerId) {
        Intent intent = new Intent(activity, startClazz);
        intent.putExtra(CUSTOMER_TABLE_ID, customerId);
        intent.putExtra(EXTRA_FULL_SCREEN, true);
        activity.startActivityForResult(intent, RequestCodes.CUSTOMER_EDIT);
        activity.overridePendingTransition(R.anim.fade_in_duration_200, R.anim.fade_out_duration_200);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = View.inflate(this, R.layout.activity_customer_edit_part, null);
        // getContentView is called again below to add the view to the scroll view, so subclasses
        // have to return the same non-null instance each time.
        if (getContentView() == null) {
            throw new RuntimeException("contentView is null");
        }
        boolean isFullScreen = getIntent().getBooleanExtra(EXTRA_FULL_SCREEN, false);
        // Popup mode shows the popup frame, hides the title bar, and saves through the header
        // button. Tapping the banner closes the screen without saving.
        if (!isFullScreen) {
            rootView.findViewById(R.id.layout_by_popupWindow).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layout_by_full).setVisibility(View.GONE);
            rootView.findViewById(R.id.titlebar_layout).setVisibility(View.GONE);

            rootView.findViewById(R.id.header_customer_edit).setOnClickListener(v -> updateModified());
            final View bannerView = rootView.findViewById(R.id.customer_info_banner);
            bannerView.setOnClickListener(v -> {
                finish();
                overridePendingTransition(R.anim.fade_in_duration_200, R.anim.fade_out_duration_200);
            });

            // The banner appears 400 ms after creation instead of at once.
            mHandler.postDelayed(() -> bannerView.setVisibility(View.VISIBLE), 400);

            TextView headerTextView = (TextView) rootView.findViewById(R.id.headerTextView);
            headerTextView.setText(getHeaderTitle());
            ((TextView) rootView.findViewById(R.id.header_customer_edit)).setText(com.welsara.base.R.string.save);

        } else {
            // Full-screen mode hides both frames and uses the title bar instead: the left side
            // closes without saving, and the right side saves.
            rootView.findViewById(R.id.layout_by_popupWindow).setVisibility(View.GONE);
            rootView.findViewById(R.id.layout_by_full).setVisibility(View.GONE);

            rootView.findViewById(R.id.titlebar_left_layout).setOnClickListener(v -> {
                finish();
                Toast.makeText(getApplicationContext(), "返回", Toast.LENGTH_SHORT).show();
            });
            rootView.findViewById(R.id.titlebar_right_layout).setOnClickListener(v -> updateModified());

            rootView.findViewById(R.id.titlebar_right_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.titlebar_right_text).setVisibility(View.VISIBLE);

            ((TextView) rootView.findViewById(R.id.titlebar_title)).setText(getHeaderTitle());

        }
        ((ScrollView) rootView.findViewById(R.id.customer_edit_scrollview)).addView(getContentView());
        setContentView(rootView);
        // Loading starts only after the content view is in place, because a finished load calls
        // resetViews, which fills that view.
        getLoaderSupport().load(this);
    }

    protected int getCustomerTableId(){
        // Returns 0 when the extra is missing.
        return getIntent().getIntExtra(CUSTOMER_TABLE_ID, 0);
    }

    protected boolean validateInput() {
        // Accepts by default. A subclass overrides this to stop a save, for example when a
        // required field is empty.
        return true;
    }

    protected abstract void resetViews(T data);
    protected abstract View getContentView();

    protected abstract int getHeaderTitle();

    protected abstract void update(Customer customer);

    @Override
    public void onLoadFinished(Loader<TaskLoader.LoaderResult<T>> tLoaderResultLoader, TaskLoader.LoaderResult<T> tLoaderResult) {
        // A failed load or null data is logged and closes the screen, so resetViews never receives
        // null.
        if(tLoaderResult.isSuccess() && tLoaderResult.getData() != null){
            resetViews(tLoaderResult.getData());
        } else {
            Logger.e(TAG, "load result success ? " + tLoaderResult.isSuccess() + ", result.getData() == null ? " + (tLoaderResult.getData() == null));
            finish();
        }
    }

    @Override
    public Loader<TaskLoader.LoaderResult<T>> onCreateLoader(int i, Bundle bundle) {
        // Subclasses such as BasicInfoEditActivity return their own loader here.
        return null;
    }

    /**
     * Nothing happens unless validateInput passes. The task receives the customer table id as
     * params[0]. If no customer has that local id, update is skipped, and onTaskResult still runs.
     */
    private void updateModified() {
        if (validateInput()) {
            LoadingTask<Integer, Void> loadingTask = new LoadingTask<Integer, Void>(this)
                    .setTaskCallback(new LoadingTask.LoadingTaskCallback<Integer, Void>() {
                        @Override
                        public Void doTask(LoadingTask<Integer, Void> loadingTask, Integer... params) throws Exception {
                            Customer customer = ProviderFactory.getProvider(CustomerProvider.class).getByLocalId(params[0]);
                            if(customer != null){
                                update(customer);
                                OperationHelper.buildCustomerOperation(customer, OperationType.PersonCustomerEdit);
                                TrackingProviderHelper.trackInfoUpdated(Type.CUSTOMER, customer.getId(), customer.getName());
                            }
                            return null;
                        }

                        @Override
                        public void onTaskResult(NormalTask.TaskResult<Void> voidTaskResult) {
                            // The result is set before finish so the caller started through
                            // startActivityForResult receives RESULT_OK. The save event is posted
                            // before finishing, and the section event after it.
                            setResult(RESULT_OK);
                            EventBus.getDefault().post(new MyEvent<>(MyEvent.ET_CUSTOMER_SAVE));
                            finish();
                            overridePendingTransition(R.anim.fade_in_duration_200, R.anim.fade_out_duration_200);
                            EventBus.getDefault().post(new CustomerSectionEvent());
                        }
                    });
            loadingTask.execute(getCustomerTableId());

        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applies the same fade as the other exits when the system back key closes the screen.
        overridePendingTransition(R.anim.fade_in_duration_200, R.anim.fade_out_duration_200);
    }

    /**
     * Event without fields, posted after each completed save.
     */
    public static class CustomerSectionEvent {

    }

}
