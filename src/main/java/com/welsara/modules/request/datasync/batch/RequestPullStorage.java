/*
 * Customises how pulled Request records are stored locally during batch sync. On insert it presets
 * the read flag for requests the current user sent or answered, and on update it keeps the local
 * read flag while the status is unchanged. For owner and team-lead transfer requests, a shared
 * check compares the incoming status with the local row, calls
 * TeamProviderHelper.applyTransferLeader where needed, and writes the row itself. updateData,
 * ignoreForLocalUpdating and keepLocalChange return that check's result when it makes a decision,
 * and otherwise fall back to the parent behaviour.
 */
package com.welsara.modules.request.datasync.batch;

import android.content.Context;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.datasync.batch.BatchSyncRegistry.SyncItem;
import com.welsara.base.datasync.batch.data.impl.BatchPullDataStorage;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.collaboration.service.TeamProviderHelper;
import com.welsara.modules.request.data.columns.RequestColumns;
import com.welsara.modules.request.data.entity.Request;
import com.welsara.modules.request.data.entity.Request.RequestStatus;
import com.welsara.modules.request.data.entity.Request.RequestType;

public class RequestPullStorage extends BatchPullDataStorage<Request> {

	@Override
	protected boolean insertData(Context context, SyncItem<Request> item, Request data) {
		// A new or cancelled request sent by the current user is their own action, so it arrives
		// already marked read.
		if ((data.getStatus() == RequestStatus.New || data.getStatus() == RequestStatus.Cancelled) && 
				data.getUserId() == BaseApplication.getInstance().getCurrentUserId()) {
			data.setRead(true);
		}
		
		// An approved or rejected request is also marked read when the current user is the one who
		// processed it.
		if ((data.getStatus() == RequestStatus.Approved || data.getStatus() == RequestStatus.Rejected) && 
				data.getProcessUserId() == BaseApplication.getInstance().getCurrentUserId()) {
			data.setRead(true);
		}
		
		return super.insertData(context, item, data);
	}
	
	@Override
	protected boolean updateData(Context context, SyncItem<Request> item, Request data) {
		Request localRequest = ProviderFactory.getProvider(RequestColumns.INSTANCE).getByUUID(data.getUUID());
		// The local read flag is carried over only while the status is unchanged; after a status
		// change the row keeps the read value the pulled data arrived with.
		if (localRequest != null && localRequest.getStatus() == data.getStatus()) {
			data.setRead(localRequest.isRead());
		}
		Boolean teamCheck = checkLeaderTransferLocalRequestChange(context, item, data);
		if (teamCheck != null) {
			return teamCheck;
		}
		return super.updateData(context, item, data);
	}

	@Override
	protected boolean ignoreForLocalUpdating(Context context, SyncItem<Request> item, Request data) {
		Boolean teamCheck = checkLeaderTransferLocalRequestChange(context, item, data);
		if (teamCheck != null) {
			return teamCheck;
		}
		return super.ignoreForLocalUpdating(context, item, data);
	}

	@Override
	protected boolean keepLocalChange(Context context, SyncItem<Request> item, Request data) {
		Boolean teamCheck = checkLeaderTransferLocalRequestChange(context, item, data);
		if (teamCheck != null) {
			return teamCheck;
		}
		return super.keepLocalChange(context, item, data);
	}

	/**
	 * Returns null when the request is not a transfer or no write is needed, so callers take their
	 * default path. Otherwise it returns the result of the parent's updateData, which is called
	 * directly, so this class's own updateData override is skipped.
	 */
	private Boolean checkLeaderTransferLocalRequestChange(Context context, SyncItem<Request> item, Request data) {
		if (data.getType() == RequestType.OwnerTransfer || data.getType() == RequestType.TeamLeadTransfer) {
			// Example: a team-lead transfer sent by the current user arrives Approved while the
			// local row is still New. The leader moves to the processing user and the row is
			// written. If the local row is already Approved, null is returned.
			if (data.getStatus() == RequestStatus.Approved && data.getUserId() == BaseApplication.getInstance().getCurrentUserId()) {
				Request localRequest = ProviderFactory.getProvider(RequestColumns.INSTANCE).getByUUID(data.getUUID());
				if (localRequest.getStatus() != RequestStatus.Approved) {
					TeamProviderHelper.applyTransferLeader(data, data.getProcessUserId());
					return super.updateData(context, item, data);
				}
			} else if (data.getStatus() != RequestStatus.New && data.getStatus() != RequestStatus.Approved && data.getProcessUserId() == BaseApplication.getInstance().getCurrentUserId()) {
				Request localRequest = ProviderFactory.getProvider(RequestColumns.INSTANCE).getByUUID(data.getUUID());
				if (localRequest.getStatus() == RequestStatus.Approved) {
					TeamProviderHelper.applyTransferLeader(data, data.getAssocUserId());
				}
				
				if (localRequest.getStatus() != data.getStatus()) {
					return super.updateData(context, item, data);
				}
			} else {
				// Any other transfer request is written only once it has left New and its status
				// differs from the local row.
				Request localRequest = ProviderFactory.getProvider(RequestColumns.INSTANCE).getByUUID(data.getUUID());
				if (data.getStatus() != RequestStatus.New && localRequest.getStatus() != data.getStatus()) {
					return super.updateData(context, item, data);
				}
			}
		}
		
		return null;
	}
	
}
