/*
 * Maps CardInfo entities to rows of the cardinfo table and back, and supplies the table name,
 * content URI and item MIME type through the ColumnsType overrides. getCreateTableSql builds the
 * table DDL from base-class helpers plus the twenty columns declared here. createContentValues
 * writes an entity into ContentValues, and create reads the cursor's current row into an entity.
 * Both directions name every column by its constant, so adding a column means touching the
 * constants, the SQL and both mapping methods.
 */
package com.welsara.modules.cardscanning.data.columns;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.cardscanning.data.entity.CardInfo;

public class CardInfoColumns extends ColumnsType<CardInfo> {
    public static final String CONTENT_TYPE = "vnd.android.cursor.item/vnd.base.cardinfo";
    public static final String TABLE_NAME = "cardinfo";// 名片表
    public static final Uri CONTENT_URI = Uri
            .parse("content://com.cyrofen.baoyi.provider/cardinfo");
    /**
     * Single shared instance; CardScanningConfig passes it to DBTableConfig when registering the
     * table.
     */
    public static final CardInfoColumns INSTANCE = new CardInfoColumns();

    /*********************************************** 数据对应的表字段 *****************************************************************/
    public static final String COLUMN_CRAD_UUID = "carduuid"; // 1.该名片的UUID
    public static final String COLUMN_NAME = "name"; // 2.姓名
    public static final String COLUMN_DUTY = "duty"; // 3.职务
    public static final String COLUMN_MOBILE1 = "mobile1"; // 4.手机号码
    public static final String COLUMN_MOBILE2 = "mobile2"; // 5.手机号码2
    public static final String COLUMN_EMAIL = "email"; // 6.邮箱
    public static final String COLUMN_TEL1 = "tel1"; // 7.座机号码1
    public static final String COLUMN_TEL2 = "tel2"; // 8.座机号码2
    public static final String COLUMN_FAX = "fax"; // 9.传真
    public static final String COLUMN_CNAME = "cname"; // 10.公司名称
    public static final String COLUMN_ADDRESS = "address"; // 11.公司地址
    public static final String COLUMN_WEBSITE = "website"; // 12.公司网站
    public static final String COLUMN_LOGO = "logo"; // 13.LOGO图片
    public static final String COLUMN_CREATE_TIME = "create_time"; // 14.创建时间
    public static final String COLUMN_UPDATE_TIME = "update_time"; // 15.更新时间
    public static final String COLUMN_FIELDS = "fields"; // 16.字段
    public static final String COLUMN_AUDIT = "audit"; // 17.审核
    public static final String COLUMN_FLAG = "flag"; // 18.标记
    /**
     * Holds the integer code of CardInfo.CardStatusType: it is written from
     * getCardStatusType().code and read back through CardStatusType.fromCode.
     */
    public static final String COLUMN_UPLOAD_PICTURE = "uploadPicture"; // 19.图片上传状态
    /**
     * CardScanningConfig uses this column as the key for the table's "customer" association.
     */
    public static final String COLUMN_CUSTOMER_ID = "customerId"; // 20.客户ID
    /*********************************************** 创建表 *****************************************************************/
    @Override
    public String getCreateTableSql() {
        // Each column name is followed by its type, and the literal fragments carry their own
        // trailing comma. uploadPicture comes before flag here although the constants list it
        // after; this is harmless because both mapping methods address columns by name.
        return CREATE_TABLE_START(TABLE_NAME)
                + COLUMN_CRAD_UUID + " varchar(64)," + COLUMN_NAME + VARCHAR(16)
                + COLUMN_DUTY + VARCHAR(16) + COLUMN_MOBILE1 + VARCHAR(11)
                + COLUMN_MOBILE2 + VARCHAR(11) + COLUMN_EMAIL + VARCHAR(32)
                + COLUMN_TEL1 + VARCHAR(13) + COLUMN_TEL2 + VARCHAR(13)
                + COLUMN_FAX + VARCHAR(13) + COLUMN_CNAME + " varchar(64),"+ COLUMN_ADDRESS
                + " varchar(255)," + COLUMN_WEBSITE + " varchar(64)," + COLUMN_LOGO + " varchar(64),"+
                COLUMN_CREATE_TIME + " long," + COLUMN_UPDATE_TIME
                + " long," + COLUMN_FIELDS + VARCHAR(10)  + COLUMN_AUDIT + " integer,"+ COLUMN_UPLOAD_PICTURE
                + " integer," + COLUMN_FLAG + " integer," + COLUMN_CUSTOMER_ID
                + " integer," + END(true);
    }

    @Override
    public String getTable() {
        return TABLE_NAME;
    }

    @Override
    public Uri getContentUri() {
        return CONTENT_URI;
    }

    @Override
    public CardInfo create(Cursor cursor) {
        // Passes a null reuse, so the two-argument create always allocates a new CardInfo.
        return this.create(cursor, null);
    }

    @Override
    public ContentValues createContentValues(CardInfo entity) {
        // A null entity throws NullPointerException on the first getter, and a null card status
        // type throws when its code is read.
        final ContentValues values = new ContentValues();
        values.put(COLUMN_CRAD_UUID, entity.getCarduuid());
        values.put(COLUMN_NAME, entity.getName());
        values.put(COLUMN_DUTY, entity.getDuty());
        values.put(COLUMN_MOBILE1, entity.getMobile1());
        values.put(COLUMN_MOBILE2, entity.getMobile2());
        values.put(COLUMN_EMAIL, entity.getEmail());
        values.put(COLUMN_TEL1, entity.getTel1());
        values.put(COLUMN_TEL2, entity.getTel2());
        values.put(COLUMN_FAX, entity.getFax());
        values.put(COLUMN_CNAME, entity.getCname());
        values.put(COLUMN_ADDRESS, entity.getAddress());
        values.put(COLUMN_WEBSITE, entity.getWebsite());
        values.put(COLUMN_LOGO, entity.getLogo());
        values.put(COLUMN_CREATE_TIME, entity.getUpCreatetime());
        values.put(COLUMN_UPDATE_TIME, entity.getUpUpdatetime());
        values.put(COLUMN_FIELDS, entity.getFields());
        values.put(COLUMN_AUDIT, entity.getAudit());
        values.put(COLUMN_FLAG, entity.getFlag());
        values.put(COLUMN_UPLOAD_PICTURE, entity.getCardStatusType().code);
        values.put(COLUMN_CUSTOMER_ID, entity.getCustomerId());
        // The base-class call runs after all the column puts, so any key it also writes replaces
        // the value set above, since ContentValues.put overwrites.
        createContentValues(values, entity);
        return values;
    }

    @Override
    public CardInfo create(Cursor cursor, CardInfo reuse) {
        // Passing an existing CardInfo lets a caller walking a cursor refill one object per row
        // instead of allocating one per row.
        if (reuse == null) {
            reuse = new CardInfo();
        }

        // The base-class fill runs first, then the named columns. getColumnIndexOrThrow throws
        // IllegalArgumentException for any column missing from the cursor, so the query projection
        // must include all twenty columns declared here.
        createEntityFromCursor(cursor, reuse);
        reuse.setCarduuid(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CRAD_UUID)));
        reuse.setName(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME)));
        reuse.setDuty(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_DUTY)));
        reuse.setMobile1(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MOBILE1)));
        reuse.setMobile2(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_MOBILE2)));
        reuse.setEmail(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_EMAIL)));
        reuse.setTel1(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TEL1)));
        reuse.setTel2(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TEL2)));
        reuse.setFax(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FAX)));
        reuse.setCname(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CNAME)));
        reuse.setAddress(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_ADDRESS)));
        reuse.setWebsite(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_WEBSITE)));
        reuse.setLogo(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_LOGO)));
        reuse.setUpCreatetime(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_CREATE_TIME)));
        reuse.setUpUpdatetime(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_UPDATE_TIME)));
        reuse.setFields(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_FIELDS)));
        reuse.setAudit(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_AUDIT)));
        reuse.setFlag(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_FLAG)));
        // The stored integer is turned back into the enum through fromCode, matching the code
        // written in createContentValues.
        reuse.setCardStatusType(CardInfo.CardStatusType.fromCode(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_UPLOAD_PICTURE))));
        reuse.setCustomerId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CUSTOMER_ID)));
        return reuse;
    }

    @Override
    public String getType() {
        return CONTENT_TYPE;
    }
}
