/*
 * Edits the work section of one customer. The nested loader reads a NewWorkInfo for the current
 * customer table id through CustomerEditHelper. resetViews shows it in a NewWorkInfoView, and
 * update stores the view's info with the Customer. Activity results reach the view in two ways:
 * tag picks through a type-and-tags call, and every OK result through a request, result and data
 * call. The view exists only after getContentView.
 */
package com.welsara.modules.customer.ui.edit.sections;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;

import com.welsara.base.loader.TaskLoader;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.model.section.NewWorkInfo;
import com.welsara.modules.customer.service.CustomerEditHelper;
import com.welsara.modules.tags.data.model.Tag;
import com.cyrofen.baoyi.R;

import java.util.List;

public class NewWorkInfoEditActivity extends BaseSectionEditActivity<NewWorkInfo> {

    private NewWorkInfoView newWorkInfoView;

    private static class NewWorkInfoLoader extends TaskLoader<NewWorkInfo>{
        private int mCustomerTableId;

        public NewWorkInfoLoader(Context context, int customerTableId) {
            super(context);
            this.mCustomerTableId = customerTableId;
        }

        @Override
        protected NewWorkInfo doLoading() {
            return CustomerEditHelper.getNewWorkInfo(getContext(), mCustomerTableId);
        }

        @Override
        protected boolean needForceLoad() {
            return false;
        }
    }

    @Override
    protected void update(Customer customerId) {
        CustomerEditHelper.insertOrUpdateNewWorkInfo(newWorkInfoView.getNewWorkInfo(), customerId);
    }

    @Override
    protected View getContentView() {
        if (newWorkInfoView == null){
            newWorkInfoView = new NewWorkInfoView(this);
        }
        return newWorkInfoView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For the work tag request, the type (0 if absent) and the tag list (null if absent) go to
        // the view first.
        if (resultCode == Activity.RESULT_OK && requestCode == RequestCodes.NEW_WORK_TAGS) {
            int type = data.getIntExtra("type", 0);
            List<Tag> mTags = (List<Tag>) data.getSerializableExtra("Serializable");
            newWorkInfoView.onActivityResult(type, mTags);
        }

        // Runs for every OK result, the work tag request included, so that result reaches the view
        // through both calls, in this order.
        if (resultCode == Activity.RESULT_OK) {
            newWorkInfoView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public Loader<TaskLoader.LoaderResult<NewWorkInfo>> onCreateLoader(int id, Bundle args) {
        // Ignores id and args and builds a loader for the current customer table id.
        return new NewWorkInfoLoader(this, getCustomerTableId());
    }

    @Override
    protected void resetViews(NewWorkInfo data) {
        newWorkInfoView.resetViewByInfo(data);
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.contact_work_experience;
    }
}
