/*
 * Edits the family asset section of one customer. The nested loader reads a NewFamilyAssetInfo for
 * the current customer table id through CustomerEditHelper, and resetViews shows it in a
 * NewFamilyAssetInfoView. update reads the view's info back and stores it with the Customer. Tag
 * results arrive with a position as well as a type and go to the view. The view is created lazily
 * in getContentView and the other methods use it unchecked, so it must exist before they run.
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
import com.welsara.modules.customer.data.model.section.NewFamilyAssetInfo;
import com.welsara.modules.customer.service.CustomerEditHelper;
import com.welsara.modules.tags.data.model.Tag;
import com.cyrofen.baoyi.R;

import java.util.List;

public class NewFamilyAssetEditActivity extends BaseSectionEditActivity<NewFamilyAssetInfo> {

    private NewFamilyAssetInfoView familyAssetInfoView;

    /**
     * Fetches the section for the customer table id captured at construction; the id stays fixed
     * for the loader's life.
     */
    private static class NewFamilyAssetInfoLoader extends TaskLoader<NewFamilyAssetInfo> {
        private int mCustomerTableId;

        public NewFamilyAssetInfoLoader(Context context, int customerTableId) {
            super(context);
            this.mCustomerTableId = customerTableId;
        }

        @Override
        protected NewFamilyAssetInfo doLoading() {
            return CustomerEditHelper.getNewFamilyAssetInfo(getContext(), mCustomerTableId);
        }

        @Override
        protected boolean needForceLoad() {
            return false;
        }
    }

    @Override
    protected void update(Customer customerId) {
        CustomerEditHelper.insertOrUpdateNewFamilyAssetInfo(familyAssetInfoView.getNewFamilyAssetInfo(), customerId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on an OK result for the family asset tag request. Missing extras fall back to
        // 0 for type and position, and to null for the tag list.
        if (resultCode == Activity.RESULT_OK && requestCode == RequestCodes.NEW_FAMILY_ASSET_TAGS) {
            if (requestCode == RequestCodes.NEW_FAMILY_ASSET_TAGS) {
                int type = data.getIntExtra("type", 0);
                List<Tag> mTags = (List<Tag>) data.getSerializableExtra("Serializable");
                int position = data.getIntExtra("position", 0);
                familyAssetInfoView.onActivityResult(type, mTags, position);
            }
        }
    }

    @Override
    public Loader<TaskLoader.LoaderResult<NewFamilyAssetInfo>> onCreateLoader(int id, Bundle args) {
        return new NewFamilyAssetInfoLoader(this, getCustomerTableId());
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.new_contact_family_assete;
    }

    @Override
    protected View getContentView() {
        if (familyAssetInfoView == null) {
            // Created once with the "1" flag; the same view instance is returned on every later
            // call.
            familyAssetInfoView = new NewFamilyAssetInfoView(this, "1");
        }
        return familyAssetInfoView;
    }

    @Override
    protected void resetViews(NewFamilyAssetInfo data) {
        familyAssetInfoView.resetViewByInfo(data);
    }
}
