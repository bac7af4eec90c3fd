/*
 * Hosts ServiceInfoView as the editable body of the service-info section within
 * BaseSectionEditActivity. The view is created once and reused, and resetViews passes loaded
 * section data to it. Tag results that return with RequestCodes.CUSTOMER_SERVICE_TAGS are handed
 * to the view by type, and a customer update sends a calendar refresh broadcast.
 */
package com.welsara.modules.customer.ui.edit.sections;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;

import com.welsara.base.loader.TaskLoader;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.modules.calendar.ui.CalendarAssocFragment;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.model.section.ServiceInfo;
import com.welsara.modules.tags.data.model.Tag;
import com.cyrofen.baoyi.R;

import java.util.List;

public class ServiceInfoEditActivity extends BaseSectionEditActivity<ServiceInfo> {

    private ServiceInfoView mServiceInfoView;


    @Override
    protected void update(Customer customer) {
        // The only follow-up to an update here is the calendar refresh broadcast.
        CalendarAssocFragment.sendRefreshBroadcast(this);
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.contact_service_info;
    }

    @Override
    protected View getContentView() {
        // Created on first call and cached, so resetViews and onActivityResult reach the same view
        // that was returned here.
        if (mServiceInfoView == null) {
            mServiceInfoView = new ServiceInfoView(this);
        }

        return mServiceInfoView;
    }

    @Override
    protected void resetViews(ServiceInfo sectionInfo) {
        mServiceInfoView.resetViewByInfo(sectionInfo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Ignores cancelled results and other request codes; the tag type is read from "type" (0
        // if absent) and the list from "Serializable".
        if (resultCode == RESULT_OK && requestCode == RequestCodes.CUSTOMER_SERVICE_TAGS) {
            int type = data.getIntExtra("type", 0);
            List<Tag> tags = (List<Tag>) data.getSerializableExtra("Serializable");

            mServiceInfoView.onActivityResult(type, tags);
        }
    }


    @Override
    public Loader<TaskLoader.LoaderResult<ServiceInfo>> onCreateLoader(int id, Bundle args) {
        return new ServiceInfoLoader(this, getCustomerTableId());
    }

    private static class ServiceInfoLoader extends TaskLoader<ServiceInfo> {

        /**
         * Customer table id given by onCreateLoader from getCustomerTableId.
         */
        private int mCustomerTableId;
        public ServiceInfoLoader(Context context, int customerTableId) {
            super(context);

            mCustomerTableId = customerTableId;
        }

        @Override
        protected boolean needForceLoad() {
            return false;
        }

        @Override
        protected ServiceInfo doLoading() {
            return null;
        }
    }
}
