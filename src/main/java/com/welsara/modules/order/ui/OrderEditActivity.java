/*
 * Lets the user create a new order or edit an existing one; edit mode is chosen when the launch
 * config carries a nonzero id or table id. When editing, a background LoadingTask fetches the
 * order, its status tags and its customer, and has each section view (products, payments,
 * reminders, attachments, tracking) load its data; the form is then filled on the main thread.
 * Saving first checks that a customer and a status are set. A single background task then writes
 * the order, its status tags and every section, records status and customer tracking, and posts
 * refresh events. The status and customer pickers return through onActivityResult, which replaces
 * mOrderStatusTagList or mAssocCustomer, and the save path later reads those fields.
 */
package com.welsara.modules.order.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.welsara.baixiaobang.eventbus.WorkRefreshEvent;
import com.welsara.base.control.GenericTask;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.ui.ActivityCustomTitle;
import com.welsara.base.ui.BaseActivity;
import com.welsara.base.ui.common.ViewFactory;
import com.welsara.common.Type;
import com.welsara.common.ui.ActivityHelper;
import com.welsara.common.ui.BaseEditConfig;
import com.welsara.common.ui.selection.SelectionProcessor;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TextUtil;
import com.welsara.common.widget.LabelValueEditLayout;
import com.welsara.common.widget.LabelValueSelectLayout;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.ui.CustomerDetailActivity;
import com.welsara.modules.customer.ui.CustomerSelectActivity;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.document.ui.DocumentListSectionView;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.order.data.columns.OrderColumns;
import com.welsara.modules.order.data.entity.Order;
import com.welsara.modules.order.service.OrderProviderHelper;
import com.welsara.modules.product.ui.ProductTradingEditSectionView;
import com.welsara.modules.tags.TagTypes;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.tags.service.TagProvider;
import com.welsara.modules.tags.ui.TagsActivity;
import com.welsara.modules.tags.ui.TagsConfig;
import com.welsara.modules.tracking.service.TrackingCustomerHelper;
import com.welsara.thirdlibs.eventbus.EventBus;
import com.welsara.thirdlibs.xutils.ViewUtils;
import com.welsara.thirdlibs.xutils.view.annotation.ViewInject;
import com.welsara.thirdlibs.xutils.view.annotation.event.OnClick;
import com.cyrofen.baoyi.R;

import java.util.ArrayList;

public class OrderEditActivity extends BaseActivity implements ActivityCustomTitle.ActivityCustomTitleFeature {

    /**
     * Launch configuration for this screen. Besides the id and table id inherited from
     * BaseEditConfig, it can carry a customer, which presets the association and makes orderAssoc
     * refuse any reselection.
     */
    public static class OrderEditConfig extends BaseEditConfig {

        private Customer mCustomer;

        public Customer getCustomer() {
            return mCustomer;
        }

        /**
         * Returns this so setter calls can be chained.
         */
        public OrderEditConfig setCustomer(Customer customer) {
            mCustomer = customer;
            return this;
        }

    }

    @ViewInject(R.id.order_assoc)
    private LabelValueSelectLayout mOrderAssoc;
    @ViewInject(R.id.order_no)
    private LabelValueEditLayout mOrderNo;
    @ViewInject(R.id.order_status)
    private LabelValueSelectLayout mOrderStatus;
    @ViewInject(R.id.order_remark)
    private LabelValueEditLayout mOrderRemark;
    @ViewInject(R.id.order_product_trading)
    private ProductTradingEditSectionView mProductSectionView;
    @ViewInject(R.id.order_payment)
    private OrderPaymentEditSectionView mPaymentSectionView;
    @ViewInject(R.id.order_remind)
    private OrderRemindEditSectionView mRemindSectionView;
    @ViewInject(R.id.order_document)
    private DocumentListSectionView mAttachmentSectionView;

    @ViewInject(R.id.order_tracking)
    private OrderTrackingSectionView mTrackingSectionView;

    @ViewInject(R.id.tv_order_delete_btn)
    private TextView mOrderDeleteBtn;

    /**
     * Null until loadOrderData succeeds or buildOrder creates one; saving, status selection and
     * deletion all read it.
     */
    private Order mOrder;

    private ActivityHelper mActivityHelper;

    /**
     * Status value that was checked when the order loaded, compared at save time to decide whether
     * to record a status change. It stays null for new orders, so their first save always records
     * one.
     */
    private String mPreviouStatus;

    /**
     * Starts empty rather than null, so the isEmpty check in doTitlebarAction works before any
     * tags arrive; it is replaced by each load and by the status picker result.
     */
    private ArrayList<Tag> mOrderStatusTagList = new ArrayList<Tag>();
    private CustomerSimpleInfo mAssocCustomer;

    /**
     * Customer id the order was linked to when the screen opened. At save, a mismatch with
     * mAssocCustomer's id makes the code add a link for the new customer and delete the one for
     * this old id.
     */
    private int mOldAssocCustomerId;

    /**
     * Creates the ActivityHelper lazily on first use, then asks it for the config, passing a fresh
     * OrderEditConfig instance.
     */
    public OrderEditConfig getConfig() {
        if (mActivityHelper == null) {
            mActivityHelper = new ActivityHelper(this);
        }
        return (OrderEditConfig) mActivityHelper.getConfig(new OrderEditConfig());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_edit_activity);
        // Must run after setContentView so the @ViewInject fields find their views, and before
        // setupViews touches them.
        ViewUtils.inject(this);
        setupViews();
    }

    private void setupViews() {
        // The tracking section is shown only for existing orders.
        if (isEdit()) {
            mTrackingSectionView.setVisibility(View.VISIBLE);
            loadOrderData();
        } else {
            // New orders get a generated number at once, which the user may still edit.
            mOrderNo.setText(Order.buildOrderNo());
            mOrderNo.setEditSelection();
            // init data
            mAssocCustomer = (CustomerSimpleInfo) getConfig().getCustomer();

            // A preset customer fills the association field and becomes the baseline id for the
            // customer tracking comparison at save.
            if (mAssocCustomer != null) {
                mOldAssocCustomerId = mAssocCustomer.getId();
                mOrderAssoc.setText(mAssocCustomer.getName());
            }
            // Only new orders load the default status tags here; edit mode loads the order's own
            // tags inside loadOrderData.
            loadPresetOrderStatusTag();
        }
    }

    private void loadPresetOrderStatusTag() {
        GenericTask<Void, ArrayList<Tag>> detailTask = new GenericTask<Void, ArrayList<Tag>>();
        detailTask.setTaskCallback(new GenericTask.GenericTaskCallback<Void, ArrayList<Tag>>() {

            @Override
            public ArrayList<Tag> doTask(GenericTask<Void, ArrayList<Tag>> task, Void... params) throws Exception {
                // Passes 0 as the second argument, where loadOrderData passes the order id.
                mOrderStatusTagList = (ArrayList<Tag>) TagProvider.loadTags(TagTypes.ORDER_STATUS_TYPE, 0);
                return mOrderStatusTagList;
            }

            @Override
            public void onTaskResult(NormalTask.TaskResult<ArrayList<Tag>> result) {
                // A null result leaves the status field blank, which blocks saving until the user
                // picks a status.
                if (result.getResult() != null) {
                    mOrderStatusTagList = result.getResult();
                    // Runs before the display string is built, so any change it makes to the list
                    // shows in the field.
                    Agenda.checkAndInitDefaultTags(mOrderStatusTagList);
                    mOrderStatus.setText(TagProvider.buildSelectedTagString(mOrderStatusTagList));
                }
            }
        });
        detailTask.execute();
    }

    private boolean isEdit() {
        // Either id being nonzero counts as editing; loadOrderData prefers the table id when it is
        // positive.
        return getConfig().getTableId() != 0 || getConfig().getId() != 0;
    }

    @Override
    public void configTitlebar(ActivityCustomTitle.TitlebarConfiguration configuration) {
        configuration.showTitle(isEdit() ? R.string.order_edit : R.string.order_create);
    }

    /**
     * Returns the value of the first checked tag, or null for a null or empty list or when no tag
     * is checked.
     */
    private String getSelectedTag(ArrayList<Tag> tagList) {
        if (tagList == null || tagList.isEmpty()) {
            return null;
        }
        for (Tag tag : tagList) {
            if (tag.isChecked()) {
                return tag.getValue();
            }
        }
        return null;
    }

    private void loadOrderData() {
        new LoadingTask<Void, Order>(this) {

            @Override
            protected Order doTask(Void... params) throws Exception {
                Order order = null;
                if (getConfig().getTableId() > 0) {
                    order = OrderProviderHelper.getOrderByTableId(getConfig().getTableId());
                } else {
                    order = OrderProviderHelper.getOrderById(getConfig().getId());
                }

                // A missing order returns null, and onTaskSuccess then closes the screen.
                if (order == null) {
                    return null;
                }

                mOrderStatusTagList = (ArrayList<Tag>) TagProvider.loadTags(TagTypes.ORDER_STATUS_TYPE, order.getId());
                mPreviouStatus = getSelectedTag(mOrderStatusTagList);

                Customer customer = ProviderFactory.getProvider(CustomerColumns.INSTANCE)
                        .getAvailableById(order.getCustomerId());

                if (customer != null) {
                    mAssocCustomer = new CustomerSimpleInfo();
                    mAssocCustomer.copyFrom(customer);
                    mAssocCustomer.setName(customer.getName());
                    mOldAssocCustomerId = customer.getId();
                } else {
                    // With no available customer, mAssocCustomer stays null, so the field stays
                    // blank and saving is blocked until one is picked. The old id still records
                    // the order's customer, so a later change deletes the right tracking link.
                    mOldAssocCustomerId = order.getCustomerId();
                }

                // Each section is given the order id and loads its data here in the background;
                // the loaded data is displayed later through showSectionData in onTaskSuccess.
                mProductSectionView.setAssoc(Type.ORDER, order.getId());
                mProductSectionView.loadSectionDataInBackground();

                // The payment section receives the stored order amount as its product total.
                mPaymentSectionView.setProductTotalPrice(order.getAmount());
                mPaymentSectionView.setOrderId(order.getId());
                mPaymentSectionView.loadSectionDataInBackground();

                mRemindSectionView.setAssoc(Type.ORDER, order.getId());
                mRemindSectionView.loadSectionDataInBackground();

                mAttachmentSectionView.setAssoc(Document.DocumentAssoc.OrderAttach, order.getId());
                mAttachmentSectionView.loadSectionDataInBackground();

                mTrackingSectionView.setOrderId(order.getId());
                mTrackingSectionView.loadSectionDataInBackground();

                return order;
            }

            @Override
            protected void onTaskSuccess(Order result) {
                if (result == null) {
                    finish();
                    return;
                }
                mOrder = result;
                // Restores the total and commission fields from the saved order.
                mProductSectionView.setTotalAndDiscount(mOrder.getAmount(), mOrder.getCommissionRatio(),
                        mOrder.getCommissionAmount());

                mOrderStatus.setText(TagProvider.buildSelectedTagString(mOrderStatusTagList));
                if (mAssocCustomer != null) {
                    mOrderAssoc.setText(mAssocCustomer.getName());
                }
                mOrderNo.setText(mOrder.getNo());
                mOrderNo.setEditSelection();
                mOrderRemark.setText(mOrder.getRemarks());
                mProductSectionView.showSectionData();
                mPaymentSectionView.showSectionData();
                mRemindSectionView.showSectionData();
                mAttachmentSectionView.showSectionData();
                mTrackingSectionView.showSectionData();
                // Delete is offered only once an existing order has loaded.
                mOrderDeleteBtn.setVisibility(View.VISIBLE);
            }

        }.execute();
    }

    @Override
    public void doTitlebarAction(View action) {
        // Both checks run on the main thread before any background work; a missing customer or
        // status shows a toast and stops the save.
        if (TextUtils.isEmpty(mOrderAssoc.getText())) {
            TextUtil.makeShortToast(this, "请选择关联的客户");
            return;
        }
        if (TextUtils.isEmpty(mOrderStatus.getText()) || mOrderStatusTagList.isEmpty()) {
            TextUtil.makeShortToast(this, "请选择订单状态");
            return;
        }
        // update order
        new LoadingTask<Void, Void>(OrderEditActivity.this) {

            @Override
            protected Void doTask(Void... params) throws Exception {
                // save order
                OrderProviderHelper.saveOrder(buildOrder());
                TagProvider.saveRefTags(TagTypes.ORDER_STATUS_TYPE, mOrder.getId(), mOrderStatusTagList);
                // product trading section
                mProductSectionView.setAssoc(Type.ORDER, mOrder.getId());
                mProductSectionView.saveSectionDataInBackground();
                // payment section
                mPaymentSectionView.setOrderId(mOrder.getId());
                mPaymentSectionView.saveSectionDataInBackground();
                // order remind
                mRemindSectionView.setAssoc(Type.ORDER, mOrder.getId());
                mRemindSectionView.saveSectionDataInBackground();
                // order attach
                mAttachmentSectionView.setAssoc(Document.DocumentAssoc.OrderAttach, mOrder.getId());
                mAttachmentSectionView.saveSectionDataInBackground();
                // track status change
                String currentStatus = getSelectedTag(mOrderStatusTagList);
                // For example, loaded status A and chosen status B records a tracking entry, while
                // keeping A records none; a new order has a null previous status and always
                // records one.
                if (mPreviouStatus == null || !mPreviouStatus.equals(currentStatus)) {
                    OrderProviderHelper.createStatusUpdateTracking(mOrder.getId(), currentStatus);
                }

                // A new order adds a customer link. An edit compares against the original customer
                // id: if the customer changed, it adds a link for the new customer and deletes the
                // old one; otherwise it updates the existing link.
                if (!isEdit()) {
                    TrackingCustomerHelper.orderRelatedAdd(mAssocCustomer.getId(), mOrder.getUUID(),
                            mOrder.getNo());
                } else {
                    if (mOldAssocCustomerId != mAssocCustomer.getId()) {
                        // 新增
                        TrackingCustomerHelper.orderRelatedAdd(mAssocCustomer.getId(), mOrder.getUUID(),
                                mOrder.getNo());
                        // 删除
                        TrackingCustomerHelper.orderRelatedDelete(mOldAssocCustomerId, mOrder.getUUID(),
                                mOrder.getNo());
                    } else {
                        TrackingCustomerHelper.orderRelatedUpdate(mAssocCustomer.getId(), mOrder.getUUID(),
                                mOrder.getNo());
                    }
                }
                // Notifies listeners of the work refresh event before the operation record is
                // written.
                EventBus.getDefault().post(new WorkRefreshEvent(null));
                // 保存order operation
                OperationHelper.buildOrderOperation(mOrder, isEdit() ? OperationType.OrderUpdate
                        : OperationType.OrderCreate);
                return super.doTask(params);
            }

            @Override
            protected void onTaskSuccess(Void result) {
                EventBus.getDefault().post(new OrderListFragment.OrderEvent());
                // When the launch result bundle flags quick creation, the customer's detail screen
                // opens before this one closes.
                if (getConfig().getResultBundle().getBoolean("create_quick")) {
                    CustomerDetailActivity.redirectToDetail(OrderEditActivity.this, mAssocCustomer.getTableId(),
                            mAssocCustomer.getCustomerType(), 0);
                }
                finish();
            }

        }.execute();
    }

    /**
     * Reuses the loaded order so an edit updates the same record; a new order starts from a fresh
     * Order. The commission amount is derived, for example amount 200 with ratio 0.1 gives 20.
     */
    private Order buildOrder() {
        if (mOrder == null) {
            mOrder = new Order();
        }
        mOrder.setCustomerId(mAssocCustomer.getId());
        mOrder.setNo(mOrderNo.getText());
        mOrder.setRemarks(mOrderRemark.getText());
        mOrder.setAmount(mProductSectionView.getTotalPrice());
        mOrder.setCommissionRatio(mProductSectionView.getDiscount());
        mOrder.setCommissionAmount(mOrder.getAmount() * mOrder.getCommissionRatio());
        return mOrder;
    }

    @OnClick(R.id.order_status)
    private void selectOrderStatus(View v) {
        // Single choice, a status is required, and typed tag names are limited to 5 characters.
        TagsConfig config = new TagsConfig().setMultiSelect(false).setMandatory(true).setMaxInputLength(5);
        // Passes the order id (0 while unsaved) and the current list so the picker shows the
        // current choice.
        TagsActivity.redirectToForResult(this, TagTypes.ORDER_STATUS_TYPE, mOrder != null ? mOrder.getId() : 0,
                mOrderStatusTagList, config, REQUEST_CODE_ORDER_STATUS_TAG);
    }

    @OnClick(R.id.order_source)
    private void orderSource(View v) {

    }

    /**
     * Request codes that onActivityResult matches to route picker results.
     */
    private static final int REQUEST_CODE_CUSTOMERS = 1001;
    private static final int REQUEST_CODE_ORDER_STATUS_TAG = 13300;

    @OnClick(R.id.order_assoc)
    private void orderAssoc(View v) {
        // A customer preset through the config cannot be changed.
        if (getConfig().getCustomer() != null) {
            TextUtil.makeShortToast(this, "已自动关联该客户，无法重新选择");
            return;
        }
        // The current association is passed as the preselection.
        ArrayList<CustomerSimpleInfo> selectedList = new ArrayList<CustomerSimpleInfo>();
        if (mAssocCustomer != null) {
            selectedList.add(mAssocCustomer);
        }
        CustomerSelectActivity.CustomerSelectConfig selectionConfig = new CustomerSelectActivity.CustomerSelectConfig();
        selectionConfig.setRequestCode(REQUEST_CODE_CUSTOMERS).setTitle("关联客户").setSingleSelection()
                .notShowAssocHint().setSelectedList(selectedList);
        SelectionProcessor.redirectTo(this, CustomerSelectActivity.class, selectionConfig);
    }

    @OnClick(R.id.tv_order_delete_btn)
    private void onClickDeleteOrder(View view) {
        showConfirmDeleteDialog(mOrder);
    }

    /**
     * Deletion runs only when the user confirms; the null listener leaves the other button with no
     * action.
     */
    protected void showConfirmDeleteDialog(final Order order) {
        ViewFactory.getAlertDialog(this, "提示", "您确定要删除该订单吗？", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                processDeleteOrder(order);
            }

        }, null).show();
    }

    private void processDeleteOrder(final Order order) {
        new CommonTask<Void, Void>(this) {

            @Override
            protected Void doTask(Void... params) throws Exception {
                // Deletes in the background, then closes the screen in onTaskResult.
                ProviderFactory.getProvider(OrderColumns.INSTANCE).delete(order);
                OperationHelper.buildOrderOperation(mOrder, OperationType.OrderDelete);
                return null;
            }

            @Override
            protected void onTaskResult(CommonTask.TaskResult<Void> task) {
                finish();
            }

        }.execute();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK are ignored.
        if (resultCode != RESULT_OK) {
            return;
        }

        // The attachment and product sections get the first chance at the result; if either one
        // handles the request code, nothing else runs.
        if (mAttachmentSectionView.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }

        if (mProductSectionView.handleActivityResult(requestCode, resultCode, data)) {
            return;
        }

        if (requestCode == REQUEST_CODE_ORDER_STATUS_TAG) {
            // The picker returns the whole list with its checked state under "Serializable", and
            // that list replaces the one saved later.
            mOrderStatusTagList = (ArrayList<Tag>) data.getSerializableExtra("Serializable");
            mOrderStatus.setText(TagProvider.buildSelectedTagString(mOrderStatusTagList));
        } else if (requestCode == REQUEST_CODE_CUSTOMERS) {
            // The chosen customer arrives under "selectionReturn" and replaces the association,
            // while mOldAssocCustomerId keeps the original for tracking.
            mAssocCustomer = (CustomerSimpleInfo) data.getSerializableExtra("selectionReturn");
            mOrderAssoc.setText(mAssocCustomer.getName());
        }
    }
}
