/*
 * Maps a Customer entity to and from the customer table. It builds the CREATE TABLE statement and
 * turns an entity into ContentValues for writing. It can also fill a new or reused Customer from
 * the current cursor row. For both directions it first adds the type-specific columns and then
 * calls the inherited two-argument helpers from ColumnsType for the common ones. INSTANCE gives
 * callers one shared mapper.
 */
package com.welsara.modules.customer.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.customer.data.entity.Customer;

public class CustomerColumns extends ColumnsType<Customer> {

    /**
     * 表名
     */
    public static final String TABLE_NAME = "customer";

    public static final Uri CONTENT_URI = createUri(TABLE_NAME);

    public static final String CONTENT_TYPE = createUriType(TABLE_NAME);

    /**
     * This is a shared instance. It is declared after CONTENT_URI and CONTENT_TYPE, so those
     * statics are already set when it is built.
     */
    public static final CustomerColumns INSTANCE = new CustomerColumns();

    public static final String COLUMN_CUSTOMER_TYPE = "customer_type";

    public static final String COLUMN_NAME = "name";

    public static final String COLUMN_TYPE = "type";

    public static final String COLUMN_HEAD_PORTRAIT = "head_portrait";

    public static final String COLUMN_CREATING_WAY = "creating_way";

    public static final String COLUMN_COMPANY_ID = "company_id";

    public static final String COLUMN_SORT_KEY = "sort_key";

    public static final String COLUMN_PHONE_LOOKUP = "phone_lookup";

    public static final String COLUMN_TAG = "tag";

    public static final String COLUMN_GLOBAL_SEARCH = "global_search";

    public static final String COLUMN_REMARK = "remark";

    public static final String COLUMN_LEVEL = "level";

    public static final String COLUMN_CALL_RECORD = "call_record";

    /**
     * The columns are written as literals, not as the constants, so a constant and its column can
     * drift apart when renamed. name is limited to varchar(64) and head_portrait is stored as a
     * blob. Every column ends with a comma, and the statement closes with END(true).
     */
    public String getCreateTableSql() {
        StringBuilder sql = new StringBuilder();
        sql.append(CREATE_TABLE_START(TABLE_NAME));
        sql.append("customer_type").append(" integer").append(",");
        sql.append("name").append(" varchar(64)").append(",");
        sql.append("type").append(" integer").append(",");
        sql.append("company_id").append(" integer").append(",");
        sql.append("creating_way").append(" integer").append(",");
        sql.append("level").append(" integer").append(",");
        sql.append("head_portrait").append(" blob").append(",");
        sql.append("sort_key").append(" text").append(",");
        sql.append("phone_lookup").append(" text").append(",");
        sql.append("tag").append(" text").append(",");
        sql.append("global_search").append(" text").append(",");
        sql.append("remark").append(" text").append(",");
        sql.append("call_record").append(" integer").append(",");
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

    @Override
    public boolean isSyncEnabled() {
        return true;
    }

    /**
     * Writes the customer-specific columns first and then adds the common ones through the
     * inherited helper.
     */
    @Override
    public ContentValues createContentValues(Customer entity) {
        ContentValues values = new ContentValues();

        values.put(COLUMN_CUSTOMER_TYPE, entity.getCustomerType());
        values.put(COLUMN_NAME, entity.getName());
        values.put(COLUMN_TYPE, entity.getType());
        values.put(COLUMN_HEAD_PORTRAIT, entity.getHeadPortrait());
        // A null creating way is stored as 0. Otherwise the enum's code field is stored. For
        // example, a CreatingWay whose code is 2 is written as 2.
        values.put(COLUMN_CREATING_WAY, (entity.getCreatingWay() == null) ?
                0 : entity.getCreatingWay().code);
        values.put(COLUMN_COMPANY_ID, entity.getCompanyId());
        values.put(COLUMN_SORT_KEY, entity.getSortKey());
        values.put(COLUMN_PHONE_LOOKUP, entity.getPhoneLookup());
        values.put(COLUMN_TAG, entity.getTag());
        values.put(COLUMN_GLOBAL_SEARCH, entity.getGlobalSearch());
        values.put(COLUMN_REMARK, entity.getRemark());

        createContentValues(values, entity);
        return values;
    }

    @Override
    public Customer create(Cursor cursor) {
        return create(cursor, null);
    }

    /**
     * Fills the given Customer in place, or a new one when result is null. This lets a caller
     * reuse one object across cursor rows. The common columns are read first, then each customer
     * column by name. A missing column throws IllegalArgumentException from getColumnIndexOrThrow.
     */
    @Override
    public Customer create(Cursor cursor, Customer result) {
        if (result == null) {
            result = new Customer();
        }

        createEntityFromCursor(cursor, result);

        result.setCustomerType(cursor.getInt(
                cursor.getColumnIndexOrThrow(COLUMN_CUSTOMER_TYPE)));

        result.setName(cursor.getString(
                cursor.getColumnIndexOrThrow(COLUMN_NAME)));

        result.setType(cursor.getInt(
                cursor.getColumnIndexOrThrow(COLUMN_TYPE)));

        // The portrait comes back as the raw bytes stored by createContentValues.
        result.setHeadPortrait(cursor.getBlob(
                cursor.getColumnIndexOrThrow(COLUMN_HEAD_PORTRAIT)));

        // The stored int is turned back into the enum through CreatingWay.fromCode. This is the
        // reverse of the code written in createContentValues.
        result.setCreatingWay(Customer.CreatingWay.fromCode(cursor.getInt(
                cursor.getColumnIndexOrThrow(COLUMN_CREATING_WAY))));

        result.setCompanyId(cursor.getInt(
                cursor.getColumnIndexOrThrow(COLUMN_COMPANY_ID)));

        result.setSortKey(cursor.getString(
                cursor.getColumnIndexOrThrow(COLUMN_SORT_KEY)));

        result.setPhoneLookup(cursor.getString(
                cursor.getColumnIndexOrThrow(COLUMN_PHONE_LOOKUP)));

        result.setTag(cursor.getString(
                cursor.getColumnIndexOrThrow(COLUMN_TAG)));

        result.setGlobalSearch(cursor.getString(
                cursor.getColumnIndexOrThrow(COLUMN_GLOBAL_SEARCH)));

        result.setRemark(cursor.getString(
                cursor.getColumnIndexOrThrow(COLUMN_REMARK)));

        return result;
    }
}
