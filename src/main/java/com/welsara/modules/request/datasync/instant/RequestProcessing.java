/*
 * Instant-sync step that posts to "/request-processing" and stores the returned Request locally by
 * insert-or-update. It supplies no data mapper and shows no success message.
 */
package com.welsara.modules.request.datasync.instant;

import com.welsara.base.datasync.instant.InstantSyncDataMapper;
import com.welsara.base.datasync.instant.InstantSyncProcess;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.request.data.columns.RequestColumns;
import com.welsara.modules.request.data.entity.Request;

public class RequestProcessing implements InstantSyncProcess<Request, Request> {

	@Override
	public String getRequestUrl() {
		return "/request-processing";
	}

	@Override
	public InstantSyncDataMapper<Request, Request> getDataMapper() {
		return null;
	}

	@Override
	public void applyResult(Request response) {
		// The server's copy adds the local row or replaces it.
		ProviderFactory.getProvider(RequestColumns.INSTANCE).insertOrUpdate(response);
	}

	@Override
	public void promptSuccessMessage() {
	}

}
