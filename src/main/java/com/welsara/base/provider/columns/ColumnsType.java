/*
 * Describes one table for the content provider. Static helpers build create-table and alter-table
 * SQL from string fragments, and the content URI and MIME type for a table name. Instances convert
 * entities to ContentValues and fill entities from cursor rows. For syncable entities, both
 * directions add the same sync columns that END(true) appends to the schema. Each instance
 * registers itself with ProviderRegistry on construction. Its mutable column prefix changes how
 * every later cursor read on that instance looks up column names.
 */
package com.welsara.base.provider.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.welsara.base.data.entity.Entity;
import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.base.provider.ProviderRegistry;

import java.util.Locale;

/**
 * Column constants
 */
public abstract class ColumnsType<T> implements BaseColumns {

    /**
     * Aliases BaseColumns._ID, the autoincrement key that CREATE_TABLE_START declares; it is a
     * different column from COLUMN_ID, which END(true) adds as a plain integer.
     */
    public static final String COLUMN_TABLE_ID = _ID;
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_UUID = "uuid";
    public static final String COLUMN_USER_ID = "user_id";

    public static final String COLUMN_CREATE = "create_at";
    public static final String COLUMN_UPDATE = "update_at";
    public static final String COLUMN_DELETE_FLAG = "delete_flag";
    public static final String COLUMN_MODIFIED_FLAG = "modified_flag";

    /**
     * Each fragment starts with a space, so it can be appended directly after a column name; all
     * but VARCHAR and VARCHAR_256 also end with a comma for the next column.
     */
    public static final String INTEGER_PRIMARY_KEY = " integer primary key autoincrement,";
    public static final String INTEGER = " integer,";
    public static final String LONG = " long,";
    public static final String BLOB = " blob,";
    public static final String DOUBLE = " double,";
    public static final String TEXT = " text,";
    public static final String VARCHAR = " varchar";
    public static final String VARCHAR_32 = " varchar(32),";
    public static final String VARCHAR_64 = " varchar(64),";
    public static final String VARCHAR_255 = " varchar(255),";
    public static final String VARCHAR_256 = " varchar(256)";

    public static final String CREATE_TABLE (String name) {
        return "create table if not exists " + name;
    }
    /**
     * Example: CREATE_TABLE_START("note") gives "create table if not exists note (_id integer
     * primary key autoincrement,", leaving the column list open for the subclass's fragments and
     * then END.
     */
    public static final String CREATE_TABLE_START(String name) {
        return CREATE_TABLE(name) + " (_id integer primary key autoincrement,";
    }

    /**
     * The column names below are literals that must stay in step with the COLUMN_ constants read
     * by createContentValues and createEntityFromCursor; the syncable branch closes with ")" and
     * no semicolon.
     */
    public static final String END(boolean syncable) {
        if(!syncable) {
            return ");";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("id integer,");
        // VARCHAR(36) yields " varchar(36),", so this appends "uuid varchar(36),".
        stringBuilder.append("uuid").append(VARCHAR(36));
        stringBuilder.append("user_id integer,");
        stringBuilder.append("create_at long,");
        stringBuilder.append("update_at long,");
        stringBuilder.append("modified_flag integer,");
        stringBuilder.append("delete_flag integer)");
        return stringBuilder.toString();
    }

    public static final String VARCHAR(int length) {
        return " varchar(" + length + "),";
    }


    public static final String ALTER_TABLE = "ALTER TABLE ";
    public static final String ADD = " ADD ";

    /**
     * Example: getAlertTableAdd("note", "title", "text") gives "ALTER TABLE note ADD title text",
     * with the positional specifiers 1$, 2$ and 3$ binding table, column and type.
     */
    public static String getAlertTableAdd(String table, String add, String type) {
        return String.format(ALERT_TABLE_ADD, table, add, type);
    }
    public static final String ALERT_TABLE_ADD = ALTER_TABLE + "%1$s" + ADD + "%2$s %3$s";

	public static final String AUTHORITY = "com.cyrofen.baoyi.provider";

    public static Uri createUri(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }

    /**
     * A "dir" MIME type, which describes a set of rows; for table "note" this is
     * "vnd.android.cursor.dir/vnd.base.note".
     */
    public static String createUriType(String table) {
        return "vnd.android.cursor.dir/vnd.base." + table;
    }

    public ColumnsType() {
        // Runs before any subclass field initializers, so the registry receives the instance
        // before subclass state is set.
        ProviderRegistry.register(this);
    }

    public boolean isSyncEnabled() {
        return false;
    }


    public abstract String getType();

    public abstract String getTable();

    public abstract String getCreateTableSql();

    /**
     * Defaults to the table name, the same value equals compares.
     */
    public String getIdentity() {
        return getTable();
    }

    public abstract T create(Cursor cursor);
    public abstract T create(Cursor cursor, T t);

    protected int toInt(String s) {
        return TextUtils.isEmpty(s) ? 0 : Integer.parseInt(s);
    }

    protected long toLong(String s) {
        return TextUtils.isEmpty(s) ? 0 : Long.parseLong(s);
    }

    protected Double toDouble(String s) {
        // The int 0 and the double unify to double, so the boxed result is 0.0 on empty input and
        // never null.
        return TextUtils.isEmpty(s) ? 0 : Double.parseDouble(s);
    }

    public abstract Uri getContentUri();

    public abstract ContentValues createContentValues(T entity);


    /**
     * 根据实体创建ContentValues
     */
    public ContentValues createContentValues(ContentValues values, Entity entity) {

        // Omitted unless positive, so an entity with table id 0 is inserted without _id and the
        // database assigns one by autoincrement.
        if (entity.getTableId() > 0) {
            values.put(COLUMN_TABLE_ID, entity.getTableId());
        }

        // A plain Entity contributes only _id, matching a table closed with END(false).
        if (entity instanceof SyncableEntity) {
            SyncableEntity syncableEntity = (SyncableEntity) entity;
            values.put(COLUMN_ID, syncableEntity.getId());
            values.put(COLUMN_UUID, syncableEntity.getUUID());

            values.put(COLUMN_CREATE, syncableEntity.getCreateTime());
            values.put(COLUMN_UPDATE, syncableEntity.getUpdateTime());
            values.put(COLUMN_DELETE_FLAG, syncableEntity.getDeleteFlag());
            values.put(COLUMN_MODIFIED_FLAG, syncableEntity.getModifiedFlag());
            values.put(COLUMN_USER_ID, syncableEntity.getUserId());
        }

        return values;
    }

    /**
     * The base version returns null; only an override produces an instance.
     */
    public T createEntityInstance() {
        return null;
    }

    /**
     * 从{@link Cursor}创建Entity实例
     */
    public void createEntityFromCursor(Cursor cursor, Entity entity) {
        // Each lookup is mColumnPrefix plus the column name, so prefix "n_" looks up "n__id";
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks that column.
        entity.setTableId(cursor.getInt(cursor.getColumnIndexOrThrow(mColumnPrefix + COLUMN_TABLE_ID)));
        // For a SyncableEntity, the cursor must carry all seven sync columns, or the first missing
        // one throws.
        if (entity instanceof SyncableEntity) {
            SyncableEntity syncEntity = (SyncableEntity) entity;
            syncEntity.setId(cursor.getInt(cursor.getColumnIndexOrThrow(mColumnPrefix + COLUMN_ID)));
            syncEntity.setUUID(cursor.getString(cursor.getColumnIndexOrThrow(mColumnPrefix + COLUMN_UUID)));
            syncEntity.setCreateTime(cursor.getLong(cursor.getColumnIndexOrThrow(mColumnPrefix + COLUMN_CREATE)));
            syncEntity.setUpdateTime(cursor.getLong(cursor.getColumnIndexOrThrow(mColumnPrefix + COLUMN_UPDATE)));
            syncEntity.setDeleteFlag(cursor.getInt(cursor.getColumnIndexOrThrow(mColumnPrefix + COLUMN_DELETE_FLAG)));
            syncEntity.setModifiedFlag(cursor.getInt(cursor.getColumnIndexOrThrow(mColumnPrefix + COLUMN_MODIFIED_FLAG)));
            syncEntity.setUserId(cursor.getInt(cursor.getColumnIndexOrThrow(mColumnPrefix + COLUMN_USER_ID)));
        }
    }

    /**
     * Empty by default, giving unprefixed names; because instances are registered and shared, a
     * prefix set here stays in effect for every later cursor read until it is reset.
     */
    protected String mColumnPrefix = "";


    public String column(String name) {
        // Example: on table "note", column("title") gives "note.title".
        return String.format(Locale.getDefault(), "%s.%s", getTable(), name);
    }

    /**
     * Sets {@link #mColumnPrefix} to the specified value.
     * Column names read from the {@link Cursor} are prefixed with it.
     */
    public ColumnsType<T> setColumnPrefix(String prefix) {
        mColumnPrefix = prefix;
        // Returns this for chaining.
        return this;
    }

    /**
     * Two column types are equal when they refer to the same table.
     */
    @Override
    public boolean equals(Object o) {
        if(o == null) {
            return false;
        }
        if(!(o instanceof ColumnsType)) {
            return false;
        }

        // Compares only table names, so two distinct subclass instances for the same table are
        // equal.
        return getTable().equals(((ColumnsType)o).getTable());
    }

}
