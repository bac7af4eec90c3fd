/*
 * Builds the extras for the screens that pick a new team leader or a new owner and opens them,
 * passing a caller-supplied SelectionSingleAction class that handles the choice, along with a
 * request code. The leader path relies on TeamMemberSelectActivity helpers for its bundle and
 * preselection, keyed by group id. The owner path puts together a CommonSendRequestConfig by hand.
 */
package com.welsara.modules.collaboration.service;

import android.content.Context;
import android.os.Bundle;

import com.welsara.common.ui.CommonSendRequestActivity;
import com.welsara.common.ui.selection.SelectionProcessor;
import com.welsara.modules.collaboration.data.model.GroupMember;
import com.welsara.modules.collaboration.ui.group.TeamMemberSelectActivity;
import com.welsara.modules.user.data.model.UserSimpleInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class TransferHelper {
    /**
     * Key under which the owner-transfer path stores the entity in the extras bundle.
     */
    public static final String EXTRA_TRANSFER_ENTITY = "transfer_entity";

    /**
     * 进入选择协作组长页面
     */
    public static void redirectToLeaderTransfer(Context context, String title, int assocType,
            Serializable assocEntity, int groupId, Class<? extends SelectionProcessor.SelectionSingleAction> processor, int requestCode) {
        // Both the extras and the preselected members come from TeamMemberSelectActivity, built
        // from the assocType, the groupId and the entity. "完成" is the label of the confirm action.
        Bundle extras = TeamMemberSelectActivity.buildBundle(assocType, groupId, assocEntity);

        ArrayList<GroupMember> selectedBundle = TeamMemberSelectActivity.buildGroupSelectedMember(groupId);

        TeamMemberSelectActivity.redirectToSelect(context, title, "完成", extras, selectedBundle, processor, requestCode);
    }

    /**
     * 进入选择责任人页面
     */
    public static void redirectToOwnerTransfer(Context context, String title, Serializable assocEntity,
            int ownerUserId, Class<? extends SelectionProcessor.SelectionSingleAction> processor, int requestCode) {
        // The current owner goes into the filter list as a UserSimpleInfo with only its userId
        // set. The selection display is hidden and share options are turned off.
        Bundle extras = new Bundle();
        extras.putSerializable(EXTRA_TRANSFER_ENTITY, assocEntity);

        UserSimpleInfo owner = new UserSimpleInfo();
        owner.setUserId(ownerUserId);

        CommonSendRequestActivity.CommonSendRequestConfig config = new CommonSendRequestActivity.CommonSendRequestConfig();
        config.setTitle(title)
                .setRequestCode(requestCode)
                .setFilterList(new UserSimpleInfo[] {
                        owner
                })
                .setActionClass(processor)
                .setBundle(extras)
                .setSelectionInvisible(true);

        config.setShowShareOptions(false);

        SelectionProcessor.redirectTo(context, CommonSendRequestActivity.class, config);
    }

}
