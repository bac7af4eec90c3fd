/*
 * Edits the related-contacts section of one customer. The nested loader reads a NewRelationInfo
 * for the current customer table id through CustomerEditHelper. resetViews hands it to
 * NewRelationInfoView.resetViewByRelations, and update collects the edited relations back from the
 * view and stores them with the Customer. Tag results carry a position along with type and tags.
 * The view exists only after getContentView has run.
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
import com.welsara.modules.customer.data.model.section.NewRelationInfo;
import com.welsara.modules.customer.service.CustomerEditHelper;
import com.welsara.modules.tags.data.model.Tag;
import com.cyrofen.baoyi.R;

import java.util.List;

public class NewRelationInfoEditActivity extends BaseSectionEditActivity<NewRelationInfo> {

    private NewRelationInfoView newRelationInfoView;

    private static class RelationInfoLoader extends TaskLoader<NewRelationInfo> {
        private int mCustomerTableId;


        public RelationInfoLoader(Context context, int customerTableId) {
            super(context);
            this.mCustomerTableId = customerTableId;
        }

        @Override
        protected NewRelationInfo doLoading() {
            return CustomerEditHelper.getNewRelationInfo(getContext(), mCustomerTableId);
        }

        @Override
        protected boolean needForceLoad() {
            return false;
        }
    }

    @Override
    protected void update(Customer customer) {
        CustomerEditHelper.insertOrUpdateNewRelationInfo(newRelationInfoView.getNewRelationInfo(), customer);
    }

    @Override
    protected View getContentView() {
        if (newRelationInfoView == null) {
            // The non-null "1" flag makes the view show its loading bar and skip the initial
            // addView call. The bar is dismissed once resetViewByRelations receives non-null data.
            newRelationInfoView = new NewRelationInfoView(this, "1");
        }
        return newRelationInfoView;
    }

    @Override
    protected void resetViews(NewRelationInfo data) {
        // A null result leaves the view untouched, so its loading bar stays up.
        newRelationInfoView.resetViewByRelations(data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only OK results for the relation tag request are read. Type and position default to 0
        // and the tag list to null when extras are missing.
        if (resultCode == Activity.RESULT_OK && requestCode == RequestCodes.NEW_RELATION_TAGS) {
            int type = data.getIntExtra("type", 0);
            List<Tag> mTags = (List<Tag>) data.getSerializableExtra("Serializable");
            int position = data.getIntExtra("position", 0);
            newRelationInfoView.onActivityResult(type, mTags, position);
        }
    }

    @Override
    public Loader<TaskLoader.LoaderResult<NewRelationInfo>> onCreateLoader(int id, Bundle args) {
        return new RelationInfoLoader(this, getCustomerTableId());
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.contact_relation;
    }
}
