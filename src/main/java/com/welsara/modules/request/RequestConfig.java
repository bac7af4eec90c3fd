/*
 * Registers the request module with the app's shared setup hooks: the request table and its index,
 * the list query provider, batch sync for the table with its pull storage, and push handling for
 * leader-transfer events. Each method fills one registry, so each is expected to run once when its
 * setup stage calls it.
 */
package com.welsara.modules.request;

import android.content.Context;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.base.provider.ProviderRegistry;
import com.welsara.customize.database.DBTableConfig;
import com.welsara.modules.ModuleConfig;
import com.welsara.modules.pushcenter.PushCenterConfig;
import com.welsara.modules.pushcenter.PushTypes;
import com.welsara.modules.request.data.columns.RequestColumns;
import com.welsara.modules.request.data.mapper.RequestSyncMapper;
import com.welsara.modules.request.datasync.batch.RequestPullStorage;
import com.welsara.modules.request.provider.RequestListQuery;
import com.welsara.modules.request.push.RequestLeaderTransferPushProcessor;

public class RequestConfig implements ModuleConfig {

	@Override
	public void configDatabase(Context context) {
		// The table is keyed for lookup on "id" and marked syncable, which matches
		// RequestColumns.isSyncEnabled returning true.
		new DBTableConfig(RequestColumns.INSTANCE)
				.index("id")
				.setSyncable(true);
	}

	@Override
	public void configProvider(Context context) {
		ProviderRegistry.register(new RequestListQuery());
	}

	@Override
	public void createInitialData(Context context, DatabaseProxy dbProxy) {
	}

	@Override
	public void configDataSync(Context context) {
		// The sync uses the same columns singleton and table name as the database setup, so pulled
		// rows land in that same table; pulled data is stored through RequestPullStorage.
		BatchSyncRegistry.registerSync(RequestColumns.INSTANCE, new RequestSyncMapper(), RequestColumns.TABLE_NAME)
				.setPullDataStorage(new RequestPullStorage());
	}

	@Override
	public void configPush(Context context) {
		// The five leader-transfer push types (start, approve, reject, cancel, expire) all go to
		// the same processor class, each registered with its own new instance.
		PushCenterConfig.registerProcessor(PushTypes.TEAM_TRANSFER, new RequestLeaderTransferPushProcessor());
		PushCenterConfig.registerProcessor(PushTypes.TEAM_TRANSFER_APPROVE, new RequestLeaderTransferPushProcessor());
		PushCenterConfig.registerProcessor(PushTypes.TEAM_TRANSFER_REJECT, new RequestLeaderTransferPushProcessor());
		PushCenterConfig.registerProcessor(PushTypes.TEAM_TRANSFER_CANCEL, new RequestLeaderTransferPushProcessor());
		PushCenterConfig.registerProcessor(PushTypes.TEAM_TRANSFER_EXPIRED, new RequestLeaderTransferPushProcessor());
	}

}
