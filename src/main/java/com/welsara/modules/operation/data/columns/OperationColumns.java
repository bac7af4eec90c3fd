/*
 * Handles the untyped Operation itself: all seven data slots pass through as raw strings between
 * the entity, ContentValues and Cursor rows, with no type conversion. It reports the None
 * association and is not among the types registered in OperationColumnsRegistry.
 */
package com.welsara.modules.operation.data.columns;

import android.content.ContentValues;
import android.database.Cursor;

import com.welsara.modules.operation.data.entity.BaseOperation;
import com.welsara.modules.operation.data.entity.Operation;

public class OperationColumns extends BaseOperationColumns<Operation> {

    public static OperationColumns INSTANCE = new OperationColumns();

    @Override
    public ContentValues createContentValues(Operation entity) {
        ContentValues values = new ContentValues();
        values.put("data1", entity.getData1());
        values.put("data2", entity.getData2());
        values.put("data3", entity.getData3());
        values.put("data4", entity.getData4());
        values.put("data5", entity.getData5());
        values.put("data6", entity.getData6());
        values.put("data7", entity.getData7());
        // The data slots are written before the base class adds the shared columns, and whatever
        // the base method returns is handed back to the caller.
        return super.createContentValues(values, entity);
    }

    @Override
    public Operation create(Cursor cursor, Operation entity) {
        if (entity == null) {
            entity = new Operation();
        }
        createEntityFromCursor(cursor, entity);
        // Every slot is read with getString, so numeric columns come back as their string form and
        // stay that way.
        entity.setData1(cursor.getString(cursor.getColumnIndexOrThrow("data1")));
        entity.setData2(cursor.getString(cursor.getColumnIndexOrThrow("data2")));
        entity.setData3(cursor.getString(cursor.getColumnIndexOrThrow("data3")));
        entity.setData4(cursor.getString(cursor.getColumnIndexOrThrow("data4")));
        entity.setData5(cursor.getString(cursor.getColumnIndexOrThrow("data5")));
        entity.setData6(cursor.getString(cursor.getColumnIndexOrThrow("data6")));
        entity.setData7(cursor.getString(cursor.getColumnIndexOrThrow("data7")));
        return entity;
    }

    @Override
    protected BaseOperation.OperationAssoc getOperationAssoc() {
        return BaseOperation.OperationAssoc.None;
    }

    @Override
    public Operation create(Operation operation) {
        return operation;
    }

}
