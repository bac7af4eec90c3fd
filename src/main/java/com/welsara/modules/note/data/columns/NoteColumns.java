/*
 * Maps the notes table: it builds the table's create statement, names its content URI and MIME
 * type, and converts between Note objects and ContentValues or Cursor rows. Writing goes through
 * createContentValues and reading goes through create. Both first pass the note to the inherited
 * overload and then handle the three note columns. The note queries share the single instance,
 * INSTANCE.
 */
package com.welsara.modules.note.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.note.data.entity.Note;

public class NoteColumns extends ColumnsType<Note> implements BaseColumns {

    public static final String TAG = NoteColumns.class.getSimpleName();

    public static final String TABLE_NAME = "notes";

    public static final Uri CONTENT_URI = createUri(TABLE_NAME);

    public static final String COLUMN_NOTEABLE_ID = "noteable_id";
    public static final String COLUMN_NOTEABLE_TYPE = "noteable_type";
    public static final String COLUMN_CONTENT = "content";

    public static final NoteColumns INSTANCE = new NoteColumns();

    private static final String CONTENT_TYPE = createUriType(TABLE_NAME);

    private NoteColumns() {

    }

    @Override
    public String getCreateTableSql() {
        final StringBuilder sql = new StringBuilder();
        sql.append(CREATE_TABLE_START(TABLE_NAME));
        
        // The three note columns go between the inherited start and END(true), and the trailing
        // comma separates content from what END appends.
        sql.append("noteable_id integer"
                + ",noteable_type integer"
                + ",content text"
        		+ ","+ END(true));
        return sql.toString();
    }
    
    @Override
    public String getTable() {
        return TABLE_NAME;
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
    public ContentValues createContentValues(Note item) {
        final ContentValues values = new ContentValues();

        // The inherited overload fills its columns first, then the three note columns are put into
        // the same ContentValues.
        createContentValues(values, item);
        values.put(COLUMN_NOTEABLE_ID, item.getNoteableId());
        values.put(COLUMN_NOTEABLE_TYPE, item.getNoteableType());
        values.put(COLUMN_CONTENT, item.getContent());

        return values;
    }
    
    @Override
    public boolean isSyncEnabled() {
        return true;
    }

    @Override
    public Note create(Cursor cursor) {
        // Passing null makes the two-argument form allocate a fresh Note.
        return create(cursor, null);
    }
    
    @Override
    public Note create(Cursor cursor, Note note) {
        // A caller-supplied Note is filled in place and returned, so query mappers can reuse an
        // instance they created.
        if (note == null) {
            note = new Note();
        }

        createEntityFromCursor(cursor, note);
        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks a column, so
        // the projection must include all three note columns.
        note.setNoteableId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NOTEABLE_ID)));
        note.setNoteableType(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NOTEABLE_TYPE)));
        note.setContent(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CONTENT)));

        return note;
    }
}
