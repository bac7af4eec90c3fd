/*
 * Edits the family-info section of a customer record. A TaskLoader reads the stored FamilyInfo for
 * the customer table id, and resetViews hands it to a FamilyInfoView. Tag-selection results come
 * back to this activity and are passed on to that view, and update saves the view's current model
 * through CustomerEditHelper. The view is created in getContentView, so that call must come before
 * resetViews, onActivityResult or update; otherwise mFamilyInfoView is still null.
 */
package com.welsara.modules.customer.ui.edit.sections;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;

import com.welsara.base.loader.TaskLoader;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.model.section.FamilyInfo;
import com.welsara.modules.customer.service.CustomerEditHelper;
import com.welsara.modules.tags.data.model.Tag;
import com.cyrofen.baoyi.R;

public class FamilyInfoActivity extends BaseSectionEditActivity<FamilyInfo> {

    private FamilyInfoView mFamilyInfoView;

    @Override
    protected void update(Customer customer) {
        // Saves whatever the view holds; if no model was ever loaded, getFamilyInfo returns a new
        // empty FamilyInfo and that is what gets saved.
        CustomerEditHelper.insertOrUpdateFamilyInfo(this, mFamilyInfoView.getFamilyInfo(), customer);
    }

    @Override
    protected View getContentView() {
        // Lazy creation, so repeated calls return the same view instance that later callbacks rely
        // on.
        if(mFamilyInfoView == null) {
            mFamilyInfoView = new FamilyInfoView(this);
        }
        return mFamilyInfoView;
    }

    @Override
    protected void resetViews(FamilyInfo model) {
        mFamilyInfoView.resetViewByInfo(model);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed selections are dropped, so data is only read when the result is
        // RESULT_OK.
        if(resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode){
            case FamilyInfoView.REQ_TAGS_SELECT:
                // A missing "type" extra yields 0, which the view's switch does not handle, so the
                // result is ignored.
                int type = data.getIntExtra("type", 0);
                Tag result = (Tag) data.getSerializableExtra("selectionReturn");
                mFamilyInfoView.onActivityResult(type, result);
                break;
        }
    }

    @Override
    public Loader<TaskLoader.LoaderResult<FamilyInfo>> onCreateLoader(int id, Bundle args) {
        // id and args are unused; the loader is keyed only by the customer table id.
        return new FamilyInfoLoader(this, getCustomerTableId());
    }

    private static class FamilyInfoLoader extends TaskLoader<FamilyInfo> {

        private int mCustomerTableId;

        public FamilyInfoLoader(Context context, int customerTableId) {
            super(context);
            this.mCustomerTableId = customerTableId;
        }

        @Override
        protected boolean needForceLoad() {
            return false;
        }

        @Override
        protected FamilyInfo doLoading() {
            // Loads the section for the table id captured when the loader was built.
            return CustomerEditHelper.getFamilyInfo(getContext(), mCustomerTableId);
        }
    }

    @Override
    protected int getHeaderTitle() {
        // String resource used as the header title of this section screen.
        return R.string.family_info;
    }

}
