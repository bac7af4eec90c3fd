/*
 * Serves a content-provider path that joins tag references of one fixed type to each referenced
 * customer. For each customer it returns the name, one position, one short name and a comma-joined
 * list of phone numbers. It then turns those rows into a three-level model for picking message
 * recipients. The provider-side query(Uri, ...) builds the SQL as a derived table named tags_ref
 * and passes it to the DatabaseProxy with the caller's projection, selection and sort order. The
 * static query(Context) reads that same path through the ContentResolver, splits each phone list
 * and keeps only numbers TelephoneUtil accepts as mobile numbers. It groups one entry per kept
 * number under the tag value.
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
 * 以状态为分组查询客户
 */
public class RefTagStateWithCustomerQuery implements ProviderQuery {
    /**
     * getPath returns this same segment, which buildUri also appends to form URI, so the two stay
     * in step only while both use PATH.
     */
    private final static String PATH = "customer_state_tag";
    public static final Uri URI = buildUri(PATH);

    /**
     * The result is a child of RefTagsColumns.CONTENT_URI, for example
     * CONTENT_URI/customer_state_tag for this class.
     */
    protected static Uri buildUri(String lastPath) {
        return Uri.withAppendedPath(RefTagsColumns.CONTENT_URI, lastPath);
    }

    @Override
    public Cursor query(Uri uri, String primaryKey, DatabaseProxy proxy,
                        String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // The exposed columns are group_name, customer_id, name, postionname, shortname and
        // concat_phone; any projection, selection or sortOrder passed in must use these aliases.
        StringBuffer sql = new StringBuffer();
        sql.append("select tags_ref.value as group_name,table1.id as customer_id,table1.name,table1.postionname,table2.shortname,table3.phones concat_phone ");
        sql.append("from tags_ref ");
        // A customer with several organization rows keeps a single position, so each tag
        // reference comes back once.
        sql.append("left join " +
                "(select distinct id,name,v1.data2 postionname from customer left join " +
                "(select customer_id,max(data2) as data2 from customer_data where " +
                "customer_data.data2 is not null  and customer_data.mimetype = 'organization' and customer_data.delete_flag = 0 group by customer_id) " +
                "as v1 on v1.customer_id = customer.id) " +
                "as table1 on table1.id = tags_ref.refid ");
        // The same holds for several name rows: a single short name is kept.
        sql.append("left join " +
                "(select distinct id,name,v2.data5 shortname from customer left join " +
                "(select customer_id,max(data5) as data5 from customer_data where " +
                "customer_data.data5 is not null  and customer_data.mimetype = 'name' and customer_data.delete_flag = 0 group by customer_id) " +
                "as v2 on v2.customer_id = customer.id) " +
                "as table2 on table2.id = tags_ref.refid ");
        // Phone rows are not reduced to one: group_concat joins every non-deleted phone of a
        // customer with commas, so two phone rows a and b give "a,b". A reference whose customer
        // has no phone rows gets a null concat_phone through the left join.
        sql.append("left join " +
                "(select id,name,v3.phones from customer left join " +
                "(select customer_id,group_concat(data1,',') as phones from customer_data where " +
                "customer_data.data1 is not null and customer_data.mimetype = 'phone' and customer_data.delete_flag = 0 group by customer_id) " +
                "as v3 on v3.customer_id = customer.id) " +
                "as table3 on table3.id = tags_ref.refid ");
        // Only live references (delete_flag 0) of this single tag type are kept; the worth query
        // differs in this type value and in taking min rather than max.
        sql.append("where tags_ref.delete_flag = 0 and tags_ref.type = 268435492 ");
        // The parentheses and the trailing alias make the whole statement one derived table called
        // tags_ref, so the caller's selection, such as concat_phone is not NULL, filters on the
        // aliased columns.
        sql.insert(0, "(");
        sql.append(") tags_ref");
        return proxy.query(sql.toString(), projection, selection, selectionArgs, null, null, sortOrder);

    }

    /**
     * Returns null only when the resolver gives no cursor; otherwise it always returns a
     * FirstModel titled 状态 whose children are tag values, each holding one ThirdModel per accepted
     * mobile number.
     */
    public static FirstModel query(Context contex) {
        StringBuilder selection = new StringBuilder();
        selection.append("concat_phone is not NULL");
        Cursor cursor = contex.getContentResolver().query(URI, null, selection.toString(), null, null);
        if (cursor == null) {
            return null;
        }
        HashMap<String, List<ThirdModel>> map = new HashMap<String, List<ThirdModel>>();
        try {
            // On an empty cursor the map stays empty and the result is a FirstModel with an empty
            // child list, not null.
            if (cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if any of these aliases is
                // renamed in the SQL, so the names here must match it exactly.
                int idIndex = cursor.getColumnIndexOrThrow("customer_id");
                int nameIndex = cursor.getColumnIndexOrThrow("name");
                int groupNameIndex = cursor.getColumnIndexOrThrow("group_name");
                int concatNumberIndex = cursor.getColumnIndexOrThrow("concat_phone");
                int postionNameIndex = cursor.getColumnIndexOrThrow("postionname");
                int shortNameIndex = cursor.getColumnIndexOrThrow("shortname");

                do {
                    String concatPhone = cursor.getString(concatNumberIndex);
                    // This guards against an empty string too, which the selection's not NULL test
                    // lets through.
                    if (!TextUtil.isEmpty(concatPhone)) {
                        String[] phoneNumbers = concatPhone.split(",");
                        String name = cursor.getString(nameIndex);
                        String postNmae = cursor.getString(postionNameIndex);
                        String shortName = cursor.getString(shortNameIndex);
                        String groupName = cursor.getString(groupNameIndex);

                        // A customer whose list is "a,b" with both numbers valid yields two
                        // entries in the same group, identical except for the number; an invalid
                        // number is dropped without notice.
                        for (String phoneNumber : phoneNumbers) {
                            if (TelephoneUtil.checkMobilePhoneNum(phoneNumber)) {
                                GroupContactEntity groupContactEntity = new GroupContactEntity();
                                groupContactEntity.setRawId(cursor.getInt(idIndex));
                                groupContactEntity.setName(name);
                                groupContactEntity.setConcatNumber(phoneNumber);
                                groupContactEntity.setPostionName(postNmae);
                                groupContactEntity.setShorName(shortName);

                                // Rows sharing a tag value collect into one list; a null
                                // group_name is a legal HashMap key, so such rows form their own
                                // group. Both branches build the same ThirdModel, titled with the
                                // customer name.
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
            // Runs even when a column lookup throws, so the cursor is closed on every path after
            // it was obtained.
            cursor.close();

        }

        // Each map entry becomes one SecondModel titled with its tag value. The order is the
        // HashMap's iteration order, not any SQL sort order.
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
        firstModel.setTitle("状态");
        firstModel.setListSecondModel(listSecondModel);
        return firstModel;
    }

    /**
     * Matches the alias given to the wrapped subquery in query.
     */
    @Override
    public String getTable() {
        return "tags_ref";
    }

    @Override
    public String getPath() {
        return PATH;
    }

}
