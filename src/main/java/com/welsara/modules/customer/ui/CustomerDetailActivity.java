/*
 * Shows one customer's detail screen: a banner above a tabbed pager whose tab set depends on
 * whether the intent's customer type is person or company. The static redirect helpers build the
 * launch intent and shift the requested tab index by one for non-person customers, so that it
 * matches the extra company-person tab inserted at position 2. A TaskLoader reads the customer by
 * table id and fills in basic info, team info and avatar; the base class then exposes the result
 * as mEntity, which initDetails, the menu popup and the click handlers read. Activity results go
 * first to the current tab's fragment; a successful result then either saves a cropped head
 * portrait or reloads the customer.
 */
package com.welsara.modules.customer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;

import com.welsara.base.loader.TaskLoader;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.common.PhotoCropActivity;
import com.welsara.common.Type;
import com.welsara.common.ui.ActivityHelper;
import com.welsara.common.ui.BaseDetailActivity;
import com.welsara.common.ui.adapter.BaseTabsPagerAdapter;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.calendar.ui.CalendarAssocFragment;
import com.welsara.modules.calendar.ui.CalendarItemCreateActivity;
import com.welsara.modules.collaboration.ui.team.TeamInfoLoader;
import com.welsara.modules.contacts.service.CallHelper;
import com.welsara.modules.contacts.ui.CallMessageFragment;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.entity.data.Address;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.CustomerTeamingQuery;
import com.welsara.modules.customer.service.CustomerEditHelper;
import com.welsara.modules.customer.ui.company.CompanyPersonListFragment;
import com.welsara.modules.customer.ui.content.CustomerContentFragment;
import com.welsara.modules.customer.ui.menu.CustomerDetailPopup;
import com.welsara.modules.document.service.DocumentProviderHelper;
import com.welsara.modules.note.ui.NoteActivity;
import com.welsara.modules.note.ui.NoteListFragment;
import com.welsara.modules.order.ui.OrderEditActivity;
import com.welsara.modules.order.ui.OrderListFragment;
import com.welsara.modules.tracking.ui.TrackingListFragment;
import com.welsara.support.amap.ui.AssocAddressActivity;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 客户详情
 */
public class CustomerDetailActivity extends BaseDetailActivity<CustomerSimpleInfo> {

    /**
     * Intent extra holding the customer type; isPerson reads it to choose the tab set and treats a
     * missing value as Person.
     */
    private static final String EXTRA_CUSTOMER_TYPE = "customer_type";

    /**
     * Tab positions as laid out for a person customer; for a company, buildIntent and
     * getDefaultTab add one to every index from DETAIL_TAB_TASKS upward.
     */
    public static final int DETAIL_TAB_DETAIL = 0;
    public static final int DETAIL_TAB_TRACKING = 1;
    public static final int DETAIL_TAB_TASKS = 2;
    public static final int DETAIL_TAB_NOTES = 3;
    public static final int DETAIL_TAB_CALL_LOG = 4;

    private CustomerBanner mCustomerBanner;
    private CustomerDetailPopup mMenuPopup;
    /**
     * Both share the value 0 with DETAIL_TAB_DETAIL, and buildIntent never shifts them because 0
     * is below DETAIL_TAB_TASKS.
     */
    public static final int DETAIL_TAB_ORDERS = 0;
    public static final int DETAIL_TAB_CONTACTS = 0;

    public static void redirectToDetail(Context context, int tableId, int customerType, int tabIndex) {
        context.startActivity(buildIntent(context, tableId, customerType, tabIndex));
    }

    /**
     * Passes -1 as the tab; buildIntent leaves negative indexes unshifted, so the "tab" extra is
     * -1.
     */
    public static void redirectToGroup(Context context, int tableId, int customerType) {
        context.startActivity(buildIntent(context, tableId, customerType, -1));
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context, and together with
     * MULTIPLE_TASK the detail screen opens in a separate task.
     */
    public static void redirectToService(Context context, int tableId, int customerType, int tabIndex) {
        Intent intent = buildIntent(context, tableId, customerType, tabIndex);
        intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static Intent buildIntent(Context context, int tableId, int customerType, int tabIndex) {
        Intent intent = new Intent(context, CustomerDetailActivity.class);
        intent.putExtra("_id", tableId);
        intent.putExtra("assoc_type", Type.CUSTOMER);
        intent.putExtra(EXTRA_CUSTOMER_TYPE, customerType);
        // Example: a company with tabIndex DETAIL_TAB_NOTES (3) stores 4, which is where notes sit
        // after the company-person tab; tabIndex 1 stays 1 because the tabs before position 2 do
        // not move.
        intent.putExtra("tab", customerType != CustomerType.Person && tabIndex >= DETAIL_TAB_TASKS ? tabIndex + 1 : tabIndex);
        return intent;
    }
    @Override
    protected void renderView(ViewStub stub) {
        // mCustomerBanner is assigned here and later used by initDetails and onActivityResult, so
        // the stub must be inflated before either of them runs.
        stub.setLayoutResource(R.layout.customer_detail_banner_layout);
        mCustomerBanner = (CustomerBanner) stub.inflate().findViewById(R.id.customer_detail_banner);
    }

    @Override
    protected int getDefaultTab() {
        // The notes tab is index 3 for a person and index 4 for a company, because the
        // company-person tab is inserted earlier in the list.
        return isPerson() ? DETAIL_TAB_NOTES : DETAIL_TAB_NOTES + 1;
    }

    @Override
    protected List<BaseTabsPagerAdapter.TabInfo> getTabInfoList() {
        // The order of this list must match the DETAIL_TAB_* values and the index shift in
        // buildIntent; changing it moves the tabs that those indexes open.
        List<BaseTabsPagerAdapter.TabInfo> tabInfoList = new ArrayList<BaseTabsPagerAdapter.TabInfo>();

        tabInfoList.add(new BaseTabsPagerAdapter.TabInfo(CustomerContentFragment.class, R.string.content_detail));
        tabInfoList.add(new BaseTabsPagerAdapter.TabInfo(TrackingListFragment.class, R.string.track));

        // Only non-person customers get the company-person tab at index 2, which pushes tasks,
        // notes and call log down by one.
        if (!isPerson()) {
            tabInfoList.add(new BaseTabsPagerAdapter.TabInfo(CompanyPersonListFragment.class, R.string.company_person));
        }

        Collections.addAll(tabInfoList,
                new BaseTabsPagerAdapter.TabInfo(CalendarAssocFragment.class, R.string.tasks),
                new BaseTabsPagerAdapter.TabInfo(NoteListFragment.class, R.string.note),
                new BaseTabsPagerAdapter.TabInfo(CallMessageFragment.class, R.string.call_log)
        );

        return tabInfoList;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                BaseFragment baseFragment = mTabsAdapter.getItem(i);
                if(baseFragment instanceof TrackingListFragment
                        || baseFragment instanceof CustomerContentFragment
                        || baseFragment instanceof OrderListFragment
                        || baseFragment instanceof CalendarAssocFragment
                        || baseFragment instanceof NoteListFragment
                        || baseFragment instanceof CallMessageFragment){
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * Reads the type from the intent rather than from the loaded entity, so the tab set is known
     * before any data has loaded.
     */
    private boolean isPerson() {
        // 10 = person, 11 = company
        int customerType = getIntent().getIntExtra(EXTRA_CUSTOMER_TYPE, CustomerType.Person);
        return customerType == CustomerType.Person;
    }

    @Override
    protected void initDetails() {
        // Runs once the entity has loaded; the send-message action is hidden for companies.
        mCustomerBanner.resetView(mEntity);
        mTitleTv.setText(mEntity.getName());
        if(mEntity.getCustomerType() == CustomerType.Company){
            findViewById(R.id.tv_detail_send_msg).setVisibility(View.GONE);
        }
    }

    @Override
    protected void showMenuPopup(View anchorView) {
        // The popup is created once and reused; it is shown only after the entity has loaded, so a
        // tap before that does nothing.
        if (mMenuPopup == null) {
            mMenuPopup = new CustomerDetailPopup(this);
        }
        if (mEntity != null) {
            mMenuPopup.setCustomer(mEntity);
            mMenuPopup.showAtLocation(anchorView);
        }
    }

    @Override
    public int getTitleRes() {
        // No title resource is used; initDetails sets the title from the customer's name instead.
        return -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result is passed first to the fragment on the current page, so a tab that started
        // the request can handle it, and then the activity handles it as well.
        if (mTabsAdapter != null && mTabsAdapter.getItem(mViewPager.getCurrentItem()) != null) {
            (mTabsAdapter.getItem(mViewPager.getCurrentItem())).onActivityResult(requestCode, resultCode, data);
        }
        if (Activity.RESULT_OK == resultCode) {
            // head portrait picked
            if (requestCode == PhotoCropActivity.REQUEST_CODE) {
                // The cropped image bytes are shown in the banner right away and then saved under
                // the customer's id; any other successful request reloads the customer so that
                // edits made on child screens appear.
                byte[] data1 = data.getByteArrayExtra("image_data");
                mCustomerBanner.showHeadPortrait(mEntity.getGender(), mEntity.getCustomerType(), data1);
                CustomerEditHelper.saveOrUpdateHeadPortrait(data1, mEntity.getId());
            } else {
                reload();
            }
        }

        // The base class's handling runs last, after the tab and the activity have each reacted.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onLoadFinished(Loader<TaskLoader.LoaderResult<CustomerSimpleInfo>> loader, TaskLoader.LoaderResult<CustomerSimpleInfo> data) {
        super.onLoadFinished(loader, data);
    }

    @Override
    public Loader<TaskLoader.LoaderResult<CustomerSimpleInfo>> onCreateLoader(int i, Bundle bundle) {
        return new TaskLoader<CustomerSimpleInfo>(this) {
            @Override
            protected CustomerSimpleInfo doLoading() {
                // Before the first load mEntity is null, so the id comes from mTableId; later
                // reloads use the loaded entity's table id. An id of 0 returns null without
                // querying.
                int tableId = mEntity == null ? mTableId : mEntity.getTableId();
                if (tableId != 0) {
                    CustomerSimpleInfo mCustomer = CustomerTeamingQuery.queryCustomer(getContext(), tableId);
                    if (mCustomer != null) {
                        // Basic info is looked up by table id, while team info and the avatar are
                        // keyed by the customer's id.
                        mCustomer.setBasicInfo(CustomerEditHelper.getBasicInfo(getContext(), mCustomer.getTableId()));
                        TeamInfoLoader.loadTeamInfo(Type.CUSTOMER, mCustomer.getId(), mCustomer);
                        mCustomer.setAvatar(DocumentProviderHelper.getAvatar(mCustomer.getId()));
                    }
                    return mCustomer;
                }
                return null;
            }
        };
    }

    /**
     * Each click handler reads mEntity and assumes the customer has already loaded.
     */
    @OnClick(R.id.tv_detail_add_note)
    private void onClickAddNote(View v){
        NoteActivity.redirectToCreate(this,Type.CUSTOMER,mEntity.getId());
    }

    @OnClick(R.id.tv_detail_add_order)
    private void onClickAddOrder(View v){
        OrderEditActivity.OrderEditConfig config = new OrderEditActivity.OrderEditConfig();
        config.setCustomer(mEntity);
        ActivityHelper.redirectTo(this, config, OrderEditActivity.class);
    }
    @OnClick(R.id.tv_detail_add_work)
    private void onClickAddWork(View v){
        CalendarItemCreateActivity.redirectToAssoc(this, Type.CUSTOMER, mEntity.getTableId());
    }
    @OnClick(R.id.tv_detail_look_location)
    private void onClickLocation(View v){
        // Only the first stored address is opened; a null or empty list shows a toast instead.
        List<Address> addressList = mEntity.getBasicInfo().getAddressList();
        if(addressList!=null && addressList.size()>0){
            Address address = addressList.get(0);
            AssocAddressActivity.redirectToSpecfied(this, mEntity.getId(), Type.CUSTOMER, address.getTableId());
        }else{
            TextUtil.makeShortToast(this, "客户地址未设置！");
        }

    }
    @OnClick(R.id.tv_detail_phone)
    private void onClickPhone(View v){
        // Calling and messaging use the same helper and differ only in the boolean they pass.
        CallHelper.numberOperation(this, true, mEntity.getId(), mEntity.getName());
    }
    @OnClick(R.id.tv_detail_send_msg)
    private void onClickSendMsg(View v){
        CallHelper.numberOperation(this, false, mEntity.getId(), mEntity.getName());
    }
}
