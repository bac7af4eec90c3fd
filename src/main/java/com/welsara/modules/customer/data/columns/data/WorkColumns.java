/*
 * Maps a work-history record between its Work entity and the shared numbered data columns of the
 * customer data store, and builds it back from a cursor row or from a CustomerData object. The
 * single INSTANCE carries the content URI and mime type. In each direction the inherited base
 * handles the common fields first, and the work-specific fields are filled in after it.
 */
package com.welsara.modules.customer.data.columns.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.modules.customer.data.columns.BaseCustomerDataColumns;
import com.welsara.modules.customer.data.entity.CustomerData;
import com.welsara.modules.customer.data.entity.data.Work;

/**
 * 工作信息数据列定义
 */
public class WorkColumns extends BaseCustomerDataColumns<Work>{
	   /**
	    * Passed to createUri to build CONTENT_URI and also returned by getSubName, so both stay in
	    * step.
	    */
	   public static final String TABLE_SUB_NAME = "data-work";
	   
	   /**
	    * Each work field lives in one of the shared numbered columns, and ZodiacColumns reuses
	    * data1 and data2 for other values, so rows are told apart only by their mimetype column.
	    */
	   public static final String PERIOD_START_TIME = "data1";
	   public static final String PERIOD_END_TIME = "data2";
	   public static final String COMPANY = "data3";
	   public static final String POSITION = "data4";
	   public static final String DESC = "data5";
	   public static final String REMARK = "data6";

	   public static final Uri CONTENT_URI = createUri(TABLE_SUB_NAME);

	   public static final String CONTENT_ITEM_TYPE = "wrok";

	   private WorkColumns(){}
	   
	   public static WorkColumns INSTANCE = new WorkColumns();

	   @Override
	   protected String getSubName() {
	       return TABLE_SUB_NAME;
	   }
	   
	   @Override
	   public Uri getContentUri() {
	       return CONTENT_URI;
	   }

	   public ContentValues createContentValues(Work entity){
		   ContentValues values = new ContentValues();
		   // The base columns are filled first, so any key put afterwards with the same name
		   // overwrites the base value.
		   createContentValues(values, entity);

		   values.put("mimetype", CONTENT_ITEM_TYPE);
		   values.put(PERIOD_START_TIME, entity.getPeriodStartTime());
		   values.put(PERIOD_END_TIME, entity.getPeriodEndTime());
		   values.put(COMPANY, entity.getCompany());
		   values.put(POSITION, entity.getPosition());
		   values.put(DESC, entity.getDesc());
		   values.put(REMARK, entity.getRemark());

		   return values;
	   }

	   public Work create(Cursor cursor){
		   return create(cursor, new Work());
	   }

	   public Work create(Cursor cursor, Work entity){
		   super.createEntityFromCursor(cursor, entity);

		   // The two period times are read as longs and the text fields as strings;
		   // getColumnIndexOrThrow throws IllegalArgumentException if the cursor lacks any of
		   // these columns.
		   entity.setPeriodStartTime(cursor.getLong(cursor.getColumnIndexOrThrow(PERIOD_START_TIME)));
		   entity.setPeriodEndTime(cursor.getLong(cursor.getColumnIndexOrThrow(PERIOD_END_TIME)));
		   entity.setCompany(cursor.getString(cursor.getColumnIndexOrThrow(COMPANY)));
		   entity.setPosition(cursor.getString(cursor.getColumnIndexOrThrow(POSITION)));
		   entity.setDesc(cursor.getString(cursor.getColumnIndexOrThrow(DESC)));
		   entity.setRemark(cursor.getString(cursor.getColumnIndexOrThrow(REMARK)));

		   return entity;
	   }
	   
	   public Work create(CustomerData customerData){
	       Work work = new Work();
	       super.create(work, customerData);
	       
	       // The period times go through the inherited toLong, while the other four values are
	       // copied unchanged.
	       work.setPeriodStartTime(toLong(customerData.getData1()));
	       work.setPeriodEndTime(toLong(customerData.getData2()));
	       work.setCompany(customerData.getData3());
	       work.setPosition(customerData.getData4());
	       work.setDesc(customerData.getData5());
	       work.setRemark(customerData.getData6());
	       
	       return work;
	   }

	@Override
	public String getMimeType() {
		return CONTENT_ITEM_TYPE;
	}

}
