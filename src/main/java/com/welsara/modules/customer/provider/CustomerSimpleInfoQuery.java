/*
 * Reads customers into CustomerSimpleInfo models with company name and avatar document, and is the
 * base for the other customer list queries. The static query, queryPerson and queryOne helpers
 * wrap a query object in a ProviderQuery.QueryMapper, so each cursor row is filled by that
 * object's create. Subclasses that override create can therefore add their own columns. Each
 * extend method calls super first and then appends joins, columns or sort keys, so subclass SQL
 * builds on this one.
 */
package com.welsara.modules.customer.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.provider.ProviderQuery;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.entity.IPerson;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.cyrofen.baoyi.R;

import java.util.List;

public class CustomerSimpleInfoQuery extends CustomerBaseQuery {

	private static final String PATH = "simple-raw";

	public static final Uri URI = buildUri(PATH);

	/**
	 * Returns one model per row: createInstance makes an empty CustomerSimpleInfo and the given
	 * query object fills it.
	 */
	public static List<CustomerSimpleInfo> query(Context context, Uri uri,
			String where, String[] whereArgs, String order,
			final CustomerSimpleInfoQuery query) {
		
		return query(context, uri, where, whereArgs, order,
				new ProviderQuery.QueryMapper<CustomerSimpleInfo>() {

					@Override
					public CustomerSimpleInfo createInstance() {
						return new CustomerSimpleInfo();
					}

					@Override
					public void create(Cursor cursor,
							CustomerSimpleInfo customerSimpleInfo) {
						query.create(cursor, customerSimpleInfo);
					}
				});
	}

	/**
	 * Same as query but limited to customer_type 10. where must be non-null, because string
	 * concatenation would otherwise produce the text "null and customer_type = 10".
	 */
	public static List<CustomerSimpleInfo> queryPerson(Context context,
			Uri uri, String where, String[] whereArgs, String order,
			final CustomerSimpleInfoQuery query) {

		return query(context, uri, where + " and customer_type = 10 ", whereArgs, order,
				new ProviderQuery.QueryMapper<CustomerSimpleInfo>() {

					@Override
					public CustomerSimpleInfo createInstance() {
						return new CustomerSimpleInfo();
					}

					@Override
					public void create(Cursor cursor,
							CustomerSimpleInfo customerSimpleInfo) {
						query.create(cursor, customerSimpleInfo);
					}
				});
	}

	/**
	 * Overload without a sort order.
	 */
	public static CustomerSimpleInfo queryOne(Context context, Uri uri,
			String where, String[] whereArgs, CustomerSimpleInfoQuery query) {
		return queryOne(context, uri, where, whereArgs, null, query);
	}

	public static CustomerSimpleInfo queryOne(Context context, Uri uri,
			String where, String[] whereArgs, String order,
			final CustomerSimpleInfoQuery query) {
		
		return queryOne(context, uri, where, whereArgs, order,
				new ProviderQuery.QueryMapper<CustomerSimpleInfo>() {

					@Override
					public CustomerSimpleInfo createInstance() {
						return new CustomerSimpleInfo();
					}

					@Override
					public void create(Cursor cursor,
							CustomerSimpleInfo customerSimpleInfo) {
						query.create(cursor, customerSimpleInfo);
					}
				});
	}

	@Override
	public void extendSelect(StringBuffer sb) {
		super.extendSelect(sb);

		sb.append(", company.name company_name ");
		sb.append(", header.name document_name ");// 头像的文件名称
		sb.append(", header.store_path document_path ");// 头像的存放路径
	}

	@Override
	public void extendFrom(StringBuffer sb) {
		super.extendFrom(sb);

		// Self-join to the company record. A customer whose company_id is 0 or whose company is
		// deleted gets a null company_name.
		sb.append("left join customer company on company.id = customer.company_id and company.delete_flag = 0 and company.id != 0 ");
		// Joins non-deleted documents with assoc_type 10. A customer with several such documents
		// yields several rows from this left join.
		sb.append("left join document header on customer.id = header.assoc_id and header.assoc_type = " + 10
				+ " and header.delete_flag = 0 ");
	}

	@Override
	public void extendOrder(StringBuffer sb) {
		super.extendOrder(sb);

		// Case-insensitive sort by sort_key, placed after any inherited sort keys.
		sb.append(", lower(customer.sort_key) asc");
	}

	@Override
	public String getPath() {
		return PATH;
	}

	public void create(Cursor cursor, CustomerSimpleInfo data) {
		super.create(cursor, data);

		// A fallback drawable is set only when no head portrait exists: the company icon for
		// companies, otherwise the icon for the gender code.
		if (data.getHeadPortrait() == null) {
			if (data.getCustomerType() == CustomerType.Company) {
				data.setHeadPortraitRes(R.drawable.ic_company_head_portrait);
			} else {
				data.setHeadPortraitRes(IPerson.PersonGender.fromCode(data.getGender()).genderRes);
			}
		}
		// These column names are the aliases added in extendSelect.
		data.setAvatar(cursor.getString(cursor.getColumnIndexOrThrow("document_name")));
		data.setAvatar_path(cursor.getString(
				cursor.getColumnIndexOrThrow("document_path")));
		data.setCompanyName(cursor.getString(cursor.getColumnIndexOrThrow("company_name")));
	}

	public static CustomerSimpleInfo queryCustomerSimpleInfo(Context context, int customerId) {
		// Matches customer._id, with the id passed as a bound argument.
		return queryOne(context, URI, "customer._id = ?", new String[]{String.valueOf(customerId)}, 
				new CustomerSimpleInfoQuery());
	}
}
