/*
 * Edits the education section of one customer. The nested loader reads a NewEducationInfo for the
 * current customer table id through CustomerEditHelper. resetViews passes that result to a
 * NewEducationInfoView, and update reads the edited info back from the same view and stores it
 * with the given Customer. Tag picks come back through onActivityResult and go to the view. Every
 * method but getContentView uses the view field without a null check, so getContentView must have
 * created it first.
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
import com.welsara.modules.customer.data.model.section.NewEducationInfo;
import com.welsara.modules.customer.service.CustomerEditHelper;
import com.welsara.modules.tags.data.model.Tag;
import com.cyrofen.baoyi.R;

import java.util.List;

public class NewEducationInfoEditActivity extends BaseSectionEditActivity<NewEducationInfo> {

    private NewEducationInfoView educationInfoView;

    /**
     * Keeps the customer table id given at construction and fetches the section for that id in
     * doLoading.
     */
    private static class NewEducationInfoLoader extends TaskLoader<NewEducationInfo> {
        private int mCustomerTableId;

        public NewEducationInfoLoader(Context context, int customerTableId) {
            super(context);
            this.mCustomerTableId = customerTableId;
        }

        @Override
        protected NewEducationInfo doLoading() {
            return CustomerEditHelper.getNewEducationInfo(getContext(), mCustomerTableId);
        }

        @Override
        protected boolean needForceLoad() {
            return false;
        }
    }

    @Override
    protected View getContentView() {
        // Built once; later calls return the same instance, so reset, update and tag results all
        // act on one view.
        if (educationInfoView == null) {
            educationInfoView = new NewEducationInfoView(this);
        }
        return educationInfoView;
    }

    @Override
    protected void update(Customer customerId) {
        CustomerEditHelper.insertOrUpdateNewEducationInfo(educationInfoView.getNewEducationInfo(), customerId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for the education tag request is handled. A missing "type" extra reads
        // as 0, and a missing "Serializable" extra hands null tags to the view.
        if (resultCode == Activity.RESULT_OK && requestCode == RequestCodes.NEW_EDUCATION_TAGS) {
            int type = data.getIntExtra("type", 0);
            List<Tag> mTags = (List<Tag>) data.getSerializableExtra("Serializable");
            educationInfoView.onActivityResult(type, mTags);
        }
    }

    @Override
    public Loader<TaskLoader.LoaderResult<NewEducationInfo>> onCreateLoader(int id, Bundle args) {
        // Neither id nor args is read; each call builds a loader for the current customer table
        // id.
        return new NewEducationInfoLoader(this, getCustomerTableId());
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.new_contact_education_info;

    }

    @Override
    protected void resetViews(NewEducationInfo data) {
        educationInfoView.resetViewByInfo(data);
    }
}
