/*
 * Serves the current user's live customers, each with its phone numbers joined into one
 * comma-separated field, and offers two static helpers that search them. The provider-side query
 * builds a grouped select over customer and customer_data and passes it to the database proxy as a
 * derived table named customer, together with the caller's projection, selection and sort order.
 * The helpers build a LIKE clause from the search text, query URI through the ContentResolver, and
 * map the cursor either to one ContactEntity per customer or to a map from each phone number to a
 * GroupContactEntity.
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

public class CustomerPhoneQuery implements ProviderQuery {

    protected static Uri buildUri(String b) {
        return Uri.withAppendedPath(CustomerColumns.CONTENT_URI, b);
    }

    private static final String PATH = "customer_phone";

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
        StringBuffer sb = new StringBuffer();
        // Unlike the customer_phone_filter path, no call_record condition is applied here, so
        // call-record customers are included. Both group_concat columns carry the same
        // comma-joined numbers: concat_phone is read into the entities, phone_lookup is what digit
        // searches match.
        sb.append("select customer.name, customer.id," +
                "customer._id,customer.customer_type,customer.creating_way,customer.sort_key," +
                "group_concat(customer_data.data1, ',') concat_phone,group_concat(customer_data.data1, ',') phone_lookup ");
        sb.append("from customer ");
        // Keeping the mimetype and delete_flag tests in the ON clause, not in WHERE, keeps
        // phoneless customers in the result with NULL phone columns.
        sb.append("left join customer_data on customer.id = customer_data.customer_id " +
                "and customer_data.mimetype = 'phone' and customer_data.delete_flag = 0 ");
        sb.append("where customer.delete_flag = 0 and customer.user_id = "+BaseApplication.getInstance().getCurrentUserId()+" ");
        sb.append("group by customer.id ");
        sb.append("order by lower(customer.sort_key) asc");
        // The wrapping parentheses and alias let the helpers' selections name phone_lookup and
        // sort_key, which exist only as columns of this select.
        sb.insert(0, "(");
        sb.append(") customer");
        return databaseProxy.query(sb.toString(),projection,selection,selectionArgs,null,null,sortOrder);
    }

    public static List<ContactEntity> query(Context context, String search) {
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(search)) {
            // A digits-only search such as "139" goes to phone_lookup; text such as "li" goes to
            // sort_key through the pinyin pattern.
            String numberField = TextUtils.isDigitsOnly(search) ? "phone_lookup" : "sort_key";
            search = PinyinHelper.getPinyinSearchRegExp(search.toLowerCase(Locale.getDefault()), "%", true).replace("'", "''");
            // %% yields a literal %, giving upper(field) like upper('%' + pattern), a
            // case-insensitive match that may start anywhere; quotes in the pattern were doubled
            // because it sits inside a SQL literal.
            sb.append(String.format(Locale.getDefault(),"upper(%s) like upper('%%%s')", numberField, search));
        }
        Cursor cursor = context.getContentResolver().query(URI, null, sb.toString(), null, null);
        List<ContactEntity> list = new ArrayList<ContactEntity>();
        // A null cursor gives an empty list instead of an exception; an empty cursor gives one
        // too, since moveToFirst returns false.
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

    /**
     * Returns an empty map for a null cursor; customers whose joined numbers are null or empty, as
     * phoneless customers are, add no entries.
     */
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
                        // Each number split from the list, e.g. "111,222", gets its own entity
                        // repeating the customer's id, type, name and creating way.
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
                            // Keys are single numbers, so when two customers share one, the later
                            // row's entity replaces the earlier.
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
