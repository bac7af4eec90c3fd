/*
 * Maps a NewRelationOther entity, which holds a single remark, between ContentValues, Cursor rows
 * and generic CustomerData records. Each direction runs an inherited helper for the common fields,
 * then handles the remark stored in the data1 column.
 */
package com.welsara.modules.customer.data.columns.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.modules.customer.data.columns.BaseCustomerDataColumns;
import com.welsara.modules.customer.data.entity.CustomerData;
import com.welsara.modules.customer.data.entity.data.NewRelationOther;

public class NewRelationInfoColumns extends BaseCustomerDataColumns<NewRelationOther> {

    public static NewRelationInfoColumns INSTANCE = new NewRelationInfoColumns();

    public static final String CONTENT_ITEM_TYPE = "new_relation_other";

    public static final String TABLE_SUB_NAME = "data-newRelation-other";

    public static final Uri CONTENT_URI = createUri(TABLE_SUB_NAME);

    /**
     * The remark lives in data1 on all three paths: createContentValues writes it there,
     * create(Cursor, ...) reads it back, and create(CustomerData) takes it from getData1.
     */
    public static final String REMARK = "data1";

    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public ContentValues createContentValues(NewRelationOther data) {
        ContentValues cv = new ContentValues();
        createContentValues(cv, data);
        // Written after the inherited helper, so the row is stored with this type string even if
        // that helper also set mimetype.
        cv.put("mimetype", CONTENT_ITEM_TYPE);
        cv.put(REMARK, data.getRemark());

        return cv;
    }

    @Override
    public NewRelationOther create(Cursor cursor) {
        NewRelationOther other = new NewRelationOther();
        return create(cursor, other);
    }

    @Override
    public NewRelationOther create(Cursor cursor, NewRelationOther other) {
        createEntityFromCursor(cursor, other);
        other.setRemark(cursor.getString(cursor.getColumnIndexOrThrow(REMARK)));
        return other;
    }

    @Override
    public NewRelationOther create(CustomerData data) {
        NewRelationOther other = new NewRelationOther();
        create(other, data);
        other.setRemark(data.getData1());
        return other;
    }

    @Override
    public String getMimeType() {
        return CONTENT_ITEM_TYPE;
    }

    @Override
    protected String getSubName() {
        return TABLE_SUB_NAME;
    }
}
