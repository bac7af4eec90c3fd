/*
 * Edits the attachment pictures of a customer. A TaskLoader reads the stored
 * NewAdditionPictureInfo and resetViews gives it to a NewAdditionPictureInfoView. Picture-picker
 * results are forwarded to that view, and update saves the view's reconciled document list through
 * DocumentProviderHelper under the customer's id. getContentView creates the view, so it must run
 * before any of the other callbacks use it.
 */
package com.welsara.modules.customer.ui.edit.sections;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;

import com.luck.picture.lib.config.PictureConfig;
import com.welsara.base.loader.TaskLoader;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.model.section.NewAdditionPictureInfo;
import com.welsara.modules.customer.service.CustomerEditHelper;
import com.welsara.modules.document.service.DocumentProviderHelper;
import com.cyrofen.baoyi.R;

public class NewAdditionPictureEditActivity extends BaseSectionEditActivity<NewAdditionPictureInfo> {

    public NewAdditionPictureInfoView newAdditionPictureInfoView;
    Customer customer;

    @Override
    protected void update(Customer customer) {
        this.customer = customer;
        // getNewAdditionPictureInfo first reconciles the on-screen selection with the stored
        // documents, flagging removed ones and appending new ones. The list passed here is
        // therefore the full change set.
        DocumentProviderHelper.update(newAdditionPictureInfoView.getNewAdditionPictureInfo().customerPicture, customer.getId());
    }

    @Override
    protected View getContentView() {
        // Lazy creation keeps a single view instance for all the callbacks.
        if(newAdditionPictureInfoView == null) {
            newAdditionPictureInfoView = new NewAdditionPictureInfoView(this);
        }
        return newAdditionPictureInfoView;
    }

    @Override
    protected void resetViews(NewAdditionPictureInfo model) {
        newAdditionPictureInfoView.resetViewByInfo(model);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful picker results reach the view, so it can read data without checking the
        // result code.
        if (resultCode != RESULT_OK){
            return;
        }

        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST: //选择图片
                // The view checks the request code again, so the full triple is passed through
                // unchanged.
                newAdditionPictureInfoView.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public Loader<TaskLoader.LoaderResult<NewAdditionPictureInfo>> onCreateLoader(int id, Bundle args) {
        // The loader is keyed only by the customer table id; id and args are ignored.
        return new NewAdditionPictureInfoLoader(this, getCustomerTableId());
    }

    private static class NewAdditionPictureInfoLoader extends TaskLoader<NewAdditionPictureInfo> {

        private int mCustomerTableId;

        NewAdditionPictureInfoLoader(Context context, int customerTableId) {
            super(context);
            this.mCustomerTableId = customerTableId;
        }

        @Override
        protected boolean needForceLoad() {
            return false;
        }

        @Override
        protected NewAdditionPictureInfo doLoading() {
            // Reads the stored attachment documents for the captured customer table id.
            return CustomerEditHelper.getNewAdditionPictureInfo(getContext(), mCustomerTableId);
        }
    }

    @Override
    protected int getHeaderTitle() {
        return R.string.add_attachment;
    }

}
