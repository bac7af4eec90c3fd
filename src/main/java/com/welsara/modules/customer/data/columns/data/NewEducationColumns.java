/*
 * Converts a NewEducationOther record to and from a generic customer data row. The record's ten
 * text fields sit in slots data1 to data10, and the "mimetype" column holds "education_other".
 * createContentValues builds the row for writing. create(Cursor) and create(CustomerData) rebuild
 * the record from a query result or from an already loaded row, and both map each slot to the same
 * field. Every method first hands the object to an inherited helper and only then sets the typed
 * fields.
 */
package com.welsara.modules.customer.data.columns.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.modules.customer.data.columns.BaseCustomerDataColumns;
import com.welsara.modules.customer.data.entity.CustomerData;
import com.welsara.modules.customer.data.entity.data.NewEducationOther;

/**
 * Description: 高等教育信息的工具类
 */
public class NewEducationColumns extends BaseCustomerDataColumns<NewEducationOther> {

    /**
     * Static fields initialise in textual order, so this instance is built before CONTENT_URI is
     * assigned. A getContentUri call made while the constructor runs would see null.
     */
    public static NewEducationColumns INSTANCE = new NewEducationColumns();

    /**
     * Used both to build CONTENT_URI and as the getSubName result, so the two always agree.
     */
    public static final String TABLE_SUB_NAME = "data-newEducation-other";

    public static final Uri CONTENT_URI = createUri(TABLE_SUB_NAME);

    /**
     * createContentValues writes this into the "mimetype" column and getMimeType returns it. The
     * other column classes reuse the same dataN slots with their own type strings.
     */
    public static final String CONTENT_ITEM_TYPE = "education_other";

    /** 中学学校的名字 */
    public static final String SENIORSCHOOLNAME = "data1";

    /** 中学入学时间 */
    public static final String SENIORSTARTDATE = "data2";

    /** 中学毕业时间 */
    public static final String SENIORENDDATE = "data3";

    /** 大学学校的名字 */
    public static final String UNIVERSITY = "data4";

    /** 大学学校的名字 */
    public static final String UNIVERSITYNAME = "data5";

    /** 大学入学时间 */
    public static final String UNIVERSITYSTARTDATE = "data6";

    /** 大学毕业时间 */
    public static final String UNIVERSITYENDDATE = "data7";

    /** 大学毕业后从事的职业 */
    public static final String CAREDEGREE = "data8";

    /** 字段有没有参军的按钮状态 */
    public static final String ARMY = "data9";

    public static final String REMARK = "data10";

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    protected String getSubName() {
        return TABLE_SUB_NAME;
    }

    /**
     * ContentValues.put replaces an existing key. The mimetype and field values are put after the
     * inherited helper runs, so they win over anything it set under the same keys.
     */
    @Override
    public ContentValues createContentValues(NewEducationOther neweducation) {
        ContentValues values = new ContentValues();
        createContentValues(values, neweducation);
        values.put("mimetype", CONTENT_ITEM_TYPE);
        // A null field is stored as SQL NULL, and create(Cursor) reads it back as null.
        values.put(SENIORSCHOOLNAME, neweducation.getSeniorSchoolName());
        values.put(SENIORSTARTDATE, neweducation.getSeniorStartDate());
        values.put(SENIORENDDATE, neweducation.getSeniorEndDate());
        values.put(UNIVERSITY, neweducation.getUniversity());
        values.put(UNIVERSITYNAME, neweducation.getUniversityName());
        values.put(UNIVERSITYSTARTDATE, neweducation.getUniversityStartDate());
        values.put(UNIVERSITYENDDATE, neweducation.getUniversityEndDate());
        values.put(CAREDEGREE, neweducation.getCareDegree());
        values.put(ARMY, neweducation.getArmy());
        values.put(REMARK, neweducation.getRemark());
        return values;
    }

    @Override
    public NewEducationOther create(Cursor cursor) {
        return create(cursor, new NewEducationOther());
    }

    /**
     * Fills the given object in place and returns it, so one instance can be reused across rows.
     * getColumnIndexOrThrow throws IllegalArgumentException when a column is absent, so the query
     * must select all ten slots and the cursor must be positioned on a row.
     */
    @Override
    public NewEducationOther create(Cursor cursor, NewEducationOther newEducation) {
        createEntityFromCursor(cursor, newEducation);
        newEducation.setSeniorSchoolName(cursor.getString(cursor.getColumnIndexOrThrow(SENIORSCHOOLNAME)));
        newEducation.setSeniorStartDate(cursor.getString(cursor.getColumnIndexOrThrow(SENIORSTARTDATE)));
        newEducation.setSeniorEndDate(cursor.getString(cursor.getColumnIndexOrThrow(SENIORENDDATE)));
        newEducation.setUniversity(cursor.getString(cursor.getColumnIndexOrThrow(UNIVERSITY)));
        newEducation.setUniversityName(cursor.getString(cursor.getColumnIndexOrThrow(UNIVERSITYNAME)));
        newEducation.setUniversityStartDate(cursor.getString(cursor.getColumnIndexOrThrow(UNIVERSITYSTARTDATE)));
        newEducation.setUniversityEndDate(cursor.getString(cursor.getColumnIndexOrThrow(UNIVERSITYENDDATE)));
        newEducation.setCareDegree(cursor.getString(cursor.getColumnIndexOrThrow(CAREDEGREE)));
        newEducation.setArmy(cursor.getString(cursor.getColumnIndexOrThrow(ARMY)));
        newEducation.setRemark(cursor.getString(cursor.getColumnIndexOrThrow(REMARK)));
        return newEducation;
    }

    /**
     * Mirrors the Cursor path slot for slot. For example, getData5 feeds setUniversityName just as
     * column data5 does, so a record comes out the same whichever source builds it.
     */
    @Override
    public NewEducationOther create(CustomerData customerData) {
        NewEducationOther newEducation = new NewEducationOther();
        create(newEducation, customerData);
        newEducation.setSeniorSchoolName(customerData.getData1());
        newEducation.setSeniorStartDate(customerData.getData2());
        newEducation.setSeniorEndDate(customerData.getData3());
        newEducation.setUniversity(customerData.getData4());
        newEducation.setUniversityName(customerData.getData5());
        newEducation.setUniversityStartDate(customerData.getData6());
        newEducation.setUniversityEndDate(customerData.getData7());
        newEducation.setCareDegree(customerData.getData8());
        newEducation.setArmy(customerData.getData9());
        newEducation.setRemark(customerData.getData10());
        return newEducation;
    }

    @Override
    public String getMimeType() {
        return CONTENT_ITEM_TYPE;
    }


}
