/*
 * Maps AgendaLink objects to the agenda_link table, which ties an agenda to an associated record
 * through assoc_id and assoc_type. Row conversion passes the entity to inherited
 * CalendarItemLinkColumns helpers and then handles agenda_id itself. createEntityInstance and
 * getEntityLinkColumn give that base class a fresh entity and the name of the column that points
 * at the agenda.
 */
package com.welsara.modules.agenda.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

import com.welsara.modules.agenda.data.entity.AgendaLink;
import com.welsara.modules.calendar.data.columns.CalendarItemLinkColumns;

public class AgendaLinkColumns extends CalendarItemLinkColumns<AgendaLink> implements BaseColumns {
    public final static String TABLE_NAME = "agenda_link";
    public final static Uri CONTENT_URI = createUri(TABLE_NAME);
    public final static String CONTENT_TYPE = createUriType(TABLE_NAME);

    public final static String COLUMN_AGENDA_ID = "agenda_id";

    public final static AgendaLinkColumns INSTANCE = new AgendaLinkColumns();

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
        // assoc_id and assoc_type are the columns that the customer association in AgendaConfig
        // filters on.
        return CREATE_TABLE_START(TABLE_NAME)
                + COLUMN_AGENDA_ID + " integer,"
                + "assoc_id integer,"
                + "assoc_type integer,"
                + END(true);
    }

    @Override
    public boolean isSyncEnabled() {
        return true;
    }

    @Override
    public ContentValues createContentValues(AgendaLink entity) {
        ContentValues values = new ContentValues();
        createContentValues(values, entity);
        values.put(COLUMN_AGENDA_ID, entity.getAgendaId());
        return values;
    }

    @Override
    public AgendaLink create(Cursor cursor) {
        return create(cursor, null);
    }

    @Override
    public AgendaLink create(Cursor cursor, AgendaLink entity) {
        if (entity == null) {
            entity = new AgendaLink();
        }

        createEntityFromCursor(cursor, entity);

        // The agenda id is read as an int, matching the int foreign id kept by AgendaLink.
        entity.setAgendaId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_AGENDA_ID)));

        return entity;
    }

    @Override
    public AgendaLink createEntityInstance() {
        return new AgendaLink();
    }

    @Override
    public String getEntityLinkColumn() {
        // This is the same column AgendaConfig uses for its agenda association.
        return COLUMN_AGENDA_ID;
    }
}
