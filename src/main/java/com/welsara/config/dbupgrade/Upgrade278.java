/*
 * Builds the agenda feature's storage in one upgrade step: doUpgrade creates the agenda and
 * agenda_remind tables from the CREATE TABLE strings of two nested column singletons, adds remind
 * columns to the existing notes and msgs tables through the registry's table process, and seeds
 * three preset tags. The steps run in that order on the same proxy. The empty Agenda and Remind
 * entities serve only as type arguments, and the columns classes' row mapping methods return null,
 * so only getCreateTableSql is used.
 */
package com.welsara.config.dbupgrade;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.base.database.DatabaseHelper;
import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.database.DatabaseUpgrade;
import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.customize.database.DBRegistry;
import com.welsara.modules.tags.TagsConfig;

public class Upgrade278 extends DatabaseUpgrade {

    /**
     * Kept as a public constant so the number can be read by name; the constructor passes it to
     * the base class.
     */
    public static final int VERSION_CODE = 33;

    public Upgrade278() {
        super(VERSION_CODE);
    }

    @Override
    protected void doUpgrade(DatabaseHelper helper, DatabaseProxy proxy, int oldVersion, int newVersion) {

        proxy.execSQL(AgendaColumns.INSTANCE.getCreateTableSql());
        proxy.execSQL(RemindColumns.INSTANCE.getCreateTableSql());

        // notes gains remind_time and inadvance_code and msgs gains remind_time, each with a
        // definition string that declares integer default 0.
        DBRegistry.getTableProcess().createColumn(proxy, "notes", "remind_time", "integer default 0");
        DBRegistry.getTableProcess().createColumn(proxy, "notes", "inadvance_code", "integer default 0");
        DBRegistry.getTableProcess().createColumn(proxy, "msgs", "remind_time", "integer default 0");

        // Seeds three preset tag names under the numeric code given as the second argument, which
        // is passed exactly as written.
        TagsConfig.initPresetTags(proxy, 536870913, "拜访", "会议", "其他");

    }

    /**
     * Placeholder entity type for the generic parameter of AgendaColumns.
     */
    private static class Agenda extends SyncableEntity {

    }

    /**
     * Placeholder entity type for the generic parameter of RemindColumns.
     */
    private static class Remind extends SyncableEntity {

    }

    /**
     * Names the fixed columns of the agenda table; the syncable trailing columns come from
     * END(true), inherited from ColumnsType.
     */
    private static class AgendaColumns extends ColumnsType<Agenda> {

        public final static String TABLE_NAME = "agenda";

        public static final Uri CONTENT_URI = createUri(TABLE_NAME);

        /**
         * Private here, unlike in the document columns class, so callers reach it only through
         * getType.
         */
        private final static String CONTENT_TYPE = createUriType(TABLE_NAME);

        public static final AgendaColumns INSTANCE = new AgendaColumns();

        public static final String COLUMN_CONTENT = "content";
        public static final String COLUMN_REMARKS = "remarks";

        public static final String COLUMN_AGENDA_CATEGORY = "agenda_category";
        public static final String COLUMN_AGENDA_TYPE = "agenda_type";
        public static final String COLUMN_ALL_DAY = "all_day";
        public static final String COLUMN_AGENDA_DATE = "agenda_date";
        public static final String COLUMN_START_TIME = "start_time";
        public static final String COLUMN_END_TIME = "end_time";
        public static final String COLUMN_ASSOC_TYPE = "assoc_type";
        public static final String COLUMN_ASSOC_ID = "assoc_id";
        public static final String COLUMN_ADDRESS = "address";
        public static final String COLUMN_REPEAT_TYPE = "repeat_type";
        public static final String COLUMN_REPEAT_END_DATE = "repeat_end_date";
        public static final String COLUMN_STATUS = "status";
        public static final String COLUMN_SEARCH_FLAGS = "search_flags";
        public static final String COLUMN_SEARCH_YEAR = "search_year";

        @Override
        public String getTable() {
            return TABLE_NAME;
        }

        @Override
        public Uri getContentUri() {
            return CONTENT_URI;
        }

        @Override
        public String getType() {
            return CONTENT_TYPE;
        }

        @Override
        public ContentValues createContentValues(Agenda entity) {
            return null;
        }

        @Override
        public Agenda create(Cursor cursor) {
            // Delegates with a null entity to the two-argument create, which returns null, so both
            // forms yield null.
            return create(cursor, null);
        }

        @Override
        public Agenda create(Cursor cursor, Agenda entity) {

            return null;
        }

        @Override
        public String getCreateTableSql() {
            // Every column after content is prefixed by a comma, and the last comma separates
            // search_year from the text END(true) appends; reordering a line means keeping its
            // comma with it.
            return CREATE_TABLE_START(TABLE_NAME) +
                    COLUMN_CONTENT + " text" +
                    "," + COLUMN_REMARKS + " text" +
                    "," + COLUMN_AGENDA_CATEGORY + " integer" +
                    "," + COLUMN_AGENDA_TYPE + " integer" +
                    "," + COLUMN_ALL_DAY + " integer" +
                    "," + COLUMN_AGENDA_DATE + " integer" +
                    "," + COLUMN_START_TIME + " integer" +
                    "," + COLUMN_END_TIME + " integer" +
                    "," + COLUMN_ASSOC_TYPE + " integer" +
                    "," + COLUMN_ASSOC_ID + " integer" +
                    "," + COLUMN_ADDRESS + " text" +
                    "," + COLUMN_REPEAT_TYPE + " integer" +
                    "," + COLUMN_REPEAT_END_DATE + " integer" +
                    "," + COLUMN_STATUS + " integer" +
                    "," + COLUMN_SEARCH_FLAGS + " integer" +
                    "," + COLUMN_SEARCH_YEAR + " integer" +
                    "," + END(true);
        }

    }

    private static class RemindColumns extends ColumnsType<Remind> {

        /**
         * The table is named agenda_remind rather than remind; getTable and the create statement
         * both use this name.
         */
        public final static String TABLE_NAME = "agenda_remind";
        public static final Uri CONTENT_URI = createUri(TABLE_NAME);
        private final static String CONTENT_TYPE = createUriType(TABLE_NAME);
        public static final RemindColumns INSTANCE = new RemindColumns();

        /**
         * agenda_date and inadvance_code also appear as separate constants in AgendaColumns and as
         * column names in doUpgrade, so renaming one leaves the others unchanged.
         */
        public static final String COLUMN_AGENDA_ID = "agenda_id";
        public static final String COLUMN_INADVANCE_CODE = "inadvance_code";
        public static final String COLUMN_INADVANCE_MINUTES = "inadvance_minutes";
        public static final String COLUMN_AGENDA_DATE = "agenda_date";
        public static final String COLUMN_AGENDA_TIME = "agenda_time";
        public static final String COLUMN_REMIND_DATE = "remind_date";
        public static final String COLUMN_REMIND_TIME = "remind_time";
        public static final String COLUMN_ALARM_TIME = "alarm_time";
        public static final String COLUMN_REMIND_STATUS = "remind_status";

        @Override
        public String getTable() {
            return TABLE_NAME;
        }

        @Override
        public Uri getContentUri() {
            return CONTENT_URI;
        }

        @Override
        public String getType() {
            return CONTENT_TYPE;
        }

        @Override
        public ContentValues createContentValues(Remind entity) {
            return null;
        }

        @Override
        public Remind create(Cursor cursor) {
            return create(cursor, null);
        }

        @Override
        public Remind create(Cursor cursor, Remind entity) {

            return null;
        }

        @Override
        public String getCreateTableSql() {
            // Same layout as the agenda statement: nine integer columns, each after the first
            // prefixed with a comma, then the END(true) suffix.
            return CREATE_TABLE_START(TABLE_NAME) +
                    COLUMN_AGENDA_ID + " integer" +
                    "," + COLUMN_INADVANCE_CODE + " integer" +
                    "," + COLUMN_INADVANCE_MINUTES + " integer" +
                    "," + COLUMN_AGENDA_DATE + " integer" +
                    "," + COLUMN_AGENDA_TIME + " integer" +
                    "," + COLUMN_REMIND_DATE + " integer" +
                    "," + COLUMN_REMIND_TIME + " integer" +
                    "," + COLUMN_ALARM_TIME + " integer" +
                    "," + COLUMN_REMIND_STATUS + " integer" +
                    "," + END(true);
        }

    }

}
