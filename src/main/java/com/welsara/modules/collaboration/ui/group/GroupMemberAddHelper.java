/*
 * Connects adding group members to the shared send-request selection screen. redirect packs the
 * group id and name into a bundle and opens that screen with this class as its action handler. The
 * screen then calls back here to add the chosen users, build an invite message, or invite by phone
 * contacts or email. The helper keeps no fields, so every callback reads the group id and name
 * from the bundle that redirect created, under the keys group_id and group_name.
 */
package com.welsara.modules.collaboration.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.common.ui.CommonSendRequestActivity;
import com.welsara.common.ui.ShareProcessor;
import com.welsara.common.ui.selection.SelectionProcessor;
import com.welsara.common.util.CommonTask;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.collaboration.data.entity.Group;
import com.welsara.modules.collaboration.datasync.instant.GetInviteMemberUrlRequest;
import com.welsara.modules.collaboration.datasync.instant.GroupAddMemberRequest;
import com.welsara.modules.collaboration.datasync.instant.InviteMemberAndAddRequest;
import com.welsara.modules.customer.ui.phone.ContactsSelectActivity;
import com.welsara.modules.user.data.model.UserSimpleInfo;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberAddHelper implements CommonSendRequestActivity.CommonSendRequestBatchAction,
        ShareProcessor.ShareByPhoneCustomAction, ShareProcessor.ShareByEmailCustomAction {

    public static void redirect(Context context, Group group, ArrayList<Integer> originalSelectedUserIds, int requestCode) {
        // A null id list stays null; otherwise each id becomes a UserSimpleInfo that carries only
        // its user id, which is enough to mark it as already added.
        ArrayList<UserSimpleInfo> originalSelectedList = null;
        if (originalSelectedUserIds != null) {
            originalSelectedList = new ArrayList<>();
            for (Integer userId : originalSelectedUserIds) {
                UserSimpleInfo info = new UserSimpleInfo();
                info.setUserId(userId);
                originalSelectedList.add(info);
            }
        }
        Bundle extras = new Bundle();
        extras.putInt("group_id", group.getId());
        extras.putString("group_name", group.getName());
        CommonSendRequestActivity.CommonSendRequestConfig config = new CommonSendRequestActivity.CommonSendRequestConfig();
        config
                .setTitle("添加团队成员")
                .setRequestCode(requestCode)
                .setOriginalSelectedText("已添加")
                .setSelectedText("已选择")
                .setSelectableText("选择")
                .setOriginalSelectedList(originalSelectedList)
                .setActionClass(GroupMemberAddHelper.class)
                .setBundle(extras);
        SelectionProcessor.redirectTo(context, CommonSendRequestActivity.class, config);
    }


    @Override
    public boolean isShareEnabled(ShareProcessor.ShareType shareType) {
        // Every share type is enabled.
        return true;
    }

    @Override
    public void buildShareContent(Context context, final Bundle extras, ShareProcessor.ShareType shareType, final ShareProcessor.BuildShareContentCallback callback) {
        final GetInviteMemberUrlRequest.RequestData requestData = new GetInviteMemberUrlRequest.RequestData();
        requestData.setGroupId(extras.getInt("group_id"));
        new CommonTask<GetInviteMemberUrlRequest.RequestData, String>(context) {
            @Override
            protected String doTask(GetInviteMemberUrlRequest.RequestData... params) throws Exception {
                GetInviteMemberUrlRequest urlRequest = new GetInviteMemberUrlRequest();
                // Asks the server for an invite link in the background; the message is built only
                // after the link comes back.
                return urlRequest.process(requestData);
            }

            @Override
            protected void onTaskSuccess(String value) {
                // The message combines the current user's name, the group name from the bundle and
                // the returned link.
                String shareContent =
                        String.format("%s " + "邀请您加入团队【%s】，请点击链接【%s】完成注册，该链接24小时内有效。【示例应用】"
                                , BaseApplication.getInstance().getCurrentUser().getName()
                                , extras.getString("group_name")
                                , value);
                callback.onBuiltShareContent(shareContent);
            }

        }.execute();
    }

    @Override
    public void shareByPhone(Context context, Bundle extras, String shareContent, ShareProcessor.ShareCallback callback) {
        // The share content is not used here; the user picks phone contacts on a contact screen
        // tied to this group.
        ContactsSelectActivity.redirectToGroup(context, extras.getInt("group_id"));
    }

    @Override
    public void shareByEmail(Context context, Bundle extras, String emails, final ShareProcessor.ShareCallback callback) {
        final InviteMemberAndAddRequest.RequestData requestData = new InviteMemberAndAddRequest.RequestData();
        requestData.setGroupId(extras.getInt("group_id"));
        // The email text is sent unchanged as the usernames to invite and add.
        requestData.setUsernames(emails);

        new CommonTask<InviteMemberAndAddRequest.RequestData, InviteMemberAndAddRequest.ResultData>(context) {

            @Override
            protected InviteMemberAndAddRequest.ResultData doTask(InviteMemberAndAddRequest.RequestData... params) throws Exception {
                InviteMemberAndAddRequest addRequest = new InviteMemberAndAddRequest();
                return addRequest.process(params[0]);
            }

            @Override
            protected void onTaskSuccess(InviteMemberAndAddRequest.ResultData value) {
                // The callback may be null, so the shared-completed signal is sent only when one
                // was given; the server's detail text is shown either way.
                if (callback != null) {
                    callback.onShareCompleted(true);
                }
                TextUtil.makeShortToast(BaseApplication.getInstance(), value.getDetail());
            }
        }.execute(requestData);
    }

    @Override
    public void processSelection(Context context, Bundle extras, List<UserSimpleInfo> selectedList, List<UserSimpleInfo> originallySelectedList, final SelectionProcessor.SelectionActionCallback callback) {
        StringBuilder sb = new StringBuilder();
        // Each id is written with a leading comma and the first comma is stripped below, so ids 3,
        // 7, 9 become "3,7,9".
        for (UserSimpleInfo info : selectedList) {
            sb.append(",").append(info.getUserId());
        }
        // With an empty selection no request is sent and the callback is never called.
        if (!TextUtils.isEmpty(sb)) {
            final GroupAddMemberRequest.RequestData requestData = new GroupAddMemberRequest.RequestData();
            requestData.setGroupId(extras.getInt("group_id"));
            requestData.setMemberids(sb.substring(",".length()));
            new CommonTask<GroupAddMemberRequest.RequestData, GroupAddMemberRequest.ResultData>(context) {
                @Override
                protected GroupAddMemberRequest.ResultData doTask(GroupAddMemberRequest.RequestData... params) throws Exception {
                    GroupAddMemberRequest addMemberRequest = new GroupAddMemberRequest();
                    return addMemberRequest.process(requestData);
                }

                @Override
                protected void onTaskResult(TaskResult<GroupAddMemberRequest.ResultData> taskResult) {
                    // The selection screen hears success or failure from the add request in every
                    // case once it has been sent.
                    callback.onProcessCompleted(taskResult.isSuccess(), false);
                }
            }.execute();
        }

    }

    @Override
    public void onShareCompleted(Context context, Bundle extras, ShareProcessor.ShareType shareType) {

    }
}
