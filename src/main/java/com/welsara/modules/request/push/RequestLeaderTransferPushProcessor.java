/*
 * Turns a pushed leader-transfer event into a notification. It loads the stored request that the
 * push points to and checks that the push type matches the request's current status. It then
 * builds the notice text from the requester's or processor's name and the associated record. When
 * a notice text is built, it fills the push's ticker, title, message and tap action and returns
 * true. Otherwise it returns false, so no notification is shown.
 */
package com.welsara.modules.request.push;

import android.content.Context;
import android.content.Intent;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.common.Type;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.collaboration.ui.group.GroupMessageListActivity;
import com.welsara.modules.pushcenter.PushTypes;
import com.welsara.modules.pushcenter.data.entity.PushData;
import com.welsara.modules.pushcenter.processing.PushDataProcessor;
import com.welsara.modules.request.data.columns.RequestColumns;
import com.welsara.modules.request.data.entity.Request;
import com.welsara.modules.user.data.model.UserSimpleInfo;
import com.welsara.modules.user.service.UserProviderHelper;

public class RequestLeaderTransferPushProcessor implements PushDataProcessor {

    @Override
    public boolean processPushDataInBackground(Context context, PushData pushData) {
        // The push carries only the request's UUID, so the full request must come from the local
        // request store before any text can be built.
        Request pushRequest = ProviderFactory
                .getProvider(RequestColumns.INSTANCE)
                .getByUUID(pushData.getDataId());

        // The request may not have been synced locally yet; with nothing to describe, no
        // notification is produced.
        if (pushRequest == null) {
            return false;
        }

        // Both names are looked up before the branches run, even though each branch reads at most
        // one of them (pending uses the requester, approve and reject use the processor).
        UserSimpleInfo request_user = UserProviderHelper
                .getUserSimpleInfo(pushRequest.getUserId());

        UserSimpleInfo process_user = UserProviderHelper
                .getUserSimpleInfo(pushRequest.getProcessUserId());

        // Push types: 1301 pending, 1302 approved, 1303 rejected, 1304 cancelled, 1305 expired; assoc type 11 is customer
        String tips = null;
        // Each branch needs the push type and the stored status to agree, so a push that has gone
        // stale leaves tips null. For example, a pending push whose request is already Approved
        // locally produces no notification.
        if (pushData.getType() == PushTypes.TEAM_TRANSFER
                && pushRequest.getStatus() == Request.RequestStatus.New) {
            // The requester's own device gets no pending notice for a transfer it sent itself.
            if (pushRequest.getUserId() != BaseApplication.getInstance().getCurrentUserId()) {

                tips = String.format("【%s】向你转移%s【%s】",
                        request_user.getName(),
                        pushRequest.getAssocType() == Type.CUSTOMER ? "客户" : "商机",
                        pushRequest.getAssocName()
                );
            }
        } else if (pushData.getType() == PushTypes.TEAM_TRANSFER_APPROVE
                && pushRequest.getStatus() == Request.RequestStatus.Approved) {
            tips = String.format("【%s】已接收你的转移%s【%s】请求",
                    process_user.getName(),
                    pushRequest.getAssocType() == Type.CUSTOMER ? "客户" : "商机",
                    pushRequest.getAssocName()
            );
        } else if (pushData.getType() == PushTypes.TEAM_TRANSFER_REJECT
                && pushRequest.getStatus() == Request.RequestStatus.Rejected) {
            tips = String.format("【%s】拒绝了你的转移%s【%s】请求",
                    process_user.getName(),
                    pushRequest.getAssocType() == Type.CUSTOMER ? "客户" : "商机",
                    pushRequest.getAssocName());
        } else if (pushData.getType() == PushTypes.TEAM_TRANSFER_CANCEL
                && pushRequest.getStatus() == Request.RequestStatus.Cancelled) {
            tips = String.format("你的转移%s【%s】请求已被撤回",
                    pushRequest.getAssocType() == Type.CUSTOMER ? "客户" : "商机",
                    pushRequest.getAssocName()
            );
        } else if (pushData.getType() == PushTypes.TEAM_TRANSFER_EXPIRED
                && pushRequest.getStatus() == Request.RequestStatus.Expired) {
            tips = String.format("你的转移%s【%s】请求已过期",
                    pushRequest.getAssocType() == Type.CUSTOMER ? "客户" : "商机",
                    pushRequest.getAssocName()
            );
        }


        // tips is non-null only when exactly one branch matched, and that branch is the sole case
        // that returns true.
        if (tips != null) {
            pushData.setTicker(tips);
            pushData.setTitle("转移负责人提醒");
            pushData.setMessage(tips);
            pushData.setNotify(true);
            // Tapping the notification opens the group message list rather than the transferred
            // record.
            pushData.setNotificationAction(
                    new Intent(context, GroupMessageListActivity.class)
            );

            return true;
        }

        return false;
    }
}
