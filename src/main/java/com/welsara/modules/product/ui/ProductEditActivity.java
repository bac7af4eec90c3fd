/*
 * Screen for creating, editing or viewing a product. onCreate injects the views and starts
 * loadData, whose CommonTask reads the product, its tags and its attachments in doTask;
 * onTaskResult then closes the screen when an edit target is missing, or fills the form through
 * setupViews. A product with status 1 is shown read-only, with empty rows hidden. Saving checks
 * the required fields, copies the form into mProduct, and in a task persists the product,
 * attachments, tags and an operation record before returning the product as the result.
 */
package com.welsara.modules.product.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.base.ui.util.TextViewUtil;
import com.welsara.base.util.StringUtil;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.document.ui.DocumentListSectionView;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.product.data.entity.Product;
import com.welsara.modules.product.service.ProductProviderHelper;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.tags.service.TagProvider;
import com.welsara.modules.tags.ui.TagsActivity;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;

/***
 * 产品新建和编辑页面
 */
public class ProductEditActivity extends BaseActivity implements ActivityCustomTitle.ActivityCustomTitleFeature{

    /**
     * Intent extra with the product row id; when it is 0 or absent the screen is in create mode,
     * as isEdit decides.
     */
    public static final String EXTRA_PRODUCT_TABLE_ID = "product_id";

    // 产品分类标签类型
    private static final int TAG_TYPE_PRODUCT = 805306369;

    /**
     * Request code for the tag picker, matched in onActivityResult.
     */
    private static final int REQUEST_PRODUCT_CATEGORY = 13200;

    @ViewInject(R.id.edit_product_no)
    private EditText mProductNoEt;

    @ViewInject(R.id.edit_product_name)
    private EditText mProductNameEt;

    @ViewInject(R.id.edit_product_price)
    private EditText mUnitPriceEt;

    @ViewInject(R.id.edit_product_unit)
    private EditText mUnitNameEt;

    @ViewInject(R.id.edit_product_spec)
    private EditText mSpecEt;

    @ViewInject(R.id.edit_product_introduction)
    private EditText mIntroductionEt;

    @ViewInject(R.id.edit_product_remark)
    private EditText mRemarkEt;

    @ViewInject(R.id.tv_product_category)
    private TextView mCategoryTv;

    @ViewInject(R.id.tv_product_delete_btn)
    private TextView mProductDeleteBtn;

    @ViewInject(R.id.documentListSectionView_product)
    private DocumentListSectionView mAttachmentSectionView;

    /**
     * Selected category tags; loadData replaces them, the picker result can replace them again,
     * and they are saved with the product.
     */
    private ArrayList<Tag> mProductTypeTags = new ArrayList<Tag>();

    /**
     * Null until loadData finds a row; saveProductInfo creates a new Product when it is still
     * null, which is the create path.
     */
    private Product mProduct;

    /**
     * Leaves out the id extra, so isEdit is false and the title reads as create;
     * FLAG_ACTIVITY_SINGLE_TOP reuses an instance already on top of the stack instead of stacking
     * a new one.
     */
    public static void redirectToCreate(Context context) {
        Intent intent = new Intent(context, ProductEditActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * productId must be nonzero, because isEdit treats 0 as create mode.
     */
    public static void redirectToEdit(Context context, int productId) {
        Intent intent = new Intent(context, ProductEditActivity.class);
        intent.putExtra(EXTRA_PRODUCT_TABLE_ID, productId);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration config) {
        // The title follows isEdit, and the action button runs saveProductInfo through
        // doTitlebarAction.
        config.showTitle(isEdit() ? "修改产品" : "创建产品")
                    .showAction("保存");
    }

    @Override
    public void doTitlebarAction(View container) {
        saveProductInfo();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_add_view);
        ViewUtils.inject(this);
        TextViewUtil.twoDecimal(mUnitPriceEt);

        loadData();
    }

    public boolean isEdit() {
        // Reads the extra on each call instead of caching it; any nonzero id, for example 7, means
        // edit.
        return getIntent().getIntExtra(EXTRA_PRODUCT_TABLE_ID, 0) != 0;
    }

    protected void loadData() {
        new CommonTask<Integer, Void>(this ) {

            @Override
            protected Void doTask(Integer... params) throws Exception {
                // When the id is 0 or no row is found, mProduct stays null and the else branch
                // loads tags for owner id 0.
                int tableId = params[0];
                mProduct = ProductProviderHelper.getProductByTableId(tableId);
                if(mProduct != null) {
                    // The section is bound to this product's id before loading, so it loads that
                    // product's attachments.
                    mAttachmentSectionView.setAssoc(Document.DocumentAssoc.ProductAttach, mProduct.getId());
                    mAttachmentSectionView.loadSectionDataInBackground();
                    mProductTypeTags = ( ArrayList<Tag>) TagProvider.loadTags(TAG_TYPE_PRODUCT, mProduct.getId());
                }else {
                    mProductTypeTags = ( ArrayList<Tag>) TagProvider.loadTags(TAG_TYPE_PRODUCT, 0);
                }
                return null;
            }

            @Override
            protected void onTaskResult(TaskResult<Void> result) {
                // In edit mode a missing row closes the screen; in create mode the blank form
                // stays and setupViews is skipped, since it reads mProduct.
                if( mProduct == null ) {
                    if( isEdit() ) finish();
                } else {
                    setupViews();
                }
            }
        }.execute(getIntent().getIntExtra(EXTRA_PRODUCT_TABLE_ID, 0));
    }

    @OnClick(R.id.tv_product_category)
    private void productCategory(View view) {
        // Passes the current selection so the picker opens with it, and owner id 0 while creating.
        TagsActivity.redirectToForResult(this, TAG_TYPE_PRODUCT, mProduct != null ?
                mProduct.getId() : 0, mProductTypeTags, REQUEST_PRODUCT_CATEGORY);
    }

    @OnClick(R.id.tv_product_delete_btn)
    private void deleteProduct(View view) {
        // Only asks for confirmation; the soft delete itself runs in processDeleteProduct after
        // the user confirms.
        showConfirmDeleteDialog(mProduct);
    }

    protected void setupViews() {
        // Status 1 is the soft-delete mark that ProductProviderHelper.deleteProduct writes.
        if (mProduct.getStatus() == 1) {
            // 已删除的产品只做信息展示,隐藏保存按钮
            TextView titleTv = ((TextView) findViewById(R.id.titlebar_title));
            titleTv.setText("产品信息");
            findViewById(R.id.titlebar_right_layout).setVisibility(View.GONE);

            // 排除附件,进入不可编辑状态
            setBatchEnable(false, mProductNoEt, mProductNameEt, mCategoryTv, mSpecEt,
                    mUnitNameEt, mUnitPriceEt, mIntroductionEt, mRemarkEt);
            // Attachments stay viewable, but no new ones can be added.
            mAttachmentSectionView.setDisableAdd(true);
            mAttachmentSectionView.productEditActivityVisibility();

            // Each row whose value is null or empty is hidden in view mode; for example, an empty
            // spec hides the whole spec row.
            setItemParentLayoutVisibility(mProductNoEt, mProduct.getNo());
            setItemParentLayoutVisibility(mProductNameEt, mProduct.getName());
            setItemParentLayoutVisibility( mCategoryTv,
                    TagProvider.buildSelectedTagString(mProductTypeTags));
            setItemParentLayoutVisibility(mSpecEt, mProduct.getSpec());
            setItemParentLayoutVisibility(mUnitNameEt, mProduct.getUnit());
            setItemParentLayoutVisibility(mUnitPriceEt, StringUtil.twoDecimal(mProduct.getPrice()));
            setItemParentLayoutVisibility(mIntroductionEt, mProduct.getDescription());
            setItemParentLayoutVisibility(mRemarkEt, mProduct.getRemarks());
        } else {
            // Only products that are not deleted get the delete button.
            mProductDeleteBtn.setVisibility(View.VISIBLE);
        }

        // The fields are filled in both modes, after the view-mode changes above.
        mProductNameEt.setText(mProduct.getName());
        mProductNoEt.setText(mProduct.getNo());
        mSpecEt.setText(mProduct.getSpec());
        mUnitNameEt.setText(mProduct.getUnit());
        mUnitPriceEt.setText(StringUtil.twoDecimal(mProduct.getPrice()));
        mIntroductionEt.setText(mProduct.getDescription());
        mRemarkEt.setText(mProduct.getRemarks());
        mCategoryTv.setText(TagProvider.buildSelectedTagString(mProductTypeTags));
        mAttachmentSectionView.showSectionData();

    }

    /**
     * Sets the enabled state of each given view; called with false to lock the form.
     */
    private void setBatchEnable(boolean enable, View... views) {
        for( View v : views ) {
            v.setEnabled(enable);
        }
    }

    private void setItemParentLayoutVisibility(View itemView, String value) {
        // The field's direct parent must be a ViewGroup, and that whole row is hidden when value
        // is null or empty.
        ViewGroup parentView = (ViewGroup) itemView.getParent();
        parentView.setVisibility(!TextUtils.isEmpty(value) ? View.VISIBLE : View.GONE);
        itemView.postInvalidate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The attachment section gets first claim on every result; only results it does not handle
        // and that carry RESULT_OK reach the switch.
        if ( mAttachmentSectionView.handleActivityResult(requestCode, resultCode, data) ) {
            return;
        } else if( resultCode != Activity.RESULT_OK ) {
            return;
        }

        switch ( requestCode ) {
            case REQUEST_PRODUCT_CATEGORY:
                // The picker returns the new tag list under the "Serializable" extra; it replaces
                // the selection but is stored only when the product is saved.
                mProductTypeTags = (ArrayList<Tag>) data.getSerializableExtra("Serializable");
                mCategoryTv.setText(TagProvider.buildSelectedTagString(mProductTypeTags));
                break;
        }
    }

    private void saveProductInfo() {
        // Stops on the first missing required field, which validateInput reports with a toast.
        if ( !validateInput() ) {
            return;
        }

        if (mProduct == null) {
            // Create path: no row was loaded, so a new Product is filled from the form.
            mProduct = new Product();
        }
        mProduct.setName(mProductNameEt.getText().toString());
        mProduct.setNo( mProductNoEt.getText().toString() );
        mProduct.setSpec(mSpecEt.getText().toString());
        mProduct.setUnit(mUnitNameEt.getText().toString());
        // Price is parsed only when the text is non-empty; validateInput already rejects an empty
        // price, so this is a second guard.
        if( !TextUtil.isEmpty( mUnitPriceEt.getText().toString() ) ) {
            mProduct.setPrice(Double.parseDouble(mUnitPriceEt.getText().toString()));
        }
        mProduct.setDescription( mIntroductionEt.getText().toString() );
        mProduct.setRemarks(mRemarkEt.getText().toString());

        // Every field is copied before the task starts, so the task works on a complete object.
        processSaveProduct(mProduct);
    }

    protected void showConfirmDeleteDialog(final Product product) {
        ViewFactory.getAlertDialog(this, "提示", "您确定要删除该产品吗？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                processDeleteProduct(product);
            }
        },null).show();
    }


    private void processDeleteProduct(final Product product) {
        new CommonTask<Void, Void>(this) {
            @Override
            protected Void doTask(Void... params) throws Exception {
                // Soft delete first, then an operation record of type ProductDelete.
                ProductProviderHelper.deleteProduct(product);
                OperationHelper.buildProductOperation(product, OperationType.ProductDelete);
                return null;
            }

            @Override
            protected void onTaskResult(TaskResult<Void> result) {
                // Finishes whatever the task outcome, and sets no activity result.
                finish();
            }
        }.execute();
    }

    protected boolean validateInput() {
        // Checks run in order: name, then unit, then price; only the first failure is shown.
        if (TextUtils.isEmpty(mProductNameEt.getText().toString())) {
            TextUtil.makeShortToast(this, "产品名称不能为空");
            return false;
        }
        if (TextUtils.isEmpty(mUnitNameEt.getText().toString())) {
            TextUtil.makeShortToast(this, "产品价格单位不能为空");
            return false;
        }
        if (TextUtils.isEmpty(mUnitPriceEt.getText().toString())) {
            TextUtil.makeShortToast(this, "产品价格不能为空");
            return false;
        }

        return true;
    }

    private void processSaveProduct(final Product product) {
        new CommonTask<Void, Product>(this) {
            @Override
            protected Product doTask(Void... params) throws Exception {
                // The product is saved before its attachments, tags and operation record, each of
                // which is keyed by the product's id.
                ProductProviderHelper.saveProduct(product);
                mAttachmentSectionView.saveDocument(Document.DocumentAssoc.ProductAttach, product.getId());
                TagProvider.saveRefTags(TAG_TYPE_PRODUCT, mProduct.getId(), mProductTypeTags);
                // 编辑时记录修改操作,否则记录创建操作
                OperationHelper.buildProductOperation(product, isEdit() ? OperationType.ProductUpdate : OperationType.ProductCreate);
                return product;
            }

            @Override
            protected void onTaskResult(TaskResult<Product> result) {
                // When the task yields a product, it goes back to the caller under
                // "selectionReturn" with RESULT_OK; the screen finishes either way.
                if( result.getResult() != null ) {
                    Intent intent = new Intent();
                    intent.putExtra("selectionReturn", result.getResult());
                    setResult(Activity.RESULT_OK, intent);
                }
                finish();
            }
        }.execute();
    }
}
