/*
 * Describes the single operation table that every operation kind shares: its name, create-table
 * SQL, provider URI, MIME type and the columns common to all kinds. Concrete subclasses pick an
 * association and give the seven text slots data1 to data7 their own meaning. Writing goes through
 * createContentValues(values, op), which fills the common columns before or after the subclass
 * adds its slots. Reading goes through createEntityFromCursor, which subclasses call first from
 * create(cursor, entity). create(T, Operation) copies the common fields from a generic Operation
 * so subclasses can then parse the slots.
 */
package com.welsara.modules.operation.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.operation.data.entity.BaseOperation;
import com.welsara.modules.operation.data.entity.Operation;
import com.welsara.modules.operation.data.entity.OperationType;

public abstract class BaseOperationColumns<T extends BaseOperation> extends ColumnsType<T> {

    public static final String COLUMN_MARK_DELETE = "mark_delete";
    public static final String COLUMN_BELONG_TO = "belong_to";
    public static final String COLUMN_BELONG_TYPE = "belong_type";
    public static final String COLUMN_ASSOC_ID = "assoc_id";
    public static final String COLUMN_ASSOC_TYPE = "assoc_type";
    public static final String COLUMN_OPERATION_TYPE = "operation_type";
    /**
     * Generic text slots whose meaning is set per subclass; for example, CallOperationColumns
     * keeps the phone number in data1 and the customer name in data6.
     */
    public static final String COLUMN_DATA1 = "data1";
    public static final String COLUMN_DATA2 = "data2";
    public static final String COLUMN_DATA3 = "data3";
    public static final String COLUMN_DATA4 = "data4";
    public static final String COLUMN_DATA5 = "data5";
    public static final String COLUMN_DATA6 = "data6";
    public static final String COLUMN_DATA7 = "data7";
    public static final String TABLE_NAME = "operation";

    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.base.operation";
    public static final Uri CONTENT_URI = Uri.parse("content://com.cyrofen.baoyi.provider/operation");

    protected abstract BaseOperation.OperationAssoc getOperationAssoc();

    /**
     * Turns a generic Operation, whose slots are raw strings, into the typed entity T.
     */
    public abstract T create(Operation operation);

    @Override
    public String getTable() {
        return TABLE_NAME;
    }


    @Override
    public String getCreateTableSql() {
        // Ids and type codes are integer columns, while the data slots are text so each kind can
        // keep strings or numbers in them. When subclasses read numeric slots back, SQLite's
        // getInt and getLong convert the stored text.
        return CREATE_TABLE_START(TABLE_NAME) +
                COLUMN_BELONG_TO + " integer," +
                COLUMN_BELONG_TYPE + " integer," +
                COLUMN_ASSOC_ID + " integer," +
                COLUMN_ASSOC_TYPE + " integer," +
                COLUMN_OPERATION_TYPE + " integer," +
                COLUMN_MARK_DELETE + " integer," +
                COLUMN_DATA1 + " text," +
                COLUMN_DATA2 + " text," +
                COLUMN_DATA3 + " text," +
                COLUMN_DATA4 + " text," +
                COLUMN_DATA5 + " text," +
                COLUMN_DATA6 + " text," +
                COLUMN_DATA7 + " text," +
                END(true);
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public String getType() {
        return CONTENT_TYPE;
    }

    /**
     * Passing null makes the subclass allocate a new entity instead of filling an existing one.
     */
    @Override
    public T create(Cursor cursor) {
        return create(cursor, null);
    }

    /**
     * A missing belong type, association type or operation type is written as code 0 rather than
     * null, so those integer columns are set for every row. The values object is filled in place
     * and also returned.
     */
    protected ContentValues createContentValues(ContentValues values, BaseOperation baseOperation) {
        values.put("user_id", baseOperation.getUserId());
        values.put(COLUMN_BELONG_TO, baseOperation.getBelongTo());
        values.put(COLUMN_BELONG_TYPE, baseOperation.getBelongType() == null ? 0 : baseOperation.getBelongType().code);
        values.put(COLUMN_ASSOC_ID, baseOperation.getAssocId());
        values.put(COLUMN_ASSOC_TYPE, baseOperation.getAssocType() == null ? 0 : baseOperation.getAssocType().code);
        values.put(COLUMN_MARK_DELETE, baseOperation.getMarkDelete());
        values.put(COLUMN_OPERATION_TYPE, baseOperation.getOperationType() != null ? baseOperation.getOperationType().code : 0);
        super.createContentValues(values, baseOperation);
        return values;
    }

    /**
     * Each column is looked up by name, so the cursor's projection must include every common
     * column or getColumnIndexOrThrow throws IllegalArgumentException. Stored codes go back
     * through the enums' lookup methods.
     */
    protected void createEntityFromCursor(Cursor cursor, BaseOperation entity) {
        entity.setBelongTo(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_BELONG_TO)));
        entity.setBelongType(BaseOperation.OperationBelongType.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_BELONG_TYPE))));
        entity.setAssocId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ASSOC_ID)));
        entity.setOperationType(OperationType.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_OPERATION_TYPE))));
        entity.setAssocType(BaseOperation.OperationAssoc.formCode(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ASSOC_TYPE))));
        entity.setMarkDelete(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_MARK_DELETE)));
        entity.setUserId(entity.getUserId());
        super.createEntityFromCursor(cursor, entity);
    }

    /**
     * Subclass create(Operation) methods call this first and then fill their own fields from the
     * data slots.
     */
    protected void create(T result, Operation operation) {
        result.setTableId(operation.getTableId());
        result.setBelongTo(operation.getBelongTo());
        result.setBelongType(operation.getBelongType());
        result.setAssocId(operation.getAssocId());
        result.setAssocType(operation.getAssocType());
        result.setOperationType(operation.getOperationType());
        result.setMarkDelete(operation.getMarkDelete());
        result.setId(operation.getId());
        result.setCreateTime(operation.getCreateTime());
        result.setUpdateTime(operation.getUpdateTime());
        result.setDeleteFlag(operation.getDeleteFlag());
        result.setModifiedFlag(operation.getModifiedFlag());
        result.setUserId(operation.getUserId());
    }

    /**
     * Turns sync off for every subclass that does not override it.
     */
    @Override
    public boolean isSyncEnabled() {
        return false;
    }

    public static String getTableName() {
        return TABLE_NAME;
    }

}
