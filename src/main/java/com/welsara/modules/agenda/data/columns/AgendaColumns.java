/*
 * Maps the Agenda entity to the agenda table. It supplies the table name, content URI and MIME
 * type, the create-table SQL, and the conversion between Agenda objects and rows. Writing goes
 * through createContentValues and reading through create; each first hands the entity to an
 * inherited helper, then handles the agenda-specific columns. Enum fields are stored as their
 * integer code and rebuilt with fromCode. Other code uses the single INSTANCE, and the private
 * constructor prevents any other instance.
 */
package com.welsara.modules.agenda.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.agenda.data.entity.Agenda;

public class AgendaColumns extends ColumnsType<Agenda> {
    public final static String TABLE_NAME = "agenda";
    public final static Uri CONTENT_URI = createUri(TABLE_NAME);
    private final static String CONTENT_TYPE = createUriType(TABLE_NAME);

    public final static String COLUMN_CONTENT = "content";
    public final static String COLUMN_REMARKS = "remarks";
    public final static String COLUMN_AGENDA_CATEGORY = "agenda_category";
    public final static String COLUMN_AGENDA_TYPE = "agenda_type";

    public final static String COLUMN_ALL_DAY = "all_day";
    public final static String COLUMN_AGENDA_DATE = "agenda_date";
    public final static String COLUMN_START_TIME = "start_time";
    public final static String COLUMN_END_TIME = "end_time";
    public final static String COLUMN_ADDRESS = "address";

    public final static String COLUMN_REPEAT_TYPE = "repeat_type";
    public final static String COLUMN_REPEAT_END_DATE = "repeat_end_date";

    public final static String COLUMN_STATUS = "status";

    public final static String COLUMN_SEARCH_FLAGS = "search_flags";
    public static final String COLUMN_SEARCH_YEAR = "search_year";

    /**
     * Sole instance, used for example by AgendaConfig when it registers the table and its sync.
     */
    public final static AgendaColumns INSTANCE = new AgendaColumns();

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
    public String getCreateTableSql() {
        // Enums, the all-day flag, times and dates are all stored as integers; start_time and
        // end_time hold HHmm values such as 1430, while agenda_date holds milliseconds.
        return CREATE_TABLE_START(TABLE_NAME)
                + COLUMN_CONTENT + " text,"
                + COLUMN_REMARKS + " text,"
                + COLUMN_AGENDA_CATEGORY + " integer,"
                + COLUMN_AGENDA_TYPE + " integer,"
                + COLUMN_ALL_DAY + " integer,"
                + COLUMN_AGENDA_DATE + " integer,"
                + COLUMN_START_TIME + " integer,"
                + COLUMN_END_TIME + " integer,"
                + COLUMN_ADDRESS + " text,"
                + COLUMN_REPEAT_TYPE + " integer,"
                + COLUMN_REPEAT_END_DATE + " integer,"
                + COLUMN_STATUS + " integer,"
                + COLUMN_SEARCH_FLAGS + " integer,"
                + COLUMN_SEARCH_YEAR + " integer,"
                + END(true);
    }

    @Override
    public boolean isSyncEnabled() {
        return true;
    }

    @Override
    public ContentValues createContentValues(Agenda entity) {
        ContentValues values = new ContentValues();

        // Fills the inherited columns first, then the agenda-specific ones below.
        createContentValues(values, entity);
        values.put(COLUMN_CONTENT, entity.getContent());
        values.put(COLUMN_REMARKS, entity.getRemarks());
        // A missing category is written as SQL NULL, while a missing type below is written as 0.
        // No enum has a code of 0, and getInt reads a NULL as 0, so fromCode turns either case
        // back into null.
        if (entity.getAgendaCategory() == null) {
            values.putNull(COLUMN_AGENDA_CATEGORY);
        } else {
            values.put(COLUMN_AGENDA_CATEGORY, entity.getAgendaCategory().code);
        }
        values.put(COLUMN_AGENDA_TYPE, entity.getAgendaType() == null ? 0 : entity.getAgendaType().code);
        // The boolean is stored as 1 or 0 and read back with a greater-than-zero test.
        values.put(COLUMN_ALL_DAY, entity.isAllDay() ? 1 : 0);
        values.put(COLUMN_AGENDA_DATE, entity.getAgendaDate());
        values.put(COLUMN_START_TIME, entity.getStartTime());
        values.put(COLUMN_END_TIME, entity.getEndTime());

        values.put(COLUMN_ADDRESS, entity.getAddress());
        // Unlike category and type, the repeat type is not null-checked, so the entity needs one
        // set; Agenda defaults it to NoRepeat.
        values.put(COLUMN_REPEAT_TYPE, entity.getRepeatType().code);
        values.put(COLUMN_REPEAT_END_DATE, entity.getRepeatEndDate());
        values.put(COLUMN_STATUS, entity.getStatus());
        values.put(COLUMN_SEARCH_FLAGS, entity.getSearchFlags());
        values.put(COLUMN_SEARCH_YEAR, entity.getSearchYear());

        return values;
    }

    @Override
    public Agenda create(Cursor cursor) {
        return create(cursor, null);
    }

    @Override
    public Agenda create(Cursor cursor, Agenda entity) {
        Agenda agenda;
        // Reusing a passed entity lets callers refill an existing object instead of allocating one
        // per row.
        if (entity == null) {
            agenda = new Agenda();
        } else {
            agenda = entity;
        }

        // Each getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks that
        // column, so the query must select every agenda column.
        createEntityFromCursor(cursor, agenda);

        agenda.setContent(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTENT)));
        agenda.setRemarks(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_REMARKS)));
        agenda.setAgendaCategory(Agenda.AgendaCategory.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_AGENDA_CATEGORY))));
        agenda.setAgendaType(Agenda.AgendaType.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_AGENDA_TYPE))));
        // setAllDay(true) forces the start and end times to 900 and 1800, but the stored times are
        // read right after and overwrite them, so the row's own times win.
        agenda.setAllDay(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ALL_DAY)) > 0);
        agenda.setAgendaDate(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_AGENDA_DATE)));
        agenda.setStartTime(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_START_TIME)));
        agenda.setEndTime(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_END_TIME)));

        agenda.setAddress(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ADDRESS)));
        // A stored 0 maps back to NoRepeat.
        agenda.setRepeatType(Agenda.RepeatType.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_REPEAT_TYPE))));
        agenda.setRepeatEndDate(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_REPEAT_END_DATE)));
        agenda.setStatus(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_STATUS)));
        agenda.setSearchFlags(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_SEARCH_FLAGS)));
        agenda.setSearchYear(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_SEARCH_YEAR)));
        return agenda;
    }

    private AgendaColumns() {
    }
}
