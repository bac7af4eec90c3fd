/*
 * Maps customer-report operations onto the shared operation table. The customer's name and type
 * code sit in data1 and data2, and a module, key and value triple sits in data5 to data7; this
 * kind neither reads nor writes data3 or data4. The lower-case constants are column names like the
 * others and are used the same way by all three conversion paths.
 */
package com.welsara.modules.operation.data.columns;

import android.content.ContentValues;
import android.database.Cursor;

import com.welsara.modules.operation.data.entity.BaseOperation;
import com.welsara.modules.operation.data.entity.CustomerReportOperation;
import com.welsara.modules.operation.data.entity.Operation;

public class CustomerReportOperationColumns extends BaseOperationColumns<CustomerReportOperation> {
    public static final String customerName = COLUMN_DATA1;
    public static final String customerType = COLUMN_DATA2;
    public static final String module = COLUMN_DATA5;
    public static final String key = COLUMN_DATA6;
    public static final String value = COLUMN_DATA7;

    public static CustomerReportOperationColumns INSTANCE = new CustomerReportOperationColumns();

    @Override
    protected BaseOperation.OperationAssoc getOperationAssoc() {
        return BaseOperation.OperationAssoc.Call;
    }

    /**
     * Copies the common fields, then parses only the customer type with toInt, since module, key
     * and value stay strings.
     */
    @Override
    public CustomerReportOperation create(Operation operation) {
        CustomerReportOperation result = new CustomerReportOperation();
        create(result, operation);

        result.setCustomerName(operation.getData1());
        result.setCustomerType(toInt(operation.getData2()));
        result.setModule(operation.getData5());
        result.setKey(operation.getData6());
        result.setValue(operation.getData7());

        return result;
    }

    /**
     * Common columns go in first, then the five slots this kind uses; the other two slots are left
     * out of the values.
     */
    @Override
    public ContentValues createContentValues(CustomerReportOperation customerReportOperation) {
        ContentValues values = new ContentValues();
        super.createContentValues(values, customerReportOperation);

        values.put(customerName, customerReportOperation.getCustomerName());
        values.put(customerType, customerReportOperation.getCustomerType());
        values.put(module, customerReportOperation.getModule());
        values.put(key, customerReportOperation.getKey());
        values.put(value, customerReportOperation.getValue());

        return values;
    }

    /**
     * Reuses the given entity or creates one, then reads the common columns before the five slots.
     */
    @Override
    public CustomerReportOperation create(Cursor cursor, CustomerReportOperation entity) {
        if (entity == null) {
            entity = new CustomerReportOperation();
        }
        createEntityFromCursor(cursor, entity);
        entity.setCustomerName(cursor.getString(cursor.getColumnIndexOrThrow(customerName)));
        entity.setCustomerType(cursor.getInt(cursor.getColumnIndexOrThrow(customerType)));
        entity.setModule(cursor.getString(cursor.getColumnIndexOrThrow(module)));
        entity.setKey(cursor.getString(cursor.getColumnIndexOrThrow(key)));
        entity.setValue(cursor.getString(cursor.getColumnIndexOrThrow(value)));

        return entity;
    }

}
