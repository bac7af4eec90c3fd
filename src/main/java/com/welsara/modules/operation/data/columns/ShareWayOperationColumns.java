/*
 * Converts share-way operation records to and from the generic Operation, ContentValues and Cursor
 * rows. The name of the shared entry sits in data1. The send method sits in data2 as the integer
 * code of a SendType, which SendType.fromCode turns back into the enum-like value when reading.
 * The shared columns are handled by the inherited base-class helpers.
 */
package com.welsara.modules.operation.data.columns;

import android.content.ContentValues;
import android.database.Cursor;

import com.welsara.modules.operation.data.entity.BaseOperation;
import com.welsara.modules.operation.data.entity.Operation;
import com.welsara.modules.operation.data.entity.ShareWayOperation;
import com.welsara.modules.user.ui.card.SendType;

public class ShareWayOperationColumns extends BaseOperationColumns<ShareWayOperation> {

    public static final ShareWayOperationColumns INSTANCE = new ShareWayOperationColumns();

    /**
     * 所对应的分享条目名字
     */
    private static final String SHARE_ASSOC = "data1";

    /**
     * 分享方式
     */
    private static final String SHARE_WAY = "data2";

    @Override
    protected BaseOperation.OperationAssoc getOperationAssoc() {
        return BaseOperation.OperationAssoc.ShareWay;
    }

    @Override
    public ShareWayOperation create(Operation operation) {
        ShareWayOperation shareWayOperation = new ShareWayOperation();
        create(shareWayOperation, operation);
        shareWayOperation.setAssocName(operation.getData1());
        // In the generic Operation, data2 is a string, so it passes through toInt before the code
        // lookup.
        shareWayOperation.setSendType(SendType.fromCode(toInt(operation.getData2())));
        return shareWayOperation;
    }

    @Override
    public ContentValues createContentValues(ShareWayOperation entity) {
        ContentValues values = new ContentValues();
        super.createContentValues(values, entity);
        values.put(SHARE_ASSOC, entity.getAssocName());
        // Only the numeric code is stored, not the SendType object, so reading it back depends on
        // fromCode mapping that same code.
        values.put(SHARE_WAY, entity.getSendType().code);
        return values;
    }

    @Override
    public ShareWayOperation create(Cursor cursor, ShareWayOperation entity) {
        // A caller may pass an existing entity to refill it; null makes a fresh one.
        if (entity == null) {
            entity = new ShareWayOperation();
        }
        createEntityFromCursor(cursor, entity);
        entity.setAssocName(cursor.getString(cursor.getColumnIndexOrThrow(SHARE_ASSOC)));
        entity.setSendType(SendType.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow(SHARE_WAY))));
        return entity;
    }
}
