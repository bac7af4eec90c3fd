/*
 * Converts a zodiac-and-constellation record between its Zodiac entity and the first two shared
 * data columns. It follows the same pattern as the other column definitions: a single INSTANCE,
 * with the base fields filled first and then the two specific values. Both values are ints on the
 * entity, but they are written as text and read back through the inherited toInt.
 */
package com.welsara.modules.customer.data.columns.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.modules.customer.data.columns.BaseCustomerDataColumns;
import com.welsara.modules.customer.data.entity.CustomerData;
import com.welsara.modules.customer.data.entity.data.Zodiac;

/**
 * 生肖、星座信息数据列定义
 */
public class ZodiacColumns extends BaseCustomerDataColumns<Zodiac>{
	   public static final String TABLE_SUB_NAME = "data-zodiac";
	   
	   /**
	    * Zodiac and constellation share data1 and data2 with other record kinds; the mimetype
	    * column tells them apart.
	    */
	   public static final String ZODIAC = "data1";
	   public static final String CONSTELLATION = "data2";
	   public static final Uri CONTENT_URI = createUri(TABLE_SUB_NAME);
	   public static final String CONTENT_ITEM_TYPE = "zodiac";
	   
	   private ZodiacColumns(){}
	   
	   public static ZodiacColumns INSTANCE = new ZodiacColumns();
	   
	   @Override
	   protected String getSubName() {
	       return TABLE_SUB_NAME;
	   }

	   @Override
       public Uri getContentUri() {
           return CONTENT_URI;
       }
	   
	   public ContentValues createContentValues(Zodiac zodiac) {
	       ContentValues values = new ContentValues();
	       createContentValues(values, zodiac);
	       
	       values.put("mimetype", CONTENT_ITEM_TYPE);
	       // String.valueOf writes each int as its decimal text, so a zodiac of 7 is stored as
	       // "7".
	       values.put(ZODIAC, String.valueOf(zodiac.getZodiac()));
	       values.put(CONSTELLATION, String.valueOf(zodiac.getConstellation()));
	       
	       return values;
	   }
	   
	   public Zodiac create(Cursor cursor) {
	       return create(cursor, new Zodiac());
	   }
	   
	   public Zodiac create(Cursor cursor, Zodiac zodiac) {
	       createEntityFromCursor(cursor, zodiac);
	       
	       // Both columns are read as strings and turned back into ints by toInt, mirroring the
	       // String.valueOf used when writing.
	       String zodiacStr = cursor.getString(cursor.getColumnIndexOrThrow(ZODIAC));
	       zodiac.setZodiac(toInt(zodiacStr));
	       
	       String constellationStr = cursor.getString(cursor.getColumnIndexOrThrow(CONSTELLATION));
	       zodiac.setConstellation(toInt(constellationStr));
	       
	       return zodiac;
	   }
	   
	   public Zodiac create(CustomerData customerData) {
	       Zodiac zodiac = new Zodiac();
	       super.create(zodiac, customerData);
	       zodiac.setZodiac(toInt(customerData.getData1()));
	       zodiac.setConstellation(toInt(customerData.getData2()));
	       return zodiac;
	   }

	@Override
	public String getMimeType() {
		return CONTENT_ITEM_TYPE;
	}
}
