/*
 * Configures the remind module for the framework. It keeps a static registry of reminder data
 * loaders keyed by association type, built once when the class loads. Through the ModuleConfig
 * callbacks it sets up the remind table with its index and associations, registers provider update
 * interceptors and registers batch sync with RemindMapper. Because the registry is filled at class
 * load, it is already complete when configProvider walks it. Push handling and initial data
 * creation do nothing here.
 */
package com.welsara.modules.remind;

import android.content.Context;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.base.provider.ProviderRegistry;
import com.welsara.base.provider.interceptor.ContentProviderUtilUpdateInterceptor;
import com.welsara.common.Type;
import com.welsara.customize.database.DBTableAssociationConfig;
import com.welsara.customize.database.DBTableConfig;
import com.welsara.modules.ModuleConfig;
import com.welsara.modules.remind.data.columns.RemindColumns;
import com.welsara.modules.remind.data.mapper.RemindMapper;
import com.welsara.modules.remind.loader.IRemindDataLoader;
import com.welsara.modules.remind.loader.impl.RemindAgendaLoader;
import com.welsara.modules.remind.loader.impl.RemindCallLoader;
import com.welsara.modules.remind.loader.impl.RemindCustomerEventLoader;
import com.welsara.modules.remind.loader.impl.RemindMessageLoader;
import com.welsara.modules.remind.loader.impl.RemindNoteLoader;
import com.welsara.modules.remind.loader.impl.RemindOrderPaymentLoader;
import com.welsara.modules.remind.loader.impl.RemindTaskLoader;
import com.welsara.modules.remind.provider.RemindUpdateInterceptor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class RemindConfig implements ModuleConfig {
	
	/** 加载提醒数据的间隔，毫秒。该值默认为一天 */
	public static int RELOAD_INTERVAL = 24 * 60 * 60 * 1000;
	/** 震动时长，毫秒 */
	public static int VIBRATE_DURATION = 20 * 1000;
	public static boolean DISABLED = false;
	
	public static String REMIND_SOUND_ASSERTS = "S_Whistle.mp3";
	
	public static class RemindFilterConfig {
		
		public static boolean AGENDA = true;
		public static boolean TASK = true;
		public static boolean DEAL = true;
		public static boolean CUSTOMER_EVENT = true;
		public static boolean NOTE = true;
		public static boolean CALL = true;
		public static boolean MESSAGE = true;
		public static boolean ORDER_PAYMENT = true;
	}
	
	/** 按关联类型索引的提醒数据加载器 */
	private static Map<Integer, IRemindDataLoader> mRemindDataLoaders;
	
	static {
		// Built in the static initializer, so every static accessor below sees all the loaders put
		// here without any setup call.
		mRemindDataLoaders = new HashMap<Integer, IRemindDataLoader>();
		mRemindDataLoaders.put(Type.AGENDA, new RemindAgendaLoader());
		mRemindDataLoaders.put(Type.TASK, new RemindTaskLoader());
		mRemindDataLoaders.put(Type.CUSTOMER_EVENT, new RemindCustomerEventLoader());
		mRemindDataLoaders.put(Type.NOTE, new RemindNoteLoader());
		mRemindDataLoaders.put(Type.CALL, new RemindCallLoader());
		mRemindDataLoaders.put(Type.MESSAGE, new RemindMessageLoader());
		mRemindDataLoaders.put(Type.ORDER_PAYMENT, new RemindOrderPaymentLoader());
	}

	public static Collection<IRemindDataLoader> getRemindDataLoaders() {
		// Returns the HashMap's live values view, so iteration follows HashMap order rather than
		// the order of the puts above.
		return mRemindDataLoaders.values();
	}

	public static IRemindDataLoader getRemindDataLoader(int remindType) {
		// Returns null when no loader was put for the given type, so callers must check before
		// use.
		return mRemindDataLoaders.get(remindType);
	}
	
	@Override
	public void configDatabase(Context context) {
		// Each associate call pairs this table's assoc_uuid with the uuid column of the named
		// table, together with assoc_type set to that table's type constant. That lets one remind
		// table serve tasks, agenda, notes, customer data, calls and messages.
		new DBTableConfig(RemindColumns.INSTANCE)
			.index("id")
		    .setSyncable(true)
		    .associate("tasks", new DBTableAssociationConfig(RemindColumns.COLUMN_ASSOC_UUID, "uuid").withType(RemindColumns.COLUMN_ASSOC_TYPE, Type.TASK).triggerDefault())
		 	.associate("agenda", new DBTableAssociationConfig(RemindColumns.COLUMN_ASSOC_UUID, "uuid").withType(RemindColumns.COLUMN_ASSOC_TYPE, Type.AGENDA).triggerDefault())
		 	.associate("notes", new DBTableAssociationConfig(RemindColumns.COLUMN_ASSOC_UUID, "uuid").withType(RemindColumns.COLUMN_ASSOC_TYPE, Type.NOTE).triggerDefault())
		    .associate("customer_data", new DBTableAssociationConfig(RemindColumns.COLUMN_ASSOC_UUID, "uuid").withType(RemindColumns.COLUMN_ASSOC_TYPE, Type.CUSTOMER_EVENT).triggerDefault())
		 	.associate("calls", new DBTableAssociationConfig(RemindColumns.COLUMN_ASSOC_UUID, "uuid").withType(RemindColumns.COLUMN_ASSOC_TYPE, Type.CALL).triggerDefault())
		 	.associate("msgs", new DBTableAssociationConfig(RemindColumns.COLUMN_ASSOC_UUID, "uuid").withType(RemindColumns.COLUMN_ASSOC_TYPE, Type.MESSAGE).triggerDefault());
	}

	@Override
	public void configProvider(Context context) {
		// Only loaders that also implement the update interceptor interface are registered; any
		// others are skipped without notice.
		for (IRemindDataLoader dataLoader : getRemindDataLoaders()) {
			if (dataLoader instanceof ContentProviderUtilUpdateInterceptor) {
				ProviderRegistry.register((ContentProviderUtilUpdateInterceptor) dataLoader);
			}
		}
		
		// The module's own interceptor is registered after those of the loaders.
		ProviderRegistry.register(new RemindUpdateInterceptor());
	}
	
	@Override
	public void configDataSync(Context context) {
		// Sync runs on the shared columns instance, with RemindMapper doing the JSON conversion,
		// under the name remind.
		BatchSyncRegistry.registerSync(RemindColumns.INSTANCE, new RemindMapper(), "remind");
	}

	@Override
	public void configPush(Context context) {
		// 这个模块没有需要接收处理的后台推送消息
	}

	@Override
	public void createInitialData(Context context, DatabaseProxy databaseProxy) {
		// 这个模块没有初始化数据需要创建
	}
}
