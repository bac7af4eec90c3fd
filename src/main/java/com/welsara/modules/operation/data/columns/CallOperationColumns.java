/*
 * Maps call operations onto the shared operation table by giving the seven data slots fixed
 * meanings: phone number, call status, duration, summary, remind time, customer name and customer
 * type. Each field travels through three paths: create(Operation) parses the raw slot strings,
 * createContentValues writes the typed values back, and create(cursor, entity) reads them from a
 * query row.
 */
package com.welsara.modules.operation.data.columns;

import android.content.ContentValues;
import android.database.Cursor;

import com.welsara.modules.operation.data.entity.BaseOperation;
import com.welsara.modules.operation.data.entity.CallOperation;
import com.welsara.modules.operation.data.entity.Operation;

public class CallOperationColumns extends BaseOperationColumns<CallOperation> {
    public static final String PHONE_NUMBER = COLUMN_DATA1;
    public static final String CALL_STATUS = COLUMN_DATA2;
    public static final String DURATION = COLUMN_DATA3;
    public static final String SUMMARY = COLUMN_DATA4;
    public static final String REMIND_TIME = COLUMN_DATA5;
    public static final String CUSTOMER_NAME = COLUMN_DATA6;
    public static final String CUSTOMER_TYPE = COLUMN_DATA7;

    public static CallOperationColumns INSTANCE = new CallOperationColumns();

    @Override
    protected BaseOperation.OperationAssoc getOperationAssoc() {
        return BaseOperation.OperationAssoc.Call;
    }

    /**
     * Common fields are copied first. The numeric slots (status, duration, remind time and
     * customer type) are parsed from their stored strings with the inherited toInt and toLong
     * helpers, while the text slots are taken as they are.
     */
    @Override
    public CallOperation create(Operation operation) {
        CallOperation result = new CallOperation();
        create(result, operation);
        result.setPhoneNumber(operation.getData1());
        result.setCallStatus(toInt(operation.getData2()));
        result.setDuration(toInt(operation.getData3()));
        result.setSummary(operation.getData4());
        result.setRemindTime(toLong(operation.getData5()));
        result.setCustomerName(operation.getData6());
        result.setCustomerType(toInt(operation.getData7()));

        return result;
    }

    /**
     * Common columns go in first through the base helper; the duration slot is filled from
     * getOutDuration().
     */
    @Override
    public ContentValues createContentValues(CallOperation callOperation) {
        ContentValues values = new ContentValues();
        super.createContentValues(values, callOperation);

        values.put(PHONE_NUMBER, callOperation.getPhoneNumber());
        values.put(CALL_STATUS, callOperation.getCallStatus());
        values.put(DURATION, callOperation.getOutDuration());
        values.put(SUMMARY, callOperation.getSummary());
        values.put(REMIND_TIME, callOperation.getRemindTime());
        values.put(CUSTOMER_NAME, callOperation.getCustomerName());
        values.put(CUSTOMER_TYPE, callOperation.getCustomerType());

        return values;
    }

    /**
     * Fills the given entity, or a new CallOperation when it is null, so one object can be reused
     * across rows. Numeric slots stored as text are read with getInt and getLong, which convert
     * them; a slot holding "45" reads as 45.
     */
    @Override
    public CallOperation create(Cursor cursor, CallOperation entity) {
        if (entity == null) {
            entity = new CallOperation();
        }
        createEntityFromCursor(cursor, entity);
        entity.setPhoneNumber(cursor.getString(cursor.getColumnIndexOrThrow(PHONE_NUMBER)));
        entity.setCallStatus(cursor.getInt(cursor.getColumnIndexOrThrow(CALL_STATUS)));
        entity.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow(DURATION)));
        entity.setSummary(cursor.getString(cursor.getColumnIndexOrThrow(SUMMARY)));
        entity.setRemindTime(cursor.getLong(cursor.getColumnIndexOrThrow(REMIND_TIME)));
        entity.setCustomerName(cursor.getString(cursor.getColumnIndexOrThrow(CUSTOMER_NAME)));
        entity.setCustomerType(cursor.getInt(cursor.getColumnIndexOrThrow(CUSTOMER_TYPE)));

        return entity;
    }

}
