/*
 * Does the same work as the state query for a different tag type: it groups customers by the value
 * of a customer-worth tag. The provider-side query(Uri, ...) builds a derived table named tags_ref
 * with each tag reference's value, the customer's name, one position, one short name and all phone
 * numbers joined by commas. The static query(Context) reads it through URIL, keeps only mobile
 * numbers and builds a FirstModel titled 价值. That model holds one SecondModel per tag value, and
 * each holds one ThirdModel per number.
 */
package com.welsara.modules.smscenter.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.provider.ProviderQuery;
import com.welsara.base.util.TelephoneUtil;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.smscenter.data.GroupContactEntity;
import com.welsara.modules.smscenter.ui.adapter.FirstModel;
import com.welsara.modules.smscenter.ui.adapter.SecondModel;
import com.welsara.modules.smscenter.ui.adapter.ThirdModel;
import com.welsara.modules.tags.data.columns.RefTagsColumns;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 以客户价值为分组查询客户
 */
public class RefTagWorthWithCustomerQuery implements ProviderQuery {
    private final static String PATH = "customer_worth_tag";
    /**
     * Built from PATH, the same segment getPath returns, so this is the URI the static query
     * reads.
     */
    public static final Uri URIL = buildUri(PATH);

    /**
     * Appends the segment to RefTagsColumns.CONTENT_URI, giving CONTENT_URI/customer_worth_tag.
     */
    protected static Uri buildUri(String lastPath) {
        return Uri.withAppendedPath(RefTagsColumns.CONTENT_URI, lastPath);
    }

    @Override
    public String getTable() {
        // The same name the wrapped SQL is aliased to at the end of query.
        return "tags_ref";
    }

    @Override
    public String getPath() {
        return PATH;
    }

    @Override
    public Cursor query(Uri uri, String primaryKey, DatabaseProxy proxy,
                        String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // The SELECT aliases (group_name, customer_id, name, postionname, shortname, concat_phone)
        // are the only column names the caller's projection, selection and sortOrder can use.
        StringBuffer sql = new StringBuffer();
        sql.append("select tags_ref.value as group_name,table1.id as customer_id,table1.name,table1.postionname,table2.shortname,table3.phones concat_phone ");
        sql.append("from tags_ref ");
        // Several organization rows for one customer are reduced to one position, so the tag
        // reference is not repeated.
        sql.append("left join " +
                "(select distinct id,name,v1.data2 postionname from customer left join " +
                "(select customer_id,min(data2) as data2 from customer_data where " +
                "customer_data.data2 is not null  and customer_data.mimetype = 'organization' and customer_data.delete_flag = 0 group by customer_id) " +
                "as v1 on v1.customer_id = customer.id) " +
                "as table1 on table1.id = tags_ref.refid ");
        // Several name rows are likewise reduced to one short name per customer.
        sql.append("left join " +
                "(select distinct id,name,v2.data5 shortname from customer left join " +
                "(select customer_id,min(data5) as data5 from customer_data where " +
                "customer_data.data5 is not null  and customer_data.mimetype = 'name' and customer_data.delete_flag = 0 group by customer_id) " +
                "as v2 on v2.customer_id = customer.id) " +
                "as table2 on table2.id = tags_ref.refid ");
        // All non-deleted phone numbers of a customer are kept and comma-joined; with none,
        // concat_phone is null for that reference.
        sql.append("left join " +
                "(select id,name,v3.phones from customer left join " +
                "(select customer_id,group_concat(data1,',') as phones from customer_data where " +
                "customer_data.data1 is not null and customer_data.mimetype = 'phone' and customer_data.delete_flag = 0 group by customer_id) " +
                "as v3 on v3.customer_id = customer.id) " +
                "as table3 on table3.id = tags_ref.refid ");
        // Restricts rows to live references of this one tag type; this value and min in place of
        // max are the only differences from the state query's SQL.
        sql.append("where tags_ref.delete_flag = 0 and tags_ref.type = 268435493 ");
        // Turns the statement into one parenthesised derived table named tags_ref, so the
        // selection built in query(Context) applies to its aliased columns.
        sql.insert(0, "(");
        sql.append(") tags_ref");
        return proxy.query(sql.toString(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * Returns null if the resolver yields no cursor. An empty result still gives a FirstModel with
     * an empty child list.
     */
    public static FirstModel query(Context contex) {
        StringBuilder selection = new StringBuilder();
        selection.append("concat_phone is not NULL");
        Cursor cursor = contex.getContentResolver().query(URIL, null, selection.toString(), null, null);
        if (cursor == null) {
            return null;
        }
        HashMap<String, List<ThirdModel>> map = new HashMap<String, List<ThirdModel>>();
        try {
            // Column indexes are looked up once, on the first row; a renamed alias makes
            // getColumnIndexOrThrow throw and skips straight to the finally block.
            if (cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndexOrThrow("customer_id");
                int nameIndex = cursor.getColumnIndexOrThrow("name");
                int groupNameIndex = cursor.getColumnIndexOrThrow("group_name");
                int concatNumberIndex = cursor.getColumnIndexOrThrow("concat_phone");
                int postionNameIndex=cursor.getColumnIndexOrThrow("postionname");
                int shortNameIndex=cursor.getColumnIndexOrThrow("shortname");
                do {
                    String concatPhone = cursor.getString(concatNumberIndex);
                    // Rejects an empty string as well, which the not NULL selection lets through.
                    if (!TextUtil.isEmpty(concatPhone)) {
                        String[] phoneNumbers = concatPhone.split(",");
                        String name = cursor.getString(nameIndex);
                        String postNmae=cursor.getString(postionNameIndex);
                        String shortName=cursor.getString(shortNameIndex);
                        String groupName = cursor.getString(groupNameIndex);

                        // Each number that passes the mobile check gets its own entity, so one
                        // customer with two valid numbers shows up twice under the same tag value.
                        for (String phoneNumber : phoneNumbers) {
                            if (TelephoneUtil.checkMobilePhoneNum(phoneNumber)) {
                                GroupContactEntity groupContactEntity = new GroupContactEntity();
                                groupContactEntity.setRawId(cursor.getInt(idIndex));
                                groupContactEntity.setName(name);
                                groupContactEntity.setConcatNumber(phoneNumber);
                                groupContactEntity.setPostionName(postNmae);
                                groupContactEntity.setShorName(shortName);

                                // Groups are keyed by the raw tag value, including null; both
                                // branches create the same ThirdModel titled with the customer
                                // name.
                                if (!map.containsKey(groupName)) {
                                    ThirdModel model = new ThirdModel();
                                    model.setTitle(groupContactEntity.getName());
                                    model.setContactEntity(groupContactEntity);

                                    List<ThirdModel> list = new ArrayList<ThirdModel>();
                                    list.add(model);
                                    map.put(groupName, list);
                                } else {
                                    ThirdModel model = new ThirdModel();
                                    model.setTitle(groupContactEntity.getName());
                                    model.setContactEntity(groupContactEntity);
                                    List<ThirdModel>list = map.get(groupName);
                                    list.add(model);
                                }
                            }
                        }
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            // Closing in finally covers a thrown lookup as well as normal completion.
            cursor.close();

        }

        // Group order follows HashMap iteration and is therefore unspecified.
        Iterator<Map.Entry<String, List<ThirdModel>>> it = map.entrySet().iterator();
        List<SecondModel> listSecondModel = new ArrayList<SecondModel>();
        while (it.hasNext()) {
            Map.Entry<String, List<ThirdModel>> entry = it.next();
            SecondModel secondModel = new SecondModel();
            secondModel.setTitle(entry.getKey());
            secondModel.setListThirdModel(entry.getValue());
            listSecondModel.add(secondModel);
        }

        FirstModel firstModel = new FirstModel();
        firstModel.setTitle("价值");
        firstModel.setListSecondModel(listSecondModel);
        return firstModel;
    }
}
