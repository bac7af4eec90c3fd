/*
 * Static entry points for batch sync on one entity type. The two pickup methods forward to the
 * pickup queries. One method clears modified_flag on rows updated up to a given time. Two methods
 * update rows matched by uuid through the content resolver, one setting id and modified_flag 1,
 * the other setting modified_flag 0.
 */
package com.welsara.base.datasync.batch.service;

import android.content.ContentValues;
import android.content.Context;
import android.util.SparseArray;

import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.base.provider.ContentProviderUtil;
import com.welsara.base.provider.ContentProviderUtilFactory;
import com.welsara.base.provider.columns.ColumnsType;

import java.util.List;

public class BatchSyncProviderHelper {

    public static <T extends SyncableEntity> List<BatchSyncUpdateData<T>> pickupUpdateDatas(Context context,
                                                                         ColumnsType<T> type, String selection, String[] selectionArgs) {
        return BatchSyncDataPickupUpdateQuery.queryDatas(context, type, selection, selectionArgs);
    }

    public static <T extends SyncableEntity> List<SparseArray<String>> pickupDeleteDatas(Context context,
                                                                                ColumnsType<T> type, String selection, String[] selectionArgs) {
        return BatchSyncDataPickupDeleteQuery.queryDatas(context, type, selection, selectionArgs);
    }

    public static <T extends SyncableEntity> void deleteLocalUpdate(Context context, ColumnsType<T> type,
                                                                    long beforUpdateAt, String selection, String[] selectionArgs) {

        StringBuilder withUpdateAt = new StringBuilder();
        // The two branches differ only in the sign of id, so together they take any non-zero id
        // that is modified, not deleted, and has update_at no later than the given time. With
        // beforUpdateAt 1000, each ends in "update_at <= 1000".
        withUpdateAt
                .append("(" + String.format("%s < 0 and %s = 0 and %s = 1 and %s <= %s", "id", "delete_flag", "modified_flag", "update_at", beforUpdateAt) + ")")
                .append(" or ")
                .append("(" + String.format("%s > 0 and %s = 0 and %s = 1 and %s <= %s", "id", "delete_flag", "modified_flag", "update_at", beforUpdateAt) + ")");
        if (selection != null) {
            // The caller's selection is ANDed around the whole OR, giving "((A) or (B)) and
            // (selection)". Without the outer parentheses, the AND would bind to B only.
            withUpdateAt.insert(0, "(").append(") and (" + selection + ")");
        }
        ContentProviderUtil<T> provider = ContentProviderUtilFactory.instance.getProvider(context, type);
        List<T> entities = provider.getList(withUpdateAt.toString(), selectionArgs, null);
        // Each matching entity is written back one at a time with modified_flag 0 through
        // updateIgnoreFlags.
        for (T entity : entities) {
            entity.setModifiedFlag(0);
            provider.updateIgnoreFlags(entity);
        }
    }

    public static <T extends SyncableEntity> boolean keepLocalCreatedByUUID(Context context,
                                                                            ColumnsType<T> type, T entity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", entity.getId());
        contentValues.put("modified_flag", 1);

        // Matches every row with the entity's uuid, writes the entity's id into them and flags
        // them modified. Returns true when at least one row changed.
        int effectCnt = context.getContentResolver().update(type.getContentUri(), contentValues,
                buildUUIDWhere(), buildUUIDWhereArgs(entity.getUUID()));
        return effectCnt > 0;
    }

    public static <T extends SyncableEntity> boolean clearModifyFlagByUUID(Context context,
                                                                           ColumnsType<T> type, T entity) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("modified_flag", 0);

        // Returns false when no row has the uuid.
        int effectCnt = context.getContentResolver().update(type.getContentUri(), contentValues,
                buildUUIDWhere(), buildUUIDWhereArgs(entity.getUUID()));
        return effectCnt > 0;
    }

    private static String[] buildUUIDWhereArgs(String uuid) {
        return new String[]{ uuid };
    }

    private static String buildUUIDWhere() {
        return "uuid = ?";
    }
}
