/*
 * Serves the current user's live customers, minus those flagged as call records, with their phone
 * numbers joined into one field, and offers two static helpers that search them by text. The
 * provider-side query builds a grouped SQL select over customer and customer_data, wraps it as a
 * derived table named customer, and hands it to the database proxy with the caller's projection,
 * selection and sort order. Both helpers turn the search into a LIKE clause on that table's
 * phone_lookup or sort_key alias, query URI through the ContentResolver, and map the cursor either
 * to one entity per customer or to one entity per phone number.
 */
package com.welsara.modules.customer.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.provider.ProviderQuery;
import com.welsara.base.util.PinyinHelper;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.model.ContactEntity;
import com.welsara.modules.smscenter.data.GroupContactEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CustomerPhoneFilterQuery implements ProviderQuery {

    protected static Uri buildUri(String b) {
        return Uri.withAppendedPath(CustomerColumns.CONTENT_URI, b);
    }

    private static final String PATH = "customer_phone_filter";

    public static final Uri URI = buildUri(PATH);

    @Override
    public String getPath() {
        return PATH;
    }

    @Override
    public String getTable() {
        return "customer";
    }

    @Override
    public Cursor query(Uri uri, String table, DatabaseProxy databaseProxy, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The select is wrapped as (select ...) customer, so the selections written by the helpers
        // can name its aliases phone_lookup and sort_key, which exist only in this derived table.
        StringBuffer sb = new StringBuffer();
        // concat_phone and phone_lookup hold the same comma-joined numbers; through the left join
        // a customer with no live phone row still appears, with both columns NULL.
        sb.append("select customer.name, customer.id," +
                "customer._id,customer.customer_type,customer.creating_way,group_concat(customer_data.data1, ',') concat_phone," +
                "customer.sort_key,group_concat(customer_data.data1, ',') phone_lookup ");
        sb.append("from customer ");
        sb.append("left join customer_data on customer.id = customer_data.customer_id " +
                "and customer_data.mimetype = 'phone' and customer_data.delete_flag = 0 ");
        sb.append("where customer.delete_flag = 0 and customer.user_id = "+BaseApplication.getInstance().getCurrentUserId()+" ");
        // Drops customers with call_record = 1; because a comparison with NULL is never true in
        // SQL, customers whose call_record is NULL are dropped as well.
        sb.append("and customer.call_record !=1 ");
        // Collapses the one row per phone that the join yields into one row per customer, which
        // group_concat needs in order to build the list.
        sb.append("group by customer.id ");
        sb.append("order by lower(customer.sort_key) asc");
        sb.insert(0, "(");
        sb.append(") customer");
        return databaseProxy.query(sb.toString(),projection,selection,selectionArgs,null,null,sortOrder);
    }



    public static List<ContactEntity> query(Context context, String search) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(search)) {
            // Digits-only text, e.g. "138", is matched against the joined phone numbers; any other
            // text, e.g. "zh", is matched against sort_key.
            String numberField = TextUtils.isDigitsOnly(search) ? "phone_lookup" : "sort_key";
            search = PinyinHelper.getPinyinSearchRegExp(search.toLowerCase(Locale.getDefault()), "%", true).replace("'", "''");
            // Quotes were doubled above because the pattern is pasted into a SQL literal; the
            // format's %% gives a literal %, so the clause reads upper(field) like upper('%' +
            // pattern) and the match may start anywhere in the column, case-insensitively.
            sb.append(String.format(Locale.getDefault(),"upper(%s) like upper('%%%s')", numberField, search));
        }
        Cursor cursor = context.getContentResolver().query(URI, null, sb.toString(), null, null);
        List<ContactEntity> list = new ArrayList<ContactEntity>();
        if (cursor == null) {
            return list;
        }
        try {
            // Indexes are resolved once per cursor; getColumnIndexOrThrow throws if an alias in
            // the SQL above is renamed, and the finally block still closes the cursor.
            if (cursor.moveToFirst()) {
                int name = cursor.getColumnIndexOrThrow("name");
                int id = cursor.getColumnIndexOrThrow("id");
                int customerType = cursor.getColumnIndexOrThrow("customer_type");
                int customerTableId = cursor.getColumnIndexOrThrow("_id");
                int creatingWay = cursor.getColumnIndexOrThrow("creating_way");
                int concatPhone = cursor.getColumnIndexOrThrow("concat_phone");
                do {
                    ContactEntity entity = new ContactEntity();
                    entity.setRawId(cursor.getInt(id));
                    entity.setCustomerType(cursor.getInt(customerType));
                    entity.setCustomerTableId(cursor.getInt(customerTableId));
                    entity.setName(cursor.getString(name));
                    entity.setConcatNumber(cursor.getString(concatPhone));
                    entity.setCreatingWay(Customer.CreatingWay.fromCode(cursor.getInt(creatingWay)));
                    list.add(entity);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public static HashMap<String, GroupContactEntity> queryHaspMap(Context context, String search) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(search)) {
            String numberField = TextUtils.isDigitsOnly(search) ? "phone_lookup" : "sort_key";
            search = PinyinHelper.getPinyinSearchRegExp(search.toLowerCase(Locale.getDefault()), "%", true).replace("'", "''");
            sb.append(String.format(Locale.getDefault(),"upper(%s) like upper('%%%s')", numberField, search));
        }
        Cursor cursor = context.getContentResolver().query(URI, null, sb.toString(), null, null);
        HashMap<String, GroupContactEntity> list = new HashMap<String, GroupContactEntity>();
        if (cursor == null) {
            return list;
        }
        try {
            if (cursor.moveToFirst()) {
                int name = cursor.getColumnIndexOrThrow("name");
                int id = cursor.getColumnIndexOrThrow("id");
                int customerType = cursor.getColumnIndexOrThrow("customer_type");
                int customerTableId = cursor.getColumnIndexOrThrow("_id");
                int creatingWay = cursor.getColumnIndexOrThrow("creating_way");
                int concatPhone = cursor.getColumnIndexOrThrow("concat_phone");
                do {
                    String phone=cursor.getString(concatPhone);
                    if(!TextUtil.isEmpty(phone)){
                        int tempId = cursor.getInt(id);
                        int tempCustomerType = cursor.getInt(customerType);
                        int tempCustomerTableId = cursor.getInt(customerTableId);
                        String tempName=cursor.getString(name);
                        // Splits on the comma that group_concat joined with, so "111,222" yields
                        // two entities that share the customer's other fields.
                        String[] phones=phone.split(",");
                        Customer.CreatingWay tempCreatingWay=Customer.CreatingWay.fromCode(cursor.getInt(creatingWay));
                        for (String s:phones) {
                            GroupContactEntity entity = new GroupContactEntity();
                            entity.setRawId(tempId);
                            entity.setCustomerType(tempCustomerType);
                            entity.setCustomerTableId(tempCustomerTableId);
                            entity.setName(tempName);
                            entity.setConcatNumber(s);
                            entity.setCreatingWay(tempCreatingWay);
                            // A number held by two customers maps only to the entity from the
                            // later row, since put replaces the earlier value.
                            list.put(s,entity);
                        }
                    }

                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
