/*
 * Registers the document module with the app's database, content provider and batch sync setup.
 * The document table is indexed on id and marked syncable. It is linked to notes and call logs
 * through assoc_id, with assoc_type telling the two kinds of attachment apart. Pushes and initial
 * data need no setup here, so those two hooks are empty.
 */
package com.welsara.modules.document;

import android.content.Context;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.datasync.batch.BatchSyncRegistry;
import com.welsara.base.provider.ProviderRegistry;
import com.welsara.customize.database.DBTableAssociationConfig;
import com.welsara.customize.database.DBTableConfig;
import com.welsara.modules.ModuleConfig;
import com.welsara.modules.document.data.columns.DocumentColumns;
import com.welsara.modules.document.data.entity.Document;
import com.welsara.modules.document.data.mapper.DocumentMapper;
import com.welsara.modules.document.datasync.batch.DocumentPullCallback;
import com.welsara.modules.document.datasync.batch.DocumentPullDataStorage;
import com.welsara.modules.document.provider.DocumentUpdateInterceptor;

public class DocumentConfig implements ModuleConfig {

	@Override
	public void configDatabase(Context context) {
		// Both associations use the same assoc_id column; only the assoc_type value differs (the
		// NoteAttachment code for notes and the CallLogAttachment code for calls).
		new DBTableConfig(DocumentColumns.INSTANCE)
				.index("id")
				.setSyncable(true)
				.associate("notes", new DBTableAssociationConfig("assoc_id")
							   .withType("assoc_type", Document.DocumentAssoc.NoteAttachment.code)
							   .triggerDefault())
				.associate("calls", new DBTableAssociationConfig("assoc_id")
						   .withType("assoc_type", Document.DocumentAssoc.CallLogAttachment.code)
						   .triggerDefault());
	}

	@Override
	public void configProvider(Context context) {

		// The update interceptor is registered with the provider registry when the provider is
		// configured.
		ProviderRegistry.register(new DocumentUpdateInterceptor());
	}

	@Override
	public void configDataSync(Context context) {
		// Sync is registered under the "document" key using the shared DocumentColumns instance
		// and a DocumentMapper; pulled data is stored and reported through the document-specific
		// storage and callback.
		BatchSyncRegistry.registerSync(DocumentColumns.INSTANCE, new DocumentMapper(), "document")
				.setPullDataStorage(new DocumentPullDataStorage())
				.setPullTaskCallback(new DocumentPullCallback());
	}

	@Override
	public void configPush(Context context) {

	}

	@Override
	public void createInitialData(Context context, DatabaseProxy dataProxy) {

	}
}
