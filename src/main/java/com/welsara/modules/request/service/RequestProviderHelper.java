/*
 * Static shortcuts over the request store, using the application instance as the context. The
 * group-request list, total and unread queries are delegated to the request list query. The
 * pending-transfer lookup builds its own filter against the request provider.
 */
package com.welsara.modules.request.service;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.request.data.columns.RequestColumns;
import com.welsara.modules.request.data.entity.Request;
import com.welsara.modules.request.provider.RequestListQuery;

import java.util.List;

public class RequestProviderHelper {

    public static List<Request> getGroupRequests() {
        return RequestListQuery.queryGroupRequests(BaseApplication.getInstance());
    }

    public static int getGroupRequestCount() {
        return RequestListQuery.queryGroupRequestCount(BaseApplication.getInstance());
    }

    public static int getGroupRequestUnreadCount() {
        return RequestListQuery.queryGroupRequestUnreadCount(BaseApplication.getInstance());
    }

    /**
     * Finds a still-pending owner-transfer or team-lead-transfer request for one associated
     * record, skipping soft-deleted rows. The type and status codes are written into the SQL text,
     * while the record's type and UUID are bound as arguments. Callers can use the result to tell
     * whether a transfer of that record is already in progress.
     */
    public static Request getPendingTransferRequest(int assocType, String assocUUID) {
        String where = "type in (" + Request.RequestType.OwnerTransfer.code + ", "
                + Request.RequestType.TeamLeadTransfer.code + ") and "
                + "status = " + Request.RequestStatus.New.code + " and "
                + "assoc_type = ? and "
                + "assoc_uuid = ? and "
                + "delete_flag = 0";
        // The argument order must follow the placeholders: assoc_type first, then assoc_uuid.
        String[] args = new String[] {
                String.valueOf(assocType), assocUUID
        };
        return ProviderFactory.getProvider(RequestColumns.INSTANCE).get(where, args);
    }

}
