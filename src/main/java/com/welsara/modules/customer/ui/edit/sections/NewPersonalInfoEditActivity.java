/*
 * Edits the personal section of one customer. The nested loader reads a NewPersonalInfo for the
 * current customer table id through CustomerEditHelper. resetViews shows it in a
 * NewPersonalInfoView, and update stores the view's info with the Customer. validateInput defers
 * to the view's checkData, so the view decides whether the entered data is acceptable. The view is
 * created only in getContentView, and the other methods use it without a null check.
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
import com.welsara.modules.customer.data.model.section.NewPersonalInfo;
import com.welsara.modules.customer.service.CustomerEditHelper;
import com.welsara.modules.tags.data.model.Tag;
import com.cyrofen.baoyi.R;

import java.util.List;

public class NewPersonalInfoEditActivity extends BaseSectionEditActivity<NewPersonalInfo> {
    /**
     * Public, and null until getContentView runs; validateInput, update, resetViews and tag
     * results all read it.
     */
    public NewPersonalInfoView newPersonalInfoView;

    private static class NewPersonalInfoLoader extends TaskLoader<NewPersonalInfo> {
        private int mCustomerTableId;

        NewPersonalInfoLoader(Context context, int customerTableId) {
            super(context);
            this.mCustomerTableId = customerTableId;
        }

        @Override
        protected NewPersonalInfo doLoading() {
            return CustomerEditHelper.getNewPersonalInfo(getContext(), mCustomerTableId);
        }

        @Override
        protected boolean needForceLoad() {
            return false;
        }
    }

    @Override
    protected void update(Customer customerId) {
        CustomerEditHelper.insertOrUpdateNewPersonalInfo(newPersonalInfoView.getNewPersonalInfo(), customerId);
    }

    @Override
    protected boolean validateInput() {
        // Returns whatever the view's checkData reports, so it needs the view already built by
        // getContentView.
        return newPersonalInfoView.checkData();
    }

    @Override
    protected View getContentView() {
        if (newPersonalInfoView == null){
            newPersonalInfoView = new NewPersonalInfoView(this);
        }
        return newPersonalInfoView;
    }

    @Override
    protected void resetViews(NewPersonalInfo data) {
        newPersonalInfoView.resetViewByInfo(data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the personal tag request is read. Type falls back to 0 and the tag
        // list to null when those extras are absent.
        if (resultCode == Activity.RESULT_OK && requestCode == RequestCodes.NEW_PERSONAL_TAGS) {
            int type = data.getIntExtra("type", 0);
            List<Tag> mTags = (List<Tag>) data.getSerializableExtra("Serializable");
            newPersonalInfoView.onActivityResult(type, mTags);
        }
    }

    @Override
    public Loader<TaskLoader.LoaderResult<NewPersonalInfo>> onCreateLoader(int id, Bundle args) {
        // The id and args are not read; the loader always uses the current customer table id.
        return new NewPersonalInfoLoader(this, getCustomerTableId());
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.new_contact_personal_info;
    }
}
