/*
 * Static helpers over the Android contacts provider. They test whether a raw contact exists, query
 * data rows, and build insert, update and delete operations on the Data table that run as one
 * batch under the contacts authority. Insert callers build data operations with
 * buildInsertOperation and pass them to insertContact, which can put a new raw-contact insert
 * first so back references to index 0 resolve to it. Batch methods return null when the batch
 * fails; query methods hand back open cursors that the caller must close.
 */
package com.welsara.base.datasync.contact;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.welsara.base.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactManager {
	protected final static String TAG = ContactsContract.class.getSimpleName();
	
	/**
	 * 检查标识为rawContactId的联系人记录是否存在。
	 */
	public static boolean isContactExist(Context context, int rawContactId) {
		Cursor cursor = null;
		try {
			Uri outerUri = Uri.withAppendedPath(ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId), "entity");
			cursor = context.getContentResolver().query(outerUri, new String[] { RawContacts._ID }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return true;
			}
		} catch(Exception ex) {
			// Any exception while querying is printed and reported as not existing; the finally
			// closes the cursor on every path.
			ex.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) cursor.close();
		}
		
		return false;
	}
	
	/**
	 * 获取联系人信息
	 * 
	 * @param context the context
	 * @param rawContactId 联系人id，如果为-1则不指定联系人id。
	 * @param mimeType mime type,，如果为NULL则不指定mime type。
	 */
	public static Cursor queryRawContactData(Context context, long rawContactId, String mimeType) {
		// An id of -1 switches to the entity view of all raw contacts and drops the id filter.
		// With -1 and a null or empty mime type, the selection is empty and every data row is
		// returned.
		Uri outerUri = rawContactId != -1
				? Uri.withAppendedPath(ContentUris.withAppendedId(RawContacts.CONTENT_URI, rawContactId), "entity")
				: ContactsContract.RawContactsEntity.CONTENT_URI;
		String[] data = new String[] { Data._ID, RawContacts.Entity.DATA_ID, Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3, Data.DATA4, Data.DATA5, Data.DATA6, Data.DATA7, Data.DATA8, Data.DATA9, Data.DATA10 };
		StringBuilder where = new StringBuilder();
		String[] whereArgs = null;
		if (rawContactId != -1)
			where.append(String.format(Locale.getDefault(), "%s = %d", RawContacts._ID, rawContactId));
		if (!TextUtils.isEmpty(mimeType)) {
			if (where.length() > 0) where.append(" and ");
			where.append(String.format(Locale.getDefault(), "%s = ?", Data.MIMETYPE));
			whereArgs = new String[] { mimeType };
		}
		return context.getContentResolver().query(outerUri, data, where.toString(), whereArgs, null);
	}
	
	/**
	 * 插入联系人信息,接收已经创建完成的 ContentProviderOperation.Builder,详见buildInsertOperation 方法
	 * 
	 * @param context the context
	 * @param rawContactId 联系人记录id，如果该id为-1，则插入的联系人信息将另外插入一条新的联系人记录。
	 * @param builders 联系人信息操作集合
	 * @return 若操作成功，则返回连接结果， 否则返回null。
	 */
	public static ContentProviderResult[] insertContact(Context context, int rawContactId, List<Builder> builders) {
		ArrayList<ContentProviderOperation> operation = new ArrayList<ContentProviderOperation>();
		// For -1, the batch starts with a new raw contact that has a null account type and name.
		// It sits at index 0, which back references from buildInsertOperation(values, -1) read.
		// With any other id no such row is added, so builders must then carry a real id.
		if (rawContactId == -1) {
			operation.add(ContentProviderOperation
					.newInsert(RawContacts.CONTENT_URI)
					.withValue(RawContacts.ACCOUNT_TYPE, null)
					.withValue(RawContacts.ACCOUNT_NAME, null).build());
		}
		for (Builder builder : builders) {
			operation.add(builder.build());
		}
		
		return applyBatch(context, operation);
	}
	
	/**
	 * 获取ContentProviderResult生成的id
	 * 
	 * @param result ContentProviderResult
	 * @return id
	 */
	public static int getContentProviderResultId(ContentProviderResult result) {
		// Meant for insert results, whose uri ends in the new row id: ".../data/42" gives 42. A
		// non-numeric last segment throws NumberFormatException.
		return Integer.parseInt(result.uri.getLastPathSegment());
	}
	
	/**
	 * 构建插入数据的ContentProviderOperation.Builder
	 * 
	 * @param values 待插入的值
	 * @param rawContactId 联系人记录id，为-1时使用本批次第一个操作插入的联系人记录id
	 * @return ContentProviderOperation.Builder
	 */
	public static Builder buildInsertOperation(ContentValues values, int rawContactId) {
		Builder builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
		if (rawContactId != -1) {
			// The id is put into the caller's own ContentValues, so that object keeps
			// RAW_CONTACT_ID afterwards.
			values.put(Data.RAW_CONTACT_ID, rawContactId);
		} else {
			// 引用批量操作中第一个操作（新建联系人记录）返回的id
			builder.withValueBackReference(Data.RAW_CONTACT_ID, 0);
		}

		return builder.withValues(values);
	}

	/**
	 * 批量执行操作
	 * 
	 * @param args contentProviderOperations
	 * @return 操作成返回运行结果， 错误捕获将会返回null。
	 */
	private static ContentProviderResult[] applyBatch(Context context,
			ArrayList<ContentProviderOperation> args) {
		// Only RemoteException and OperationApplicationException are caught and logged, leaving
		// the result null; other exceptions reach the caller.
		ContentProviderResult[] result = null;
		try {
			ContentResolver resolver = context.getContentResolver();
			result = resolver.applyBatch(ContactsContract.AUTHORITY, args);
		} catch (RemoteException e) {
			Logger.e(e);
		} catch (OperationApplicationException e) {
			Logger.e(e);
		}
		return result;
	}
	
	public static void deleteContact(Context context, long jpcontactId) {		
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		// 删除电话号码
		String where = String.format(Locale.getDefault(), "%s = ? and %s = '%s'", Data.RAW_CONTACT_ID, Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		String[] whereArgs = new String[] { String.valueOf(jpcontactId) };
		operations.add(ContentProviderOperation.newDelete(Data.CONTENT_URI).withSelection(where, whereArgs).build());
		
		applyBatch(context, operations);
	}
	
	public static ContentProviderResult[] updateContact(Context context, long rawContactId, List<Builder> builders) {
		ArrayList<ContentProviderOperation> operation = new ArrayList<ContentProviderOperation>();
		// Each builder is built in list order and all run as one batch; the result is null on
		// failure.
		for (Builder builder : builders) {
			operation.add(builder.build());
		}
		
		return applyBatch(context, operation);
	}
	
	public static Builder buildUpdateOperation(ContentValues values, int id) {
		StringBuilder where = new StringBuilder();
		String[] whereArgs = null;
		where.append(String.format(Locale.getDefault(), "%s = ?", Data._ID));
		whereArgs = new String[] { String.valueOf(id) };
		Builder builder = ContentProviderOperation
				.newUpdate(Data.CONTENT_URI).withSelection(where.toString(),
						whereArgs);
		return builder.withValues(values);
	}

	/**
	 * Apply single operation
	 */
	private static int applySingle(Context context, ContentValues values, String where, String[] whereArgs) {
		ContentResolver resolver = context.getContentResolver();
		resolver.update(ContactsContract.AUTHORITY_URI, values, where, whereArgs);
		return 0;
	}
	
	/**
	 * 查询联系人信息
	 * @param context the context
	 * @param rawContactId 联系人记录id
	 * @param type mime type
	 * @return 查询结果
	 */
	public static Cursor queryContactsData(Context context, long rawContactId, String type) {
		// Both the raw contact id and the mime type are bound as arguments. A null projection
		// returns every column, and the caller closes the cursor.
		String where = String.format(Locale.getDefault(), "%s = ? and %s = ?", Data.RAW_CONTACT_ID, Data.MIMETYPE);
		String[] whereArgs = new String[] { String.valueOf(rawContactId), String.valueOf(type) };

		ContentResolver resolver = context.getContentResolver();
		Cursor c = resolver.query(Data.CONTENT_URI, null, where, whereArgs, null);
		
		return c;
	}
}
