/*
 * Maps count operations onto the shared operation table, using data1 for the count, data2 for a
 * name, and data3 and data4 for start and end times. The generic-row, write and cursor paths all
 * use this same slot layout, so changing one constant moves the field in all three.
 */
package com.welsara.modules.operation.data.columns;

import android.content.ContentValues;
import android.database.Cursor;

import com.welsara.modules.operation.data.entity.BaseOperation;
import com.welsara.modules.operation.data.entity.CountOperation;
import com.welsara.modules.operation.data.entity.Operation;

public class CountOperationColumns extends BaseOperationColumns<CountOperation> {
    public static final String COUNT = COLUMN_DATA1;
    public static final String NAME = COLUMN_DATA2;
    public static final String START_TIME = COLUMN_DATA3;
    public static final String END_TIME = COLUMN_DATA4;

    public static CountOperationColumns INSTANCE = new CountOperationColumns();

    @Override
    protected BaseOperation.OperationAssoc getOperationAssoc() {
        return BaseOperation.OperationAssoc.Count;
    }

    /**
     * The count and both times are parsed from the slot strings with toInt and toLong; the name is
     * copied as is.
     */
    @Override
    public CountOperation create(Operation operation) {
        CountOperation result = new CountOperation();
        create(result, operation);
        result.setCount(toInt(operation.getData1()));
        result.setName(operation.getData2());
        result.setStartTime(toLong(operation.getData3()));
        result.setEndTime(toLong(operation.getData4()));

        return result;
    }

    @Override
    public ContentValues createContentValues(CountOperation countOperation) {
        ContentValues values = new ContentValues();
        super.createContentValues(values, countOperation);

        values.put(COUNT, countOperation.getCount());
        values.put(NAME, countOperation.getName());
        values.put(START_TIME, countOperation.getStartTime());
        values.put(END_TIME, countOperation.getEndTime());

        return values;
    }

    /**
     * Reuses the given entity or makes a new one. Common columns are read first, then the count as
     * an int and the two times as longs from their text columns.
     */
    @Override
    public CountOperation create(Cursor cursor, CountOperation entity) {
        if (entity == null) {
            entity =  new CountOperation();
        }
        createEntityFromCursor(cursor, entity);
        entity.setCount(cursor.getInt(cursor.getColumnIndexOrThrow(COUNT)));
        entity.setName(cursor.getString(cursor.getColumnIndexOrThrow(NAME)));
        entity.setStartTime(cursor.getLong(cursor.getColumnIndexOrThrow(START_TIME)));
        entity.setEndTime(cursor.getLong(cursor.getColumnIndexOrThrow(END_TIME)));

        return entity;
    }

}
