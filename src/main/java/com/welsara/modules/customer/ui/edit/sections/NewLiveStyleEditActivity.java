/*
 * Edits the lifestyle section of one customer. The nested loader reads a NewLiveStyleInfo for the
 * current customer table id through CustomerEditHelper, and resetViews shows it in a
 * NewLiveStyleInfoView. update takes the edited info from that view and stores it with the
 * Customer through insertOrUpdateNewLiveStyle. Tag picks come back through onActivityResult. The
 * view field is filled only by getContentView, which must therefore run before update, resetViews
 * or a tag result.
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
import com.welsara.modules.customer.data.model.section.NewLiveStyleInfo;
import com.welsara.modules.customer.service.CustomerEditHelper;
import com.welsara.modules.tags.data.model.Tag;
import com.cyrofen.baoyi.R;

import java.util.List;

public class NewLiveStyleEditActivity extends BaseSectionEditActivity<NewLiveStyleInfo> {

    private NewLiveStyleInfoView newLiveStyleInfoView;

    /**
     * Captures the customer table id at construction and loads the section for it in doLoading.
     */
    private static class NewLiveStyleInfoLoader extends TaskLoader<NewLiveStyleInfo> {

        private int mCustomerTableId;

        public NewLiveStyleInfoLoader(Context context, int customerTableId) {
            super(context);
            this.mCustomerTableId = customerTableId;
        }

        @Override
        protected NewLiveStyleInfo doLoading() {
            return CustomerEditHelper.getNewLiveStyleInfo(getContext(), mCustomerTableId);
        }

        @Override
        protected boolean needForceLoad() {
            return false;
        }
    }

    @Override
    protected void update(Customer customerId) {
        CustomerEditHelper.insertOrUpdateNewLiveStyle(newLiveStyleInfoView.getNewLiveStyleInfo(), customerId);
    }

    @Override
    protected View getContentView() {
        if (newLiveStyleInfoView == null){
            newLiveStyleInfoView = new NewLiveStyleInfoView(this);
        }
        return newLiveStyleInfoView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only an OK result for the lifestyle tag request. Type defaults to 0, and the tag
        // list is null when the extras are missing.
        if (resultCode == Activity.RESULT_OK && requestCode == RequestCodes.NEW_LIFESTYLE_TAGS) {
            int type = data.getIntExtra("type", 0);
            List<Tag> mTags = (List<Tag>) data.getSerializableExtra("Serializable");
            newLiveStyleInfoView.onActivityResult(type, mTags);

        }
    }

    @Override
    public Loader<TaskLoader.LoaderResult<NewLiveStyleInfo>> onCreateLoader(int id, Bundle args) {
        // Neither id nor args is read; the loader always targets the current customer table id.
        return new NewLiveStyleInfoLoader(this, getCustomerTableId());
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.contact_eating_habits;

    }

    @Override
    protected void resetViews(NewLiveStyleInfo data) {
        newLiveStyleInfoView.resetViewByInfo(data);
    }
}
