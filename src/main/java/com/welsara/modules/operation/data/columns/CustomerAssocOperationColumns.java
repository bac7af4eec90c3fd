/*
 * Maps customer-association operations onto the shared operation table. data1 and data2 hold the
 * customer's name and type code, and data3 and data4 hold the associated record's type code and
 * name. OperationConfig's customer association on assoc_id accepts the CustomerAssoc code
 * alongside Customer.
 */
package com.welsara.modules.operation.data.columns;

import android.content.ContentValues;
import android.database.Cursor;

import com.welsara.modules.operation.data.entity.BaseOperation;
import com.welsara.modules.operation.data.entity.CustomerAssocOperation;
import com.welsara.modules.operation.data.entity.Operation;

public class CustomerAssocOperationColumns extends BaseOperationColumns<CustomerAssocOperation> {
    public static final String CUSTOMER_NAME = COLUMN_DATA1;
    public static final String CUSTOMER_TYPE = COLUMN_DATA2;
    public static final String ASSOCIATED_TYPE = COLUMN_DATA3;
    public static final String ASSOCIATED_NAME = COLUMN_DATA4;

    public static CustomerAssocOperationColumns INSTANCE = new CustomerAssocOperationColumns();

    @Override
    protected BaseOperation.OperationAssoc getOperationAssoc() {
        return BaseOperation.OperationAssoc.CustomerAssoc;
    }

    /**
     * Copies the common fields, then parses both type codes from their strings with toInt; the two
     * names are copied unchanged.
     */
    @Override
    public CustomerAssocOperation create(Operation operation) {
        CustomerAssocOperation result = new CustomerAssocOperation();
        create(result, operation);
        result.setCustomerName(operation.getData1());
        result.setCustomerType(toInt(operation.getData2()));
        result.setAssociatedType(toInt(operation.getData3()));
        result.setAssociated(operation.getData4());

        return result;
    }

    /**
     * Unlike the other kinds, this one puts its own slots in before the common columns. The keys
     * written by BaseOperationColumns itself are different columns, so this order does not affect
     * them.
     */
    @Override
    public ContentValues createContentValues(CustomerAssocOperation customerAssocOperation) {
        ContentValues values = new ContentValues();

        values.put(CUSTOMER_NAME, customerAssocOperation.getCustomerName());
        values.put(CUSTOMER_TYPE, customerAssocOperation.getCustomerType());
        values.put(ASSOCIATED_TYPE, customerAssocOperation.getAssociatedType());
        values.put(ASSOCIATED_NAME, customerAssocOperation.getAssociated());

        super.createContentValues(values, customerAssocOperation);
        return values;
    }

    /**
     * Allocates a CustomerAssocOperation only when none is given, then reads the common columns
     * before the four slots.
     */
    @Override
    public CustomerAssocOperation create(Cursor cursor, CustomerAssocOperation entity) {
        if (entity == null) {
            entity = new CustomerAssocOperation();
        }
        createEntityFromCursor(cursor, entity);
        entity.setCustomerName(cursor.getString(cursor.getColumnIndexOrThrow(CUSTOMER_NAME)));
        entity.setCustomerType(cursor.getInt(cursor.getColumnIndexOrThrow(CUSTOMER_TYPE)));
        entity.setAssociatedType(cursor.getInt(cursor.getColumnIndexOrThrow(ASSOCIATED_TYPE)));
        entity.setAssociated(cursor.getString(cursor.getColumnIndexOrThrow(ASSOCIATED_NAME)));

        return entity;
    }

}
