/*
 * Registers the notice data of the message module with the shared database, sync and push setup.
 * configDatabase indexes the id column and marks the table syncable. configDataSync registers
 * pull-only batch sync of notices under the name sys_msg, with NoticeMapper converting records and
 * NoticePullStorage storing pulled rows. configPush routes NOTICE pushes to NoticePushProcessor.
 * The provider and initial-data hooks do nothing.
 */
package com.welsara.modules.message;

import android.content.Context;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.customize.database.DBTableConfig;
import com.welsara.modules.ModuleConfig;
import com.welsara.modules.message.data.columns.NoticeColumns;
import com.welsara.modules.message.data.mapper.NoticeMapper;
import com.welsara.modules.message.datasync.batch.NoticePullStorage;
import com.welsara.modules.message.push.NoticePushProcessor;
import com.welsara.modules.pushcenter.PushCenterConfig;
import com.welsara.modules.pushcenter.PushTypes;

/**
 * 消息模块各数据的配置，例如数据库、同步、推送等。
 */ 
public class MessageConfig implements ModuleConfig {

	@Override
	public void configDatabase(Context context) {
		DBTableConfig config = new DBTableConfig(NoticeColumns.INSTANCE);
		config.index("id").setSyncable(true);
	}

	@Override
	public void configProvider(Context context) {

	}

	@Override
	public void configDataSync(Context context) {
		BatchSyncRegistry
				.registerSync(NoticeColumns.INSTANCE,
						new NoticeMapper(),
						"sys_msg",
						BatchSyncRegistry.SyncType.Pull)
				.setPullDataStorage(new NoticePullStorage());
	}

	@Override
	public void configPush(Context context) {
		PushCenterConfig.registerProcessor(PushTypes.NOTICE, new NoticePushProcessor());

	}

	@Override
	public void createInitialData(Context context, DatabaseProxy proxy) {

	}
}
