/*
 * Binds one team request to a row of the request list and handles the row's buttons and clicks.
 * Binding fills in the sender label, time, message text and unread dot. It then sets up two
 * buttons according to the request's status and type, and whether the current user is the one who
 * must process it. Button clicks go through processRequest, either to importing a shared customer
 * or card, or to applying a transfer decision. Both paths work in a background CommonTask and then
 * redraw the list through mAdapter. Row clicks open the card preview for pending cards or shares,
 * or the customer detail for approved ones.
 */
package com.welsara.modules.request.ui;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.ui.AbsBaseAdapter;
import com.welsara.common.Type;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TimeUtil;
import com.welsara.customize.datasync.batch.BatchSync;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.collaboration.service.TeamPermissionVerification;
import com.welsara.modules.collaboration.service.TeamProviderHelper;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.service.CustomerCopyHelper;
import com.welsara.modules.customer.ui.CustomerDetailActivity;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.GroupOperationHelper;
import com.welsara.modules.request.data.columns.RequestColumns;
import com.welsara.modules.request.data.entity.Request;
import com.welsara.modules.user.ui.card.CardInfoActivity;
import com.cyrofen.baoyi.R;

public class RequestItemPopulation extends AbsBaseAdapter.ItemPopulationSimple<Request> {

    @Override
    public View getConvertView(Context context, Request template, int position) {
        // Inflated with no parent; the adapter's holder then supplies the child views to convert.
        return View.inflate(context, R.layout.request_item,null);
    }

    @Override
    public void convert(Context context, AbsBaseAdapter.ViewHolder holder, final Request request,  int position) {
        TextView tv_operator = (TextView) holder.getView(R.id.tv_operator);
        TextView tv_operate_time = (TextView) holder.getView(R.id.tv_operate_time);
        TextView tv_message_content = (TextView) holder.getView(R.id.tv_message_content);
        ImageView hint_img = (ImageView) holder.getView(R.id.hint_img);


        tv_operator.setText("团队消息");
        tv_operate_time.setText(TimeUtil.parseDate(request.getUpdateTime()));
        tv_message_content.setText(getContent(request));
        // The dot shows only for unread requests.
        hint_img.setVisibility(request.isRead() ? View.GONE : View.VISIBLE);


        final Button btn_left = (Button) holder.getView(R.id.btn_left);
        final Button btn_right = (Button) holder.getView(R.id.btn_right);

        // Rows are recycled, so the selected state and every visibility are set again on each
        // bind; a branch that skipped one would show state left over from another request.
        btn_left.setSelected(false);
        if(request.getStatus()== Request.RequestStatus.New) {
            // A pending card or share needs no reply from the other side, so its single button
            // just saves (approves) it, which imports the customer.
            if(request.getType()== Request.RequestType.Share || request.getType()== Request.RequestType.Card){
                btn_right.setVisibility(View.GONE);
                btn_left.setVisibility(View.VISIBLE);
                btn_left.setBackgroundResource(R.drawable.sl_btn_red_border);
                btn_left.setText("保存");
                bindRequestOperation(context, btn_left, request, Request.RequestStatus.Approved);
            } else if(request.getProcessUserId() == BaseApplication.getInstance().getCurrentUserId()){
                btn_left.setVisibility(View.VISIBLE);
                btn_right.setVisibility(View.VISIBLE);
                btn_left.setBackgroundResource(R.drawable.sl_btn_red_border);
                btn_right.setBackgroundResource(R.drawable.sl_btn_black_border2);
                btn_right.setEnabled(true);
                btn_left.setText("接收");
                btn_right.setText("拒绝");
                bindRequestOperation(context, btn_left, request,  Request.RequestStatus.Approved);
                bindRequestOperation(context, btn_right, request, Request.RequestStatus.Rejected);
            } else {
                btn_right.setVisibility(View.GONE);
                btn_left.setVisibility(View.VISIBLE);
                btn_left.setBackgroundResource(R.drawable.sl_btn_red_border);
                btn_left.setEnabled(true);
                btn_left.setText("撤回");
                bindRequestOperation(context, btn_left, request, Request.RequestStatus.Cancelled);
            }
        }else{
            if(request.getType() ==Request.RequestType.Card || request.getType() ==Request.RequestType.Share){
                btn_right.setVisibility(View.GONE);
                btn_left.setVisibility(View.GONE);
            } else {
                btn_right.setVisibility(View.GONE);
                btn_left.setVisibility(View.VISIBLE);
                // Clears any handler left on a recycled row by an earlier pending request, so the
                // label button cannot trigger an operation.
                btn_left.setOnClickListener(null);
                btn_right.setOnClickListener(null);
                btn_left.setBackgroundResource(R.drawable.sl_btn_red_border);
                // The selected state marks an approved transfer, for example to style the label
                // differently from rejected or withdrawn ones.
                btn_left.setSelected(request.getStatus() == Request.RequestStatus.Approved);
                if(request.getStatus() == Request.RequestStatus.Approved){
                    if(request.getProcessUserId()==BaseApplication.getInstance().getCurrentUserId()){
                        btn_left.setText("已接收");
                    }else{
                        btn_left.setText("对方已接收");
                    }
                }else if(request.getStatus() == Request.RequestStatus.Rejected){
                    if(request.getProcessUserId()==BaseApplication.getInstance().getCurrentUserId()){
                        btn_left.setText("已拒绝");
                    }else{
                        btn_left.setText("对方已拒绝");
                    }
                }else if(request.getStatus() == Request.RequestStatus.Cancelled){
                    // Only the sender can withdraw, so the processor is told the other side
                    // withdrew, while the sender is told they withdrew it.
                    if(request.getProcessUserId()==BaseApplication.getInstance().getCurrentUserId()){
                        btn_left.setText("对方已撤回");
                    }else{
                        btn_left.setText("已撤回");
                    }
                }else if(request.getStatus() == Request.RequestStatus.Expired){
                    btn_left.setText("已过期");
                }
            }
        }
    }

    /**
     * The listener captures this request and target status and replaces any listener bound to the
     * button earlier.
     */
    private void bindRequestOperation(final Context context, Button button, final Request request, final Request.RequestStatus status) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                processRequest(context, request, status);
            }
        });
    }

    /**
     * Maps the chosen status to a customer-transfer operation record, named after the processing
     * user. Requests not tied to a customer, or statuses other than cancel, accept and reject,
     * leave operationType null, so nothing is recorded.
     */
    private void buildOperation(Request request, Request.RequestStatus status) {
        OperationType operationType = null;
        // assoc type 11: customer
        if (request.getAssocType() == Type.CUSTOMER) {
            if (status == Request.RequestStatus.Cancelled) {
                operationType = OperationType.GroupTransferCustomerCancel;
            } else if (status == Request.RequestStatus.Approved) {
                operationType = OperationType.GroupTransferCustomerAccept;
            } else if (status == Request.RequestStatus.Rejected) {
                operationType = OperationType.GroupTransferCustomerReject;
            }
        }
        if (operationType != null) {
            GroupOperationHelper.buildTransferAssocOperation(
                    request.getAssocId(), request.getProcessUser().getName(), request.getAssocName(), operationType);
        }
    }

    /**
     * The requested status is ignored for cards and shares, which can only be saved. Other request
     * types, such as group or team applications and invites, do nothing on click.
     */
    protected void processRequest(Context context, Request request, Request.RequestStatus status) {
        if(request.getType() ==Request.RequestType.Share || request.getType() ==Request.RequestType.Card){
            processShareOrCard(context, request);
        } else if(request.getType() == Request.RequestType.OwnerTransfer ||
                request.getType() == Request.RequestType.TeamLeadTransfer) {
            processTransfer(context, request, status);
        }
    }

    /**
     * In the background it replaces any earlier imported copy of the shared customer with a fresh
     * copy built from the request's JSON. It then marks the request approved and read, points it
     * at the new customer, and saves it.
     */
    protected void processShareOrCard(Context context, final Request pendingRequest) {
        new CommonTask<Request, Void>(context) {

            @Override
            protected Void doTask(Request... params) throws Exception {
                final Request request = params[0];
                //删除掉重复轮回的相同客户
                ProviderFactory.getProvider(CustomerColumns.INSTANCE).delete(
                        "uuid = ? and creating_way in (20,21)", new String[]
                        {request.getAssocUUID()});

                CustomerCopyHelper helper = new CustomerCopyHelper();
                // The fix hook stamps the new customer as made from a card or from a share,
                // matching the request type.
                Customer customer = helper.setJsonData(request.getData()).setCustomerFix(new CustomerCopyHelper.CustomerFix() {
                    @Override
                    public void fixCustomer(Customer customer) {
                        if (request.getType()== Request.RequestType.Card) {
                            customer.setCreatingWay(Customer.CreatingWay.Card);
                        } else if (request.getType()== Request.RequestType.Share) {
                            customer.setCreatingWay(Customer.CreatingWay.Share);
                        }
                    }
                }).copyToDatabase();
                // These changes go onto the request object passed to execute, so the redraw after
                // the task can show its new status.
                request.setStatus(Request.RequestStatus.Approved);
                request.setRead(true);
                // The request is pointed at the UUID of the customer just created, so later
                // lookups by assoc UUID find this copy.
                request.setAssocUUID(customer.getUUID());

                ProviderFactory.getProvider(RequestColumns.INSTANCE).update(request);
                return null;
            }

            @Override
            protected void onTaskSuccess(Void result) {
                // 刷新页面
                mAdapter.notifyDataSetChanged();
            }
        }.execute(pendingRequest);
    }

    /**
     * Runs a transfer decision in the background: it records the operation first, then cancels,
     * approves or rejects the leader transfer through TeamProviderHelper. Any other status returns
     * false, and the success callback then neither redraws nor syncs.
     */
    protected void processTransfer(Context context, Request request, final Request.RequestStatus status) {
        new CommonTask<Request, Boolean>(context) {

            @Override
            protected Boolean doTask(Request... params) throws Exception {
                Request transfer_request = params[0];

                // The operation is built from the request before the provider call changes the
                // transfer.
                buildOperation(transfer_request, status);

                if (status == Request.RequestStatus.Cancelled) {
                    TeamProviderHelper.cancelTransferLeader(transfer_request);
                    return true;
                } else if (status == Request.RequestStatus.Approved) {
                    TeamProviderHelper.approveTransferLeader(transfer_request);
                    return true;
                } else if (status == Request.RequestStatus.Rejected) {
                    TeamProviderHelper.rejectTransferLeader(transfer_request);
                    return true;
                }

                return false;
            }

            @Override
            protected void onTaskSuccess(Boolean result) {
                // The immediate sync runs only after a decision was applied, so the decision can
                // reach the server without waiting for the next scheduled sync.
                if (result) {
                    // 刷新页面
                    mAdapter.notifyDataSetChanged();

                    // 同步数据
                    BatchSync.syncImmediateIfAvailable(getContext());
                }
            }

        }.execute(request);
    }

    /**
     * Builds the row text as the sender's name, a space, then a phrase for the request type. Team
     * applications and invites show only the name. For transfers, the sender sees "moved customer
     * X to Y" and the receiver sees "moving customer X to you". getProcessUserName turns the
     * current user into "你" (you).
     */
    private String getContent(Request request) {
        StringBuffer sb = new StringBuffer();
        sb.append(request.getUser().getName()).append(" ");

        if (request.getType() == Request.RequestType.GroupApply) {
            sb.append("申请加入团队");
        } else if (request.getType() == Request.RequestType.GroupInvite) {
            sb.append("邀请 ").append(getProcessUserName(request)).append(" 加入了团队");
        } else if (request.getType() == Request.RequestType.TeamApply) {
            // only the user name is shown
        } else if (request.getType() == Request.RequestType.TeamInvite) {
            // only the user name is shown
        } else if (request.getType() == Request.RequestType.TeamLeadTransfer
                || request.getType() == Request.RequestType.OwnerTransfer) {

            if (request.getUserId() == BaseApplication.getInstance().getCurrentUserId()) {
                sb.append(String.format("将%s【%s】转移给【%s】",
                        "客户", request.getAssocName(), getProcessUserName(request)));
            } else {
                sb.append(String.format("向你转移%s【%s】",
                        "客户", request.getAssocName()));
            }
        } else if (request.getType() == Request.RequestType.Card) {
            sb.append("给您发送了名片");
        } else if (request.getType() == Request.RequestType.Share) {
            sb.append("给您分享了客户资料");
        }

        return sb.toString();
    }

    /**
     * Returns "你" (you) for the current user, otherwise the sender's name, or an empty string when
     * no sender object is attached.
     */
    private String getUserName(Request request) {
        if (request.getUserId() == BaseApplication.getInstance().getCurrentUserId()) {
            return "你";
        }
        return request.getUser() != null ? request.getUser().getName() : "";
    }

    /**
     * Same rule for the processing user: "你" (you) for the current user, otherwise the name, or an
     * empty string when no processor object is attached.
     */
    private String getProcessUserName(Request request) {
        if (request.getProcessUserId() == BaseApplication.getInstance().getCurrentUserId()) {
            return "你";
        }
        return request.getProcessUser() != null ? request.getProcessUser().getName() : "";
    }

    /**
     * An approved card, share or owner transfer opens the customer, but only for the user who
     * received it. Pending cards and shares open their preview at index 0. The method returns true
     * on every path, so the click counts as handled.
     */
    @Override
    public boolean onItemClick(Context context, Request request) {
        if(request.getStatus() == Request.RequestStatus.Approved){
            if((request.getType() ==Request.RequestType.Card || request.getType() ==Request.RequestType.Share
                    || request.getType() ==Request.RequestType.OwnerTransfer) && request.getProcessUserId() ==
                    BaseApplication.getInstance().getCurrentUserId()) {
                processRequestClickAction(context, request);
            }

        } else if(request.getStatus() == Request.RequestStatus.New) {
            if(request.getType() ==Request.RequestType.Card){
                CardInfoActivity.redirectToCard(context, request, 0);
            } else if(request.getType() ==Request.RequestType.Share) {
                CardInfoActivity.redirectToShare(context, request, 0);
            }
        }
        return true;
    }

    /**
     * The lookup runs in the background, and tableId carries its result to the UI-thread callback.
     * tableId stays 0 when the request is not for a customer or the customer is not found, so no
     * screen opens.
     */
    private void processRequestClickAction(final Context context, final Request request) {
        final CommonTask<Void, Void> task = new CommonTask<Void, Void>(context) {
            private int tableId;
            @Override
            protected Void doTask(Void... params) throws Exception {
                int assocId = 0;
                // assoc type 11: customer
                if (request.getAssocType() == Type.CUSTOMER) {
                    Customer customer = ProviderFactory.getProvider(CustomerColumns.INSTANCE)
                            .getByUUID(request.getAssocUUID());
                    if (customer != null) {
                        assocId = customer.getId();
                        tableId = customer.getTableId();
                    }
                }

                // A positive id means the customer exists locally. Access is verified before the
                // detail screen opens.
                if (assocId > 0) {
                    TeamPermissionVerification.verifyAccess(request.getAssocType(), assocId);
                }

                return null;
            }

            @Override
            protected void onTaskSuccess(Void result) {
                if (tableId > 0) {
                    if (request.getAssocType() == Type.CUSTOMER) {
                        // The detail screen opens as a person-type customer, with -1 passed as the
                        // final argument.
                        CustomerDetailActivity.redirectToDetail(context, tableId, CustomerType.Person, -1);
                    }
                }
            }
        };
        task.execute();
    }
}
