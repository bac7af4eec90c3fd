/*
 * Edits a customer's basic information on top of the shared section-edit frame. BasicInfoLoader
 * reads the basic info by local id and, when a team is associated with that customer, wraps both
 * in a BasicInfoProxy. resetViews unwraps the proxy, fills the view and applies the team's group.
 * On save, validateInput requires a name. update then marks whether the basic info is complete,
 * writes it through the provider and the edit helper, starts geocoding, refreshes the call log and
 * notifies the tab fragment. Activity results, including tag picks, are forwarded to the view.
 */
package com.welsara.modules.customer.ui.edit.sections;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;

import com.welsara.baixiaobang.setting.MyTabFragment;
import com.welsara.base.loader.TaskLoader;
import com.welsara.common.Type;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.collaboration.data.entity.Team;
import com.welsara.modules.collaboration.service.TeamProviderHelper;
import com.welsara.modules.contacts.ui.CallMessageFragment;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.model.section.BasicInfo;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.customer.service.CustomerEditHelper;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.support.amap.GeocodeService;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.cyrofen.baoyi.R;

import java.util.List;

public class BasicInfoEditActivity extends BaseSectionEditActivity<BasicInfo> {

    private BasicInfoView mBasicInfoView;


    @Override
    protected void update(Customer customer) {
        // The completeness flag is stored on the name entry as "1" or "0" before anything is
        // written, so both writes below include it.
        BasicInfo newInfo = mBasicInfoView.getBasicInfo();
        boolean isBaseInfoComplete = newInfo.baseInfoComplete();
        newInfo.getName().setBaseInfoComplete(isBaseInfoComplete ? "1" : "0");
        // Writes through the provider first and then through the edit helper. The later calls use
        // the customer's id after both writes.
        ProviderFactory.getProvider(CustomerProvider.class).insertOrUpdatePersonCustomer(newInfo);
        CustomerEditHelper.insertOrUpdateBasicInfo(this, newInfo, customer);
        GeocodeService.startGeocodeService(this, customer.getId(), Type.CUSTOMER);
        CallMessageFragment.sendRefreshCallLogBroadCast(this);
        EventBus.getDefault().post(new MyTabFragment.MyTabFragmentEvent());

    }

    @Override
    protected boolean validateInput() {
        // An empty name stops the save with a toast, so the background task is never started.
        if(mBasicInfoView.isNameEmpty()){
            TextUtil.makeShortToast(this, "请输入姓名");
            return false;
        }
        return super.validateInput();
    }

    @Override
    protected View getContentView() {
        // Created on first call and cached, so the repeated calls in the base onCreate return the
        // same view. Its own header is hidden because the base frame already shows a title.
        if(mBasicInfoView == null){
            mBasicInfoView = new BasicInfoView(this);
            mBasicInfoView.showHeader(false);
        }
        return mBasicInfoView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every RESULT_OK result goes to the view's general handler. A tag-picker result is then
        // also unpacked from its "type" and "Serializable" extras and passed to the tag handler.
        if (resultCode == RESULT_OK) {
            mBasicInfoView.onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == RESULT_OK && requestCode == RequestCodes.NEW_BASE_INFO_TAGS) {
            int type = data.getIntExtra("type", 0);
            List<Tag> legendTagList = (List<Tag>) data.getSerializableExtra("Serializable");
            mBasicInfoView.onActivityResult(type, legendTagList);
            return;
        }

    }

    @Override
    protected void resetViews(BasicInfo data) {
        // For a proxy, the view is filled from the wrapped basicInfo and not from the proxy. Then
        // the team's group id is applied, with false as its second argument.
        if(data instanceof BasicInfoProxy){
            BasicInfoProxy basicInfoProxy = (BasicInfoProxy) data;
            mBasicInfoView.resetViewsByInfo(basicInfoProxy.basicInfo);
            if (basicInfoProxy.team != null)
                mBasicInfoView.notifyGroupChange(basicInfoProxy.team.getGroupId(), false);
        } else {
            mBasicInfoView.resetViewsByInfo(data);
        }
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.contact_base_info;
    }

    @Override
    public Loader<TaskLoader.LoaderResult<BasicInfo>> onCreateLoader(int i, Bundle bundle) {
        // Binds the loader to the customer table id taken from the launch intent.
        return new BasicInfoLoader(this, getCustomerTableId());
    }


    private static class BasicInfoLoader extends TaskLoader<BasicInfo> {

        private int mCustomerTableId;

        public BasicInfoLoader(Context context, int customerTableId){
            super(context);
            mCustomerTableId = customerTableId;
        }

        @Override
        protected BasicInfo doLoading() {
            // Returns null when no basic info exists, which makes the base activity close the
            // screen. Without an associated team, the plain BasicInfo is returned.
            BasicInfo basicInfo = CustomerEditHelper.getBasicInfo(getContext(), mCustomerTableId);
            if(basicInfo == null){
                return null;
            }
            Team team = TeamProviderHelper.getByAssoc(Type.CUSTOMER, basicInfo.getCustomerId());
            if(team == null){
                return basicInfo;
            }
            BasicInfoProxy basicInfoProxy = new BasicInfoProxy();
            basicInfoProxy.basicInfo = basicInfo;
            basicInfoProxy.team = team;
            return basicInfoProxy;
        }

        @Override
        protected boolean needForceLoad() {
            return false;
        }

    }

    /**
     * Extends BasicInfo so it fits the loader's BasicInfo result type. resetViews reads only its
     * two fields.
     */
    private static class BasicInfoProxy extends BasicInfo {
        BasicInfo basicInfo;
        Team team;
    }

}
