/*
 * Shared mapping for operations that carry a value in data1 and an integer value type in data2.
 * Subclasses supply only their association and a factory for their concrete entity. The base type
 * is parameterized on ValueTypeOperation rather than T, so every method here works on
 * ValueTypeOperation, and T appears only through the factory.
 */
package com.welsara.modules.operation.data.columns;

import android.content.ContentValues;
import android.database.Cursor;

import com.welsara.modules.operation.data.entity.Operation;
import com.welsara.modules.operation.data.entity.ValueTypeOperation;

/**
 * 带有数值和数值类型的操作记录类型
 */
public abstract class ValueTypeOperationColumns<T extends ValueTypeOperation>
        extends BaseOperationColumns<ValueTypeOperation> {

    private static final String VALUE = "data1";

    private static final String TYPE = "data2";

    /**
     * Called whenever a new entity is needed, so the returned object has the subclass's concrete
     * type.
     */
    protected abstract T instanceValueTypeEntity();

    @Override
    public ValueTypeOperation create(Operation operation) {
        T t = instanceValueTypeEntity();
        create(t, operation);
        t.setValue(operation.getData1());
        // data2 holds the type as a string in the generic Operation, so it passes through toInt.
        t.setValueType(toInt(operation.getData2()));
        return t;
    }

    @Override
    public ContentValues createContentValues(ValueTypeOperation entity) {
        ContentValues values = new ContentValues();
        super.createContentValues(values, entity);
        values.put(VALUE, entity.getValue());
        values.put(TYPE, entity.getValueType());
        return values;
    }

    @Override
    public ValueTypeOperation create(Cursor cursor, ValueTypeOperation entity) {
        // A null entity is replaced with the subclass's own instance rather than a plain
        // ValueTypeOperation.
        if (entity == null) {
            entity = instanceValueTypeEntity();
        }
        createEntityFromCursor(cursor, entity);
        entity.setValue(cursor.getString(cursor.getColumnIndexOrThrow(VALUE)));
        entity.setValueType(cursor.getInt(cursor.getColumnIndexOrThrow(TYPE)));
        return entity;
    }
}
