/*
 * Shows the phone's contacts in an indexed, searchable list, lets the user pick some, and imports
 * the picked ones as customers. onCreate injects the views, builds the list with a search header
 * and starts a load. Each change to the trimmed search text starts another load, and
 * onLoadFinished fills the adapter or shows an error or empty state. The adapter's selection is
 * the shared state: the title action selects or clears all, item clicks toggle single rows, and
 * the bottom button's label and visibility are recomputed after each change. Confirming runs a
 * ProgressTask whose callback, doTask, saves the picked contacts in one database transaction, and
 * onTaskResult closes the screen on success.
 */
package com.welsara.modules.customer.ui.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsara.base.control.NormalTask;
import com.welsara.base.control.ProgressTask;
import com.welsara.base.database.DatabaseHandler;
import com.welsara.base.loader.TaskLoader;
import com.welsara.base.loader.TaskLoaderCallbacks;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.base.widget.IndexableListView;
import com.welsara.common.MyEvent;
import com.welsara.common.service.AuthHelper;
import com.welsara.common.ui.empty.EmptyLayout;
import com.welsara.common.ui.empty.EmptyView;
import com.welsara.common.util.MyLog;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.activities.new7days.New7DaysUtil;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.model.ContactEntity;
import com.welsara.modules.operation.service.CountOperationHelper;
import com.welsara.modules.tracking.service.TrackingCustomerHelper;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnItemClick;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

public class AddContactsActivity extends BaseSherlockFragmentActivity implements
        ActivityCustomTitle.ActivityCustomTitleFeature, TaskLoaderCallbacks<List<ContactEntity>>,
        ProgressTask.ProgressTaskCallback<Void, Integer> {

    @ViewInject(android.R.id.list)
    private IndexableListView mIndexabletListView;

    @ViewInject(R.id.next_step_layout)
    private LinearLayout mNextStepLayout;

    @ViewInject(R.id.next_step)
    private TextView mNextStep;

    /**
     * Set while the select-all toggle runs; doTitlebarAction returns at once if it is already set.
     */
    private boolean mSelectedAllLoading;

    /**
     * Whether the last title action selected all, so the next action does the opposite. Item
     * clicks don't change it, so after deselecting rows by hand the action still clears all.
     */
    private boolean mIsSelectedAll;

    public AddContactsAdapter mContactAdapter;

    private EmptyLayout mEmptyLayout;

    /**
     * Last trimmed search text; null until the first edit, and handed to the loader when the
     * loader is created.
     */
    private String mSearchContent;

    /**
     * Label for the bottom button with the count of picked contacts, e.g. 3 gives "确定(3)".
     */
    private static final String FORMAT_COMPLETE = "确定(%d)";

    public static void redirectToActivity(Context context) {
        Intent intent = new Intent(context, AddContactsActivity.class);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.add_phone_contact_activity);

        ViewUtils.inject(this);

        setupViews();

        // Starts the first load with no search text, since mSearchContent is still null;
        // setupViews must run first so the adapter and the loading state exist when onLoadFinished
        // arrives.
        getLoaderSupport().load(this);

        New7DaysUtil.setp6(1);
    }

    @Override
    public void configTitlebar(
            ActivityCustomTitle.TitlebarConfiguration configuration) {
        configuration.showTitle(R.string.add_phone_contacts).showAction(R.string.menu_select_all);
    }

    @Override
    public void doTitlebarAction(View v) {
        if (mSelectedAllLoading) {
            return;
        }

        mSelectedAllLoading = true;


        // mIsSelectedAll is flipped after this call, so the first tap selects all and the second
        // clears all.
        if (!mIsSelectedAll) {
            mContactAdapter.selectAll();
        } else {
            mContactAdapter.deselectAll();
        }

        mIsSelectedAll = !mIsSelectedAll;

        mSelectedAllLoading = false;

        resetNextStepBgColor();
    }

    @Override
    public void doBackAction(View v) {

        showExitConfirmDialog();
    }


    @OnClick(R.id.next_step)
    private void complete(View v) {

        // Nothing picked: warn and keep the screen open.
        if (mContactAdapter.getSelection().size() == 0) {
            TextUtil.makeShortToast(this, R.string.chose_contacts_at_least_one);
        } else {
            // count sums the phone numbers of all picked contacts while size counts the contacts;
            // contacts with no number list add nothing.
            int count = 0;
            int size = this.mContactAdapter.getSelection().size();
            for (ContactEntity entity : this.mContactAdapter.getSelection()) {
                if (entity.getNumberList() != null) {
                    count += entity.getNumberList().size();
                }
            }
            // Estimate assumes 50 ms per number with integer division: 130 numbers give 6 s, while
            // 1300 numbers give 65 s, which is shown as whole minutes, here 1 minute.
            long time = count * 50 / 1000;
            String str = (int) (time / 60) + "分钟";

            // The import starts only after the user confirms; the progress maximum is the number
            // of picked contacts and doTask publishes one step per customer actually added.
            ViewFactory.getAlertDialog(this, "提示", "导入" + size + "用户，大约需要" + (time < 60 ? time + "秒" : str) + ",确定导入吗？",
                    (dialog, which) -> new ProgressTask<Void, Integer>(AddContactsActivity.this).setTitle(R.string.sync_contact).setMax(mContactAdapter.getSelection().size())
                            .setTaskCallback(AddContactsActivity.this).execute(), null).show();
        }
    }

    /**
     * Counts the picked entries whose state is SELECTED rather than the raw selection size, and
     * uses that count for the button label; with none, the bar is hidden.
     */
    private void resetNextStepBgColor() {
        int size = 0;
        for (ContactEntity entity : mContactAdapter.getSelection()) {
            if (entity.getState() != null && entity.getState() == ContactEntity.State.SELECTED) {
                size++;
            }
        }

        if (size == 0) {
            mNextStep.setText("确定");
        } else {
            mNextStep.setText(String.format(FORMAT_COMPLETE, size));
        }
        mNextStepLayout.setVisibility(size == 0 ? View.GONE : View.VISIBLE);
    }

    private void setupViews() {

        // The search box is a non-selectable header, so list positions are shifted by one.
        mIndexabletListView.addHeaderView(getHeaderView(), null, false);
        mIndexabletListView.setHeaderDividersEnabled(false);

        // The header is added first, so the header count passed here is 1.
        mContactAdapter = new AddContactsAdapter(this, null, mIndexabletListView.getHeaderViewsCount());
        mIndexabletListView.setAdapter(mContactAdapter);

        mIndexabletListView.setFastScrollEnabled(true);

        mEmptyLayout = new EmptyLayout(this, mIndexabletListView);
        mEmptyLayout.setEmptyView(new EmptyView(this, null, null, R.drawable.ic_empty_contacts,
                R.string.empty_title_android_contacts, 0));

        // Loading stays visible until onLoadFinished picks the error, empty or list state.
        mEmptyLayout.showLoading();

    }


    @OnItemClick(android.R.id.list)
    private void onItemClick(AdapterView<?> parent, View view, int position,
                             long id) {
        if (mContactAdapter != null) {
            // The adapter updates the selection and row state; then the button is refreshed from
            // the new selection.
            mContactAdapter.handleItemClick(parent, view, position, id);

            resetNextStepBgColor();
        }

    }

    private View getHeaderView() {

        View searchView = View.inflate(this, R.layout.view_search_layout, null);

        EditText searchEdit = (EditText) searchView.findViewById(R.id.search_edit);

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                search(s);
            }
        });

        return searchView;
    }

    private void search(Editable s) {
        // Compares trimmed text, so adding or removing surrounding spaces does not reload; the
        // first edit always reloads because mSearchContent starts null.
        if (!s.toString().trim().equals(mSearchContent)) {
            mSearchContent = s.toString().trim();
            getLoaderSupport().load(this);
        }
    }

    private String getSearchContent() {
        return mSearchContent;
    }

    @Override
    public Loader<TaskLoader.LoaderResult<List<ContactEntity>>> onCreateLoader(int id, Bundle args) {

        // Each loader is built with the search text current at creation time.
        return new AddContactsLoader(this, getSearchContent());
    }

    @Override
    public void onLoadFinished(Loader<TaskLoader.LoaderResult<List<ContactEntity>>> loader,
                               TaskLoader.LoaderResult<List<ContactEntity>> data) {

        try {
            AuthHelper.isNewUser();
        } catch (Exception e) {
        }

        // On failure the error view is shown and the adapter keeps whatever list it had.
        if (!data.isSuccess()) {
            mEmptyLayout.showError();
            return;
        }

        // An empty result also clears the adapter, so a search with no match shows no stale rows.
        if (data.getData() == null || data.getData().isEmpty()) {

            mEmptyLayout.showEmpty();

            mContactAdapter.clear();
            return;
        }
        mEmptyLayout.dismissEmptyLayout();
        mContactAdapter.replaceAll(data.getData());

    }

    /**
     * 保存
     */
    @Override
    public Integer doTask(ProgressTask<Void, Integer> task, Void... params) throws Exception {

        // startTime feeds the operation record; start and end only time the run for the log.
        long startTime = System.currentTimeMillis();

        int addCount = 0;

        // True only when more than 10 contacts are picked, e.g. 11; it is passed to every
        // addPhoneContact call.
        boolean imported = mContactAdapter.getSelection().size() > 10;

        List<Customer> addedCustomers = new ArrayList<>();


        long start = System.currentTimeMillis();
        try {
            // All inserts share one transaction: setTransactionSuccessful runs only if the loop
            // and the event post finish without throwing, and endTransaction in finally then
            // commits, otherwise rolls back.
            DatabaseHandler.getInstance(this).getDb().beginTransaction();
            for (ContactEntity entity : mContactAdapter.getSelection()) {
                Customer customer = AddContactsHelper.addPhoneContact(this, entity.getRawId(),
                        imported,
                        false);

                // A null result is skipped: it neither counts nor advances progress, so the final
                // count can be below the selection size.
                if (customer != null) {
                    addCount++;

                    task.publishProgress(addCount);

                    addedCustomers.add(customer);
                }

            }

            // No operation is recorded when nothing was added.
            if (addCount > 0) {

                CountOperationHelper.addContactOperation(addCount, startTime, System.currentTimeMillis()); // 记录操作
            }

            EventBus.getDefault().post(new MyEvent<Customer>(MyEvent.ET_CUSTOMER_SAVE));

            DatabaseHandler.getInstance(this).getDb().setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            // Rethrown so the task reports failure to onTaskResult once the finally block has
            // ended the transaction.
            throw e;
        } finally {
            DatabaseHandler.getInstance(this).getDb().endTransaction();
        }

        // Tracking runs after the transaction ends and is skipped when it threw, so only committed
        // customers are tracked; customers with no creating way are left out.
        for (Customer customer : addedCustomers) {
            if (customer.getCreatingWay() != null) {
                TrackingCustomerHelper.trackInfoCreated(customer.getId(), customer.getCreatingWay().label);
            }
        }

        long end = System.currentTimeMillis();

        MyLog.d("总时间：" + (end - start));

        return addCount;
    }

    @Override
    public void onTaskResult(NormalTask.TaskResult<Integer> result) {

        // A failed import was rolled back, so the screen stays open with the selection kept.
        if (!result.isSuccess()) {
            TextUtil.makeShortToast(this, "导入失败");
            return;
        }
        // Success posts an import event, returns RESULT_OK to the caller and closes the screen.
        EventBus.getDefault().post(new MyEvent<Customer>(MyEvent.ET_CONTACT_RECORD_IMPORT));
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        showExitConfirmDialog();
    }

    private void showExitConfirmDialog() {
        // With a selection pending the user must confirm leaving; the back key and the title back
        // action both come here.
        if (mContactAdapter.getSelection().size() > 0) {
            ViewFactory.getAlertDialog(this, "提示", "还未导入成功，确认离开吗？", (dialog, which) -> finish(), null).show();
        } else {
            finish();
        }
    }
}
