/*
 * Sends customers to other users or outside apps, and moves customers to another team member as
 * their leader. The static share and transfer entry points store the chosen customers in static
 * fields. They then open a selection screen that calls back into this class. The callbacks read
 * those fields, so a redirect or setter must run before any callback. Sharing first shows a
 * checkbox dialog, then serializes each customer to JSON in a progress task and sends it to each
 * recipient; outside apps get a plain-text summary instead. Transfers check permission in a
 * background task, then the nested action classes confirm the move and call the leader-transfer
 * service.
 */
package com.welsara.modules.customer.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.control.LoadingTask;
import com.welsara.base.control.NormalTask;
import com.welsara.base.control.ProgressTask;
import com.welsara.common.Type;
import com.welsara.common.ConstantData.RequestCodes;
import com.welsara.common.ui.BaseDetailActivity;
import com.welsara.common.ui.CommonSendRequestActivity;
import com.welsara.common.ui.ShareProcessor;
import com.welsara.common.ui.dialog.CheckBoxDialog;
import com.welsara.common.ui.selection.SelectionProcessor;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TextUtil;
import com.welsara.customize.datasync.batch.BatchSync;
import com.welsara.modules.collaboration.data.model.GroupCustomer;
import com.welsara.modules.collaboration.data.model.GroupMember;
import com.welsara.modules.collaboration.provider.GroupCustomerListQuery;
import com.welsara.modules.collaboration.service.TeamPermissionVerification;
import com.welsara.modules.collaboration.service.TeamProviderHelper;
import com.welsara.modules.collaboration.service.TransferHelper;
import com.welsara.modules.customer.data.columns.data.EmailColumns;
import com.welsara.modules.customer.data.columns.data.PhoneColumns;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.data.Address;
import com.welsara.modules.customer.data.entity.data.Company;
import com.welsara.modules.customer.data.entity.data.LabelValue;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.data.model.section.BasicInfo;
import com.welsara.modules.customer.service.CustomerCopyHelper;
import com.welsara.modules.customer.service.CustomerEditHelper;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.GroupOperationHelper;
import com.welsara.modules.pushcenter.service.PushRequestProviderHelper;
import com.welsara.modules.tracking.service.TrackingProviderHelper;
import com.welsara.modules.user.data.model.UserSimpleInfo;
import com.welsara.modules.user.service.UserProviderHelper;
import com.welsara.modules.user.ui.card.SendType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Its instance methods are the callbacks the send-request screen invokes once recipients or an
 * outside app are chosen. They keep no instance state and take the customers from the static lists
 * below.
 */
public class CustomerSendHelper implements CommonSendRequestActivity.CommonSendRequestBatchAction {

    /**
     * Kinds of send, stored in the bundle under "send_data". Beyond the dialog and progress
     * titles, SEND_CARD sends through sendOwnCard, and SEND_COMPANY shows no content checkboxes
     * and always sends full data.
     */
    private static final int SEND_CARD = 1;
    private static final int SEND_CUSTOMER = 2;
    private static final int SEND_COMPANY = 3;

    /**
     * Customers for the current share, shared by every callback. Each redirect or
     * setShareCustomers call replaces it, so the most recent writer decides what later callbacks
     * see.
     */
    private static ArrayList<Customer> mShareCustomers;
    /**
     * Group customers that passed the permission check in customersTransfer;
     * CustomersTransferAction iterates this list after a member is picked.
     */
    private static ArrayList<GroupCustomer> mTranferGroupCustomers;

    /**
     * Wraps the single customer in a list so the card flow goes through the same batch path in
     * redirect.
     */
    public static void redirectCardShare(Context context, Customer customer, int enableShare) {
        ArrayList<Customer> customerArrayList = new ArrayList<>();
        customerArrayList.add(customer);
        redirect(context, customerArrayList, enableShare, SEND_CARD);
    }


    /**
     * A company-type customer takes SEND_COMPANY, which skips the content checkboxes; every other
     * type takes SEND_CUSTOMER.
     */
    public static void redirectCustomerShare(Context context, Customer customer, int enableShare) {
        final ArrayList<Customer> customerArrayList = new ArrayList<>();
        customerArrayList.add(customer);

        // 客户类型 11 为单位
        redirect(context, customerArrayList, enableShare, customer.getCustomerType() == CustomerType.Company ? SEND_COMPANY : SEND_CUSTOMER);
    }

    /**
     * One flag picks person or company sharing for the whole batch, so every customer in the list
     * follows it.
     */
    public static void redirectCustomersShare(Context context, ArrayList<Customer> customers, boolean isCustomer, int enableShare) {
        redirect(context, customers, enableShare, isCustomer ? SEND_CUSTOMER : SEND_COMPANY);
    }


    public static void redirectCustomerTransfer(Context context, int assocCustomerId) {
        customerTransfer(context, assocCustomerId);
    }



    /**
     * A null or empty customer list makes customersTransfer do nothing, so no member picker opens.
     */
    public static void redirectCustomersTransfer(Context context,  int teamGroupId, List<GroupCustomer> customers){
        customersTransfer(context,teamGroupId,customers);
    }

    /**
     * The enableShare value arrives here as type and becomes the config's request code; shareType
     * is the send kind. The bundle holds only the send kind, so the callbacks take the customers
     * from mShareCustomers, which is set first.
     */
    private static void redirect(Context context, ArrayList<Customer> customers, int type, int shareType) {
        Bundle bundle = new Bundle();
        mShareCustomers = customers;

        bundle.putInt("send_data", shareType);
        CommonSendRequestActivity.CommonSendRequestConfig config = new CommonSendRequestActivity.CommonSendRequestConfig();
        // Card sends get their own title; person and company shares share one title.
        config.setTitle(shareType == SEND_CARD ?"发送名片" : "分享客户")
                .setRequestCode(type)
                .setSelectedText("已选择")
                .setSelectableText("选择")
                .setActionClass(CustomerSendHelper.class)
                .setBundle(bundle);
        SelectionProcessor.redirectTo(context, CommonSendRequestActivity.class, config);
    }

    private static void customerTransfer(final Context context, final int assocCustomerId) {
        new CommonTask<Void, Void>(context) {
            @Override
            protected Void doTask(Void... params) throws Exception {
                // The four-argument form is called without using its result, whereas the batch
                // path passes false and reads the returned boolean.
                TeamPermissionVerification.verifyPermission(Type.CUSTOMER, assocCustomerId, 32, "您不是该客户负责人，没有权限转移该客户");
                GroupCustomer customer = GroupCustomerListQuery.queryGroupCustomer(context, assocCustomerId);
                // If the customer cannot be found, the task ends without opening the picker.
                // Otherwise the current leader's user id goes to the picker with the customer.
                if (customer != null) {
                    TransferHelper.redirectToLeaderTransfer(context, "转移客户", customer.getTeamGroupId(), customer, customer.getLeader().getUserId(), CustomerTransferAction.class, RequestCodes.CUSTOMER_TRANSFER);
                }
                return super.doTask(params);
            }
        }.execute();

    }


    private static void customersTransfer(final Context context,final int teamGroupId, final List<GroupCustomer> groupCustomers){
        new CommonTask<Void, Void>(context) {
            @Override
            protected Void doTask(Void... params) throws Exception {
                // The list is rebuilt on every call. Customers that fail the check are dropped
                // without notice, and the picker still opens when none pass, leaving
                // CustomersTransferAction an empty list.
                if(groupCustomers!=null&&groupCustomers.size()>0){//存在选择，则替换一下要转移的客户
                    mTranferGroupCustomers = new ArrayList<>();
                    boolean isAuthority;
                    for(GroupCustomer customer : groupCustomers){
                        // With the trailing false, the returned boolean alone decides whether this
                        // customer is kept.
                        isAuthority = TeamPermissionVerification.verifyPermission(Type.CUSTOMER, customer.getId(), 32, "您不是该客户负责人，没有权限转移该客户",false);
                        if(isAuthority){
                            mTranferGroupCustomers.add(customer);
                        }
                    }
                    // No single entity or leader id is passed (null and 0); the chosen customers
                    // reach the action through mTranferGroupCustomers instead.
                    TransferHelper.redirectToLeaderTransfer(context, "转移客户", teamGroupId, null, 0, CustomersTransferAction.class, RequestCodes.CUSTOMER_TRANSFER);
                }
                return super.doTask(params);
            }
        }.execute();
    }


    @Override
    public void processSelection(final Context context, final Bundle bundle, final List<UserSimpleInfo> selectedItems, List<UserSimpleInfo> selectableItems, final SelectionProcessor.SelectionActionCallback callback) {
        // The send kind chosen in redirect decides which checkboxes appear and which title the
        // dialog shows.
        final int type = bundle.getInt("send_data");
        final ArrayList<Customer> customers = mShareCustomers;
        List<CheckBoxDialog.CheckItem> checkItemList = new ArrayList<CheckBoxDialog.CheckItem>();

        String title;
        // Card sends offer two items: basic card data, marked as required, and the optional
        // personal profile data.
        if (type == SEND_CARD) {
            title = "发送名片";
            CheckBoxDialog.CheckItem checkItem = new CheckBoxDialog.CheckItem();
            checkItem.tip = "职位、单位、地址、电话等名片信息";
            checkItem.isCheckMust = true;
            checkItem.title = "默认选择客户基本资料";
            checkItemList.add(checkItem);

            CheckBoxDialog.CheckItem checkItem2 = new CheckBoxDialog.CheckItem();
            checkItem2.tip = "客户详情中的个人信息、教育经历、工作经历等个人资料\n注意：本分享只能在保易应用内实现";
            checkItem2.title = "增加选择分享客户个性化资料";
            checkItemList.add(checkItem2);

        } else {
            // Person shares get the same two items; company shares get none, so their dialog shows
            // only the title.
            if (type == SEND_CUSTOMER) {
                CheckBoxDialog.CheckItem checkItem = new CheckBoxDialog.CheckItem();
                checkItem.tip = "职位、单位、地址、电话等名片信息";
                checkItem.isCheckMust = true;
                checkItem.title = "默认选择客户基本资料";
                checkItemList.add(checkItem);

                CheckBoxDialog.CheckItem checkItem2 = new CheckBoxDialog.CheckItem();
                checkItem2.tip = "客户详情中的个人信息、教育经历、工作经历等个人资料\n注意：本分享只能在保易应用内实现";
                checkItem2.title = "增加选择分享客户个性化资料";
                checkItemList.add(checkItem2);

            }

            // For example, with 3 customers the title carries the count 3; with one customer it
            // uses the generic wording. Card titles never show a count.
            if (customers.size() > 1) {
                title = "确定将以上" + customers.size() + "个客户的以下资料分享给...";
            } else {
                title = "确定将选择的客户的以下资料分享给..";
            }
        }


        CheckBoxDialog.showCheckBoxDialog2(context, title, null, checkItemList, new CheckBoxDialog.OnDialogConfirmListener2() {
            @Override
            public boolean onConfirm(List<CheckBoxDialog.CheckItem> checkItemList) {
                // sendAll is true when the dialog returns any items. A company share is always
                // true, even with an empty or null list. The value is passed on to
                // getCustomerToJsonString as the inverse of basic-info-only.
                boolean sendAll = false;
                if (checkItemList != null && checkItemList.size() > 0) {
                    sendAll = true;
                } else if (type == SEND_COMPANY) {
                    sendAll = true;
                }

                // Returns true after handing off; the send itself runs in processSend.
                processSend(context, bundle, selectedItems, sendAll, callback);
                return true;
            }
        });
    }

    /**
     * Each customer is serialized once, and the same JSON goes to every selected user. Progress
     * counts customers, not recipients. A serialization failure throws and ends the task, and
     * customers processed before it have already been sent.
     */
    private void processSend(final Context context, final Bundle bundle, final List<UserSimpleInfo> selectedItems, final boolean sendAll, final SelectionProcessor.SelectionActionCallback callback) {
        final int type = bundle.getInt("send_data");
        final ArrayList<Customer> customers = mShareCustomers;

        new ProgressTask<Void, Integer>(context)
                .setTitle(type == SEND_CARD ? "发送名片" : "分享客户")
                .setMessage("正在处理中，需要一段时间，请耐心等待...")
                .setMax(customers.size())
                .setTaskCallback(new ProgressTask.ProgressTaskCallback<Void, Integer>() {
                    private ProgressTask progressTask;

                    @Override
                    public Integer doTask(ProgressTask<Void, Integer> task, Void... params) throws Exception {
                        this.progressTask = task;
                        int i = 0;
                        for (Customer customer : customers) {
                            String customerStr = getCustomerToJsonString(customer, sendAll);
                            if (customerStr == null) {
                                throw new Exception("客户资料处理失败");
                            }
                            if(type==SEND_CARD){
                                // selectedItems is declared as UserSimpleInfo but read as
                                // CustomerSimpleInfo through a double cast, so its elements must
                                // really be CustomerSimpleInfo or the loop throws
                                // ClassCastException.
                                for (CustomerSimpleInfo selectedItem : (List<CustomerSimpleInfo>) (List<?>) selectedItems) {
                                    UserProviderHelper.sendOwnCard(selectedItem.getUserId(), customerStr);
                                }
                            }else {
                                //记下分享人员名单
                                StringBuffer sb = new StringBuffer();
                                for (CustomerSimpleInfo selectedItem : (List<CustomerSimpleInfo>) (List<?>) selectedItems) {
                                    UserProviderHelper.shareCustomer(selectedItem.getUserId(), selectedItem.getName(),customerStr);
                                    // Each name gets a leading enumeration comma. For recipients A
                                    // and B the buffer holds "、A、B", and substring(1) below yields
                                    // "A、B". With no recipients the buffer is empty and
                                    // substring(1) throws.
                                    sb.append("、"+selectedItem.getName());//追加名单
                                }
                                //添加追踪
                                TrackingProviderHelper.trackInfoShared(11, customer.getId(), sb.toString().substring(1));//去掉开头的顿号
                            }
                            //记录已经分享的操作
                            GroupOperationHelper.buildShareCustomer(customer.getId(), customer.getName(), new ArrayList<>(selectedItems), type==SEND_CARD);

                            i++;
                            // Publishing the count after each customer matches
                            // setMax(customers.size()), so the bar reaches full after the last
                            // customer.
                            task.publishProgress(i);
                        }
                        return 0;
                    }

                    @Override
                    public void onTaskResult(NormalTask.TaskResult<Integer> result) {
                        // progressTask is captured at the start of doTask, so it stays null only
                        // if doTask never ran.
                        if (progressTask != null) {
                            progressTask.dissProgressDialog();
                        }
                        // Push requests and the immediate sync run only on success, one push
                        // request per recipient. The callback is told the outcome either way.
                        if (result.isSuccess()) {
                            TextUtil.makeShortToast(context, type == SEND_CARD ? "发送名片成功" : "客户分享成功");
                            //推送提醒
                            for (CustomerSimpleInfo user : (List<CustomerSimpleInfo>) (List<?>) selectedItems){
                                PushRequestProviderHelper.createPushRequestForPull(new int[]{user.getUserId()});
                            }
                            BatchSync.syncImmediateIfAvailable(context);
                        }
                        callback.onProcessCompleted(result.isSuccess(), false);
                    }
                })
                .execute();

    }

    /**
     * Copies the stored customer, found by its table id, into a JSON string, limited to basic info
     * unless sendAll is set. The fix sets the company id to 0 before serialization. Any exception
     * is logged and turned into null, which processSend reports as a failure.
     */
    public String getCustomerToJsonString(Customer customer, boolean sendAll) {
        String string = null;
        try {
            string = new CustomerCopyHelper()
                    .setTableId(customer.getTableId())
                    .setBasicInfoOnly(!sendAll)
                    .setCustomerFix(new CustomerCopyHelper.CustomerFix() {
                        @Override
                        public void fixCustomer(Customer customer) {
                            customer.setCompanyId(0);
                        }
                    })
                    .copyToJsonString();
        } catch (Exception e) {
            e.printStackTrace();
            string = null;
        }
        return string;
    }


    @Override
    public boolean isShareEnabled(ShareProcessor.ShareType shareType) {
        // Only phone, WeChat and QQ are offered. Email is not offered, even though
        // onShareCompleted maps it.
        if (shareType == ShareProcessor.ShareType.Phone || shareType == ShareProcessor.ShareType.WeChat || shareType == ShareProcessor.ShareType.QQ) {
            return true;
        }
        return false;
    }

    @Override
    public void buildShareContent(final Context context, Bundle bundle, ShareProcessor.ShareType shareType, final ShareProcessor.BuildShareContentCallback callback) {
        final ArrayList<Customer> customers = mShareCustomers;
        final int type = bundle.getInt("send_data");

        new ProgressTask<Void, Integer>(context)
                .setTitle(type == SEND_CARD ? "发送名片" : "分享客户")
                .setMessage("正在处理中，需要一段时间，请耐心等待...")
                .setMax(customers.size())
                .setTaskCallback(new ProgressTask.ProgressTaskCallback<Void, Integer>() {
                    private String sendContent;
                    private ProgressTask progressTask;

                    @Override
                    public Integer doTask(ProgressTask<Void, Integer> task, Void... params) throws Exception {
                        this.progressTask = task;

                        int i = 0;
                        StringBuffer sb = new StringBuffer();
                        for (Customer customer : customers) {
                            sb.append(getBasicInfoToString(context, customer));
                            sb.append("\n\n");
                            i++;
                            task.publishProgress(i);
                        }
                        sendContent = sb.toString();
                        return 0;
                    }

                    @Override
                    public void onTaskResult(NormalTask.TaskResult<Integer> result) {
                        if (progressTask != null) {
                            progressTask.dissProgressDialog();

                        }
                        // On failure the user sees a toast and the content callback is never
                        // invoked, so no share goes out.
                        if (!result.isSuccess() || sendContent == null) {
                            TextUtil.makeShortToast(context, "处理失败");
                            return;
                        }
                        callback.onBuiltShareContent(sendContent.trim());
                    }
                })
                .execute();
    }

    @Override
    public void onShareCompleted(Context context, Bundle bundle, final ShareProcessor.ShareType shareType) {
        ArrayList<Customer> customers = mShareCustomers;
        final int type = bundle.getInt("send_data");

        Map<ShareProcessor.ShareType, SendType> arr = new HashMap<ShareProcessor.ShareType, SendType>();
        arr.put(ShareProcessor.ShareType.Phone, SendType.Message);
        arr.put(ShareProcessor.ShareType.Email, SendType.Email);
        arr.put(ShareProcessor.ShareType.WeChat, SendType.WeChat);
        arr.put(ShareProcessor.ShareType.QQ, SendType.QQ);
        GroupOperationHelper.buildShareWayOperaiton(customers, arr.get(shareType), type == SEND_CARD);
    }


    /**
     * 获取客户基本资料为字符串
     *
     * @param context  上下文
     * @param customer 客户
     */
    private String getBasicInfoToString(final Context context, final Customer customer) {
        final StringBuffer sb = new StringBuffer();
        final BasicInfo basicInfo = CustomerEditHelper.getBasicInfo(context, customer.getTableId());

        sb.append(customer.getName())
                .append(getCompanyToString(basicInfo.getCompany()))
                .append(getPhoneToString(context, basicInfo.getPhoneList()))
                .append(getEmailListToString(context, basicInfo.getEmailList()))
                .append(getAddressString(basicInfo.getAddressList()));

        return sb.toString();
    }

    /**
     * 单位职务
     */
    private String getCompanyToString(final Company company) {
        // A null company adds nothing. Otherwise position and company name each get their own
        // line, and a null field prints as the text "null" through string concatenation.
        final StringBuffer sb = new StringBuffer();
        if (company != null) {
            sb.append("\n" + company.getPosition());
            sb.append("\n" + company.getCompanyName());
        }
        return sb.toString();
    }

    /**
     * 电话列表
     *
     * @param context 上下文
     * @param list    电话联系人列表
     * @return 电话号码文本
     */
    private String getPhoneToString(Context context, final List<LabelValue> list) {
        // Each entry adds a line "\n<label>:<value>", where the label comes from PhoneColumns
        // using the entry's type and custom label. A null or empty list adds nothing.
        if (list == null || list.size() < 1) {
            return "";
        }
        final StringBuffer sb = new StringBuffer();
        LabelValue value;
        final int size = list.size();
        for (int i = 0; i < size; i++) {
            value = list.get(i);
            sb.append(String.format(Locale.getDefault(), "\n%s:%s", PhoneColumns.getTypeLabel(context, value.getType(), value.getLabel()), value.getValue()));
        }
        return sb.toString();
    }

    /**
     * 将邮件地址列表转换成邮件地址文本
     *
     * @param context 上下文对象
     * @param list    邮件地址数据集合
     * @return 邮件地址文本
     */
    private String getEmailListToString(Context context, final List<LabelValue> list) {
        // Same format as phones, but the label comes from EmailColumns.
        if (list == null || list.size() < 1) {
            return "";
        }
        final StringBuffer sb = new StringBuffer();
        LabelValue value;
        final int size = list.size();
        for (int i = 0; i < size; i++) {
            value = list.get(i);
            sb.append(String.format(Locale.getDefault(), "\n%s:%s", EmailColumns.getTypeLabel(context, value.getType(), value.getLabel()), value.getValue()));
        }
        return sb.toString();
    }

    /**
     * 获取地址内容文本
     *
     * @return 地址文本
     */
    private String getAddressString(List<Address> mAddressList) {
        // Only the first address is shown; any others are left out of the text.
        if (mAddressList != null && mAddressList.size() > 0) {
            return "\n" + mAddressList.get(0).contactAddressDetail();
        }
        return "";
    }

    /**
     * Lets other screens seed the share list before the send-request screen's callbacks run.
     */
    public static void setShareCustomers(ArrayList<Customer> customers) {
        mShareCustomers = customers;
    }

    /**
     * Lets other screens seed the transfer list that CustomersTransferAction iterates.
     */
    public static void setTranferGroupCustomers(ArrayList<GroupCustomer> groupCustomers){
        mTranferGroupCustomers = groupCustomers;
    }

    /**
     * Runs after one member is picked for a single-customer transfer. It expects actionParams to
     * hold a CustomerSimpleInfo under "transfer_entity", and the context must be an Activity
     * because it is finished at the end.
     */
    public static class CustomerTransferAction implements SelectionProcessor.SelectionSingleAction<GroupMember> {
        @Override
        public void processSelection(Context context, Bundle actionParams, final GroupMember groupMember, boolean isMandatory, SelectionProcessor.SelectionActionCallback callback) {
            CheckBoxDialog.showCheckBoxDialog(context, "转移客户", "客户的所有资料将转移给（" + groupMember.getName() + "），您确定转移该客户？", null, new CheckBoxDialog.OnDialogConfirmListener() {
                @Override
                public boolean onConfirm(List<String> list) {
                    new CommonTask<Void, Void>(context)
                            .setTaskCallback(new LoadingTask.LoadingTaskCallback<Void, Void>() {
                                @Override
                                public Void doTask(LoadingTask<Void, Void> task, Void... params) throws Exception {
                                    CustomerSimpleInfo transferEntity = (CustomerSimpleInfo) actionParams.getSerializable("transfer_entity");
                                    // A false result throws, which marks the task failed.
                                    // onTaskResult then returns early, with no operation log,
                                    // tracking or screen closing.
                                    boolean success = TeamProviderHelper.transferLeader(groupMember.getUserId(), transferEntity.getId(), Type.CUSTOMER, transferEntity.getUserId(),
                                            transferEntity.getUUID(), transferEntity.getName());
                                    if (!success) {
                                        throw new Exception("转移客户失败");
                                    }
                                    if (success) {
                                        GroupOperationHelper.buildTransferAssocOperation(transferEntity.getId(), transferEntity.getName(), groupMember.getName(), OperationType.GroupTransferCustomer);

                                        //添加追踪
                                        TrackingProviderHelper.trackLeadTransfer(Type.CUSTOMER, transferEntity.getId(), groupMember.getUserId());
                                    }
                                    return null;
                                }

                                @Override
                                public void onTaskResult(NormalTask.TaskResult<Void> result) {
                                    if (!result.isSuccess()) {
                                        return;
                                    }
                                    // This message, the sync and the closing of screens run
                                    // only after transferLeader succeeded. The transfer stays pending
                                    // until the receiver accepts it.
                                    TextUtil.makeShortToast(context, "您已成功将客户转移给（" + groupMember.getName() + "），等待对方接收");
                                    //数据同步
                                    BatchSync.syncImmediateIfAvailable(context);
                                    // Closes the detail screen, then finishes the picker with
                                    // RESULT_OK so the caller sees the transfer as done.
                                    BaseDetailActivity.closeActivity(context);
                                    ((Activity) context).setResult(Activity.RESULT_OK);
                                    ((Activity) context).finish();
                                }
                            })
                            .execute();

                    return true;
                }
            });

        }

    }

    /**
     * Batch counterpart that moves every customer in mTranferGroupCustomers to the picked member.
     * Customers that member already leads are skipped. A failed transfer does not throw, so the
     * remaining customers still go through.
     */
    public static class CustomersTransferAction implements SelectionProcessor.SelectionSingleAction<GroupMember>{

        @Override
        public void processSelection(Context context, Bundle actionParams, final GroupMember groupMember, boolean b, SelectionProcessor.SelectionActionCallback selectionActionCallback) {
            CheckBoxDialog.showCheckBoxDialog(context, "转移客户", "您确定将所选的客户的资料将转移给（" + groupMember.getName() + "）吗？", null, new CheckBoxDialog.OnDialogConfirmListener() {
                @Override
                public boolean onConfirm(List<String> list) {
                    new CommonTask<Void, Void>(context)
                            .setTaskCallback(new LoadingTask.LoadingTaskCallback<Void, Void>() {
                                // Created fresh for each confirmation, so the count starts at 0
                                // for every batch.
                                private int count;
                                @Override
                                public Void doTask(LoadingTask<Void, Void> task, Void... params) throws Exception {
                                    for(GroupCustomer groupCustomer : mTranferGroupCustomers){
                                        if (groupCustomer.getLeader().getUserId() != groupMember.getUserId()){
                                            // count tallies successful transfers only.
                                            boolean success = TeamProviderHelper.transferLeader(groupMember.getUserId(), groupCustomer.getId(), Type.CUSTOMER, groupCustomer.getUserId(),
                                                    groupCustomer.getUUID(), groupCustomer.getName());
                                            if (success) {
                                                // For example, with 5 customers, one already led by
                                                // the member and one refused, four calls are made
                                                // and count ends at 3, which the toast reports.
                                                count ++ ;
                                                GroupOperationHelper.buildTransferAssocOperation(groupCustomer.getId(), groupCustomer.getName(), groupMember.getName(), OperationType.GroupTransferCustomer);

                                                //添加追踪
                                                TrackingProviderHelper.trackLeadTransfer(Type.CUSTOMER, groupCustomer.getId(), groupMember.getUserId());
                                            }
                                        }
                                    }
                                    return null;
                                }

                                @Override
                                public void onTaskResult(NormalTask.TaskResult<Void> result) {
                                    // Moving customers to yourself gets a plain success message;
                                    // moving them to someone else says the transfer waits for that
                                    // member to accept. Either message runs whatever the task
                                    // result, using the current count.
                                    if(groupMember.getUserId() == BaseApplication.getInstance().getCurrentUserId()){
                                        //转移给自己
                                        TextUtil.makeShortToast(context, "您已成功将"+count+"个客户转移给自己");
                                    }else{
                                        TextUtil.makeShortToast(context, "您已成功将"+count+"个客户转移给（" + groupMember.getName() + "），等待对方接收");
                                    }
                                    //数据同步
                                    BatchSync.syncImmediateIfAvailable(context);
                                    BaseDetailActivity.closeActivity(context);
                                    ((Activity) context).setResult(Activity.RESULT_OK);
                                    ((Activity) context).finish();
                                }
                            })
                            .execute();

                    return true;
                }
            });
        }
    }
}
