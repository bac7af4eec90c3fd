/*
 * Maps entities that live in the shared customer_data table, where each row holds a mimetype, a
 * customer_id and ten generic text slots, data1 to data10. Each typed subclass supplies a sub
 * name, which becomes its identity, and its own mime type. Writing a row puts customer_id and
 * mimetype and then calls the superclass two-argument createContentValues. Reading a row sets the
 * same two fields and then calls the superclass createEntityFromCursor. The protected create(T,
 * CustomerData) copies the common fields of a generic row into a typed entity, so each subclass
 * can build a typed view of a raw row.
 */
package com.welsara.modules.customer.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.customer.data.entity.BaseCustomerData;
import com.welsara.modules.customer.data.entity.CustomerData;

public abstract class BaseCustomerDataColumns<T extends BaseCustomerData>
        extends ColumnsType<T> implements ContactsContract.CommonDataKinds.BaseTypes {

    /**
     * 表名
     */
    public static final String TABLE_NAME = "customer_data";

    /**
     * CustomerDataColumns declares its own static CONTENT_URI, which hides this one.
     */
    public static final Uri CONTENT_URI = createUri(TABLE_NAME);

    public static final String CONTENT_TYPE = createUriType(TABLE_NAME);

    public static final String COLUMN_MIMETYPE = "mimetype";

    public static final String COLUMN_CUSTOMER_ID = "customer_id";

    public static final String COLUMN_DATA1 = "data1";

    public static final String COLUMN_DATA2 = "data2";

    public static final String COLUMN_DATA3 = "data3";

    public static final String COLUMN_DATA4 = "data4";

    public static final String COLUMN_DATA5 = "data5";

    public static final String COLUMN_DATA6 = "data6";

    public static final String COLUMN_DATA7 = "data7";

    public static final String COLUMN_DATA8 = "data8";

    public static final String COLUMN_DATA9 = "data9";

    public static final String COLUMN_DATA10 = "data10";

    /**
     * The column names are written as literals, not as the COLUMN_ constants, so renaming a
     * constant does not change the schema. Every column here ends with a comma, the last one
     * included, and END gets true. CustomerMatchedUserColumns leaves the comma off its last column
     * and passes false.
     */
    public String getCreateTableSql() {
        StringBuilder sql = new StringBuilder();
        sql.append(CREATE_TABLE_START(TABLE_NAME));
        sql.append("mimetype").append(" text").append(",");
        sql.append("customer_id").append(" integer").append(",");
        sql.append("data1").append(" text").append(",");
        sql.append("data2").append(" text").append(",");
        sql.append("data3").append(" text").append(",");
        sql.append("data4").append(" text").append(",");
        sql.append("data5").append(" text").append(",");
        sql.append("data6").append(" text").append(",");
        sql.append("data7").append(" text").append(",");
        sql.append("data8").append(" text").append(",");
        sql.append("data9").append(" text").append(",");
        sql.append("data10").append(" text").append(",");
        sql.append(END(true));
        return sql.toString();
    }

    @Override
    public String getType() {
        return CONTENT_TYPE;
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public String getTable() {
        return TABLE_NAME;
    }

    /**
     * getIdentity returns this value, so each subclass's sub name is its identity.
     */
    protected abstract String getSubName();

    @Override
    public String getIdentity() {
        return getSubName();
    }

    @Override
    public boolean isSyncEnabled() {
        return true;
    }

    /**
     * CustomerDataColumns returns null here because a raw row is not tied to one kind.
     */
    public abstract String getMimeType();

    /**
     * ContentValues.put replaces an existing key. A subclass that has already put these two
     * columns ends up with the entity's values either way.
     */
    protected ContentValues createContentValues(ContentValues values, T entity) {
        values.put(COLUMN_CUSTOMER_ID, entity.getCustomerId());
        values.put(COLUMN_MIMETYPE, entity.getMimeType());
        super.createContentValues(values, entity);
        return values;
    }

    /**
     * getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks mimetype or
     * customer_id, so the projection must include both.
     */
    protected void createEntityFromCursor(Cursor cursor, T entity) {
        entity.setMimeType(cursor.getString(
                cursor.getColumnIndexOrThrow(BaseCustomerDataColumns.COLUMN_MIMETYPE)));

        entity.setCustomerId(cursor.getInt(
                cursor.getColumnIndexOrThrow(BaseCustomerDataColumns.COLUMN_CUSTOMER_ID)));

        super.createEntityFromCursor(cursor, entity);
    }

    public abstract T create(CustomerData data);

    /**
     * Only the ten common fields are copied. The data1 to data10 slots are left alone, so the
     * calling subclass must map them itself.
     */
    protected void create(T result, CustomerData source) {
        result.setTableId(source.getTableId());
        result.setId(source.getId());
        result.setCreateTime(source.getCreateTime());
        result.setUpdateTime(source.getUpdateTime());
        result.setDeleteFlag(source.getDeleteFlag());
        result.setModifiedFlag(source.getModifiedFlag());
        result.setMimeType(source.getMimeType());
        result.setCustomerId(source.getCustomerId());
        result.setUserId(source.getUserId());
        result.setUUID(source.getUUID());
    }

}
