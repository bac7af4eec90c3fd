/*
 * Hosts the service-manager section editor: it supplies a ServiceMangerView as content, loads the
 * customer's ServiceMangerInfo in the background with a TaskLoader, and gives the loaded info to
 * the view. It also relays results from the tag picker and the group picker into the view. On
 * update it reads the stored info once more before saving the view's info, then posts refresh
 * events and records one operation per field, carrying only what changed.
 */
package com.welsara.modules.customer.ui.edit.sections;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;

import com.welsara.baixiaobang.eventbus.HomeEvent;
import com.welsara.base.loader.TaskLoader;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.util.GsonUtil;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.CustomerGroup;
import com.welsara.modules.customer.data.model.section.ServiceMangerInfo;
import com.welsara.modules.customer.service.CustomerEditHelper;
import com.welsara.modules.customer.ui.group.CustomerStateListFragment;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;
import java.util.List;

public class ServiceMangerActivity extends BaseSectionEditActivity<ServiceMangerInfo> {

    private ServiceMangerView mServiceMangerView;

    @Override
    protected int getHeaderTitle() {
        return R.string.contact_service_manager;
    }


    @Override
    protected void update(Customer customer) {
        // This read must come before the save below so that it still holds the previous values for
        // the change report.
        ServiceMangerInfo oldMangerInfo = CustomerEditHelper.getServiceManagerInfo(ServiceMangerActivity.this, getCustomerTableId());
        ServiceMangerInfo serviceMangerInfo = mServiceMangerView.getServiceMangerInfo();
        CustomerEditHelper.insertOrUpdateServiceMangerInfo(this, serviceMangerInfo, customer);

        // 更新首页列表
        EventBus.getDefault().post(new HomeEvent().setIsRefreshCustomers(true));
        // 通知客户状态标签刷新
        EventBus.getDefault().post(new CustomerStateListFragment.CustomerStateTagEvent());

        saveReport(customer,oldMangerInfo,serviceMangerInfo);
    }

    /**
     * Records one operation per field, each under a fixed key. The value is null when the field is
     * unchanged, an empty string when it was cleared, and otherwise the new value.
     */
    private void saveReport(Customer customer, ServiceMangerInfo oldInfo, ServiceMangerInfo newInfo) {

        OperationHelper.saveOperation(customer, "268435494",
                getNewValue(oldInfo.getCustomerSourceList(), newInfo.getCustomerSourceList()));
        OperationHelper.saveOperation(customer, "268435493",
                getNewValue(oldInfo.getCustomerWorthList(), newInfo.getCustomerWorthList()));
        OperationHelper.saveOperation(customer, "268435492",
                getNewValue(oldInfo.getCustomerStateList(), newInfo.getCustomerStateList()));
        OperationHelper.saveOperation(customer, "268435491",
                getNewValue(oldInfo.getCustomerRelationList(), newInfo.getCustomerRelationList()));
        OperationHelper.saveOperation(customer, "customer_group",
                getNewGroup(oldInfo.getCustomerTagList(), newInfo.getCustomerTagList()));

    }
    /**
     * Returns the new groups as JSON when they differ from the old ones, and null otherwise. The
     * lists are compared first by size, then pair by pair by position using isDataChanged, so the
     * same groups in a different order are each compared with a different partner. An empty new
     * list also gives null, the same result as no change.
     */
    private String getNewGroup(List<CustomerGroup> oldList, List<CustomerGroup> newList){

        if(newList==null||newList.isEmpty()){
            return null;
        }

        List<OperationHelper.CustomerGroupJson> jsonList = new ArrayList<OperationHelper.CustomerGroupJson>();
        for(CustomerGroup customerGroup : newList){
            // The sequence id and colour are turned into strings by appending an empty string.
            jsonList.add(new OperationHelper.CustomerGroupJson(customerGroup.getSeqId()+"",customerGroup.getGroupColor()+"",customerGroup.getGroupName()));
        }
        String json = GsonUtil.bean2json(jsonList);

        if(oldList==null||oldList.isEmpty()){
            return json;
        }else if(oldList.size()!=newList.size()){
            return json;
        }else{
            for(int i=0;i<newList.size();i++){
                if(oldList.get(i).isDataChanged(newList.get(i))){
                    return json;
                }
            }
            return null;
        }
    }
    /**
     * Only the first tag of each list is compared. None before and none now gives null; none
     * before and one now gives its value; one before and none now gives "". When both are present,
     * the result is null if the values match and are non-empty, and the new value otherwise. For
     * example, old "A" and new "B" gives "B", while old "A" and new "A" gives null.
     */
    private String getNewValue(List<Tag> oldList, List<Tag> newList){

        if(isEmpty(oldList)){
            if(isEmpty(newList)){
                return null;
            }else{
                return newList.get(0).getValue();
            }
        }else if(isEmpty(newList)){
            return "";
        }else{
            Tag oldTag = oldList.get(0);
            Tag newTag = newList.get(0);
            if(!TextUtils.isEmpty(newTag.getValue()) && newTag.getValue().equals(oldTag.getValue())){
                return null;
            }else{
                return newTag.getValue();
            }
        }
    }

    private boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }

    @Override
    protected View getContentView() {
        // Created once and reused, so resetViews and onActivityResult act on the same instance.
        if (mServiceMangerView == null) {
            mServiceMangerView = new ServiceMangerView(this);
        }
        return mServiceMangerView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped before any extras are read.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }
        if (requestCode == RequestCodes.CUSTOMER_SERVICE_MANAGER) {
            // A single tag pick returns the tag type under "type" (0 if absent) and the chosen Tag
            // under "selectionReturn".
            int tagType = data.getIntExtra("type", 0);
            Tag tag = (Tag) data.getSerializableExtra("selectionReturn");
            mServiceMangerView.onActivityResult(tagType, tag);
        } else if (requestCode == RequestCodes.CUSTOMER_GROUP_MULTI_SELECT) { //分组标签修改之后
            // A group pick returns an ArrayList of groups under the same "selectionReturn" key,
            // told apart here only by the request code.
            ArrayList<CustomerGroup> groups = (ArrayList<CustomerGroup>) data.getSerializableExtra("selectionReturn");
            mServiceMangerView.resetGroupTag(groups);
        }
    }

    @Override
    public Loader<TaskLoader.LoaderResult<ServiceMangerInfo>> onCreateLoader(int i, Bundle bundle) {
        // Loads by the customer table id, with the same helper call that update uses to read the
        // old info.
        return new ServiceManagerInfoLoader(this, getCustomerTableId());
    }

    @Override
    protected void resetViews(ServiceMangerInfo serviceMangerInfo) {
        mServiceMangerView.resetViewByInfo(serviceMangerInfo);
    }

    private static class ServiceManagerInfoLoader extends TaskLoader<ServiceMangerInfo> {
        private int mCustomerTableId;

        public ServiceManagerInfoLoader(Context context, int customerTableId) {
            super(context);
            mCustomerTableId = customerTableId;
        }

        @Override
        protected ServiceMangerInfo doLoading() {
            return CustomerEditHelper.getServiceManagerInfo(getContext(), mCustomerTableId);
        }

        @Override
        protected boolean needForceLoad() {
            return false;
        }
    }
}
