/*
 * Provider query that lists tag references joined to customer details, plus a helper that turns
 * the references of one type into a tree of mobile numbers grouped by tag value. The SQL builds
 * one joined row per live reference, carrying the tag value as group_name, the customer's name,
 * position name, short name, phone list and type, and an avatar document. It then wraps that
 * select as a derived table, so the caller's projection, selection and sort apply to its aliases.
 * The static query reads this result through URI and groups the numbers.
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

public class RefTagRelationWithCustomerQuery implements ProviderQuery {

    private static final String PATH = "customer_relation_tag";

    public static final Uri URI = buildUri(PATH);

    /**
     * Appends the path to the tag reference content URI, which the static helper queries.
     */
    protected static Uri buildUri(String path) {
        return Uri.withAppendedPath(RefTagsColumns.CONTENT_URI, path);
    }

    @Override
    public Cursor query(Uri uri, String tableName, DatabaseProxy proxy, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) {
        // tags_ref.type is renamed ref_type so it stays apart from the customer's type taken from
        // table3.
        StringBuffer sb = new StringBuffer();
        sb.append("select tags_ref.value as group_name,table1.id as customer_id,table1.name,table1.postionname,table2.shortname,table3.phones concat_phone ,table3.type,tags_ref.type ref_type");
        sb.append(", header.name document_name ");
        sb.append(", header.store_path document_path ");
        sb.append("from tags_ref ");
        // table1 and table2 are grouped by customer, so several organization or name records
        // do not repeat a reference row.
        sb.append("left join (select distinct id,name,max(v1.data2) postionname from customer "
                + "left join (select customer_id,data2 from customer_data "
                + "where customer_data.data2 is not null  and customer_data.mimetype = 'organization' and customer_data.delete_flag = 0"
                + ") as v1 on v1.customer_id = customer.id group by customer.id) as table1 on table1.id = tags_ref.refid ");
        sb.append("left join (select distinct id,name,max(v2.data5) shortname from customer "
                + "left join (select customer_id,data5 from customer_data "
                + "where customer_data.data5 is not null  and customer_data.mimetype = 'name' and customer_data.delete_flag = 0"
                + ") as v2 on v2.customer_id = customer.id group by customer.id) as table2 on table2.id = tags_ref.refid ");
        // table3 has one row per customer because v3 already folds phones by customer, so numbers
        // 'a' and 'b' arrive as 'a,b'.
        sb.append("left join (select id,name,v3.phones,type from customer "
                + "left join (select customer_id,group_concat(data1,',') as phones from customer_data "
                + "where customer_data.data1 is not null and customer_data.mimetype = 'phone' and customer_data.delete_flag = 0 "
                + "group by customer_id) as v3 on v3.customer_id = customer.id) as table3 on table3.id = tags_ref.refid ");

        // Documents with assoc_type 10 that are not deleted are grouped by assoc_id, giving at
        // most one avatar name and path per customer. A reference with no matching customer gets
        // nulls in all joined columns.
        sb.append("left join (select assoc_id,name,store_path from document where assoc_type = 10 and delete_flag = 0 "
                + "group by assoc_id) header on table1.id = header.assoc_id ");

        // Deleted references are dropped inside the derived table, before the caller's selection
        // runs.
        sb.append("where tags_ref.delete_flag = 0 ");
        // Wrapping the select in parentheses with the alias tags_ref hands it to proxy.query as a
        // derived table. The outer selection, such as 'concat_phone is not NULL and ref_type = 3',
        // then refers to its aliased columns.
        sb.insert(0, "(").append(") tags_ref");

        return proxy.query(sb.toString(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * 转成FirstModel
     */
    public static FirstModel query(Context context, int ref_type, String title) {

        // ref_type is an int appended to a selection that starts with the concat_phone condition,
        // and the leading ' and ' in this fragment joins the two. A null cursor returns null,
        // while an empty result returns a FirstModel with an empty group list.
        StringBuilder sb = new StringBuilder();
        sb.append(" and ref_type =");
        sb.append(ref_type);
        sb.append("  ");

        Cursor cursor = context.getContentResolver().query(URI, null,
                " concat_phone is not NULL " + sb.toString(), null, null);
        if (cursor == null) {
            return null;
        }
        HashMap<String, List<ThirdModel>> map = new HashMap<String, List<ThirdModel>>();//用来去重复的分组

        try {
            if (cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndexOrThrow("customer_id");
                int nameIndex = cursor.getColumnIndexOrThrow("name");
                int groupnameIndex = cursor.getColumnIndexOrThrow("group_name");
                int concat_phone = cursor.getColumnIndexOrThrow("concat_phone");
                int postionNameIndex = cursor.getColumnIndexOrThrow("postionname");
                int shorNameIndex = cursor.getColumnIndexOrThrow("shortname");
                do {
                    String concatNumbers = cursor.getString(concat_phone);
                    if (TextUtil.isEmpty(concatNumbers)) {
                        continue;
                    }
                    String[] numbers = concatNumbers.split(",");// 自动删除尾部的分隔符，数目不变
                    String name = cursor.getString(nameIndex);

                    String postionName = cursor.getString(postionNameIndex);
                    String shorName = cursor.getString(shorNameIndex);
                    // Each row is one tag reference, so a customer referenced by two tags is read
                    // twice and its numbers land in both groups.
                    String groupName = cursor.getString(groupnameIndex);

                    String document = cursor.getString(cursor.getColumnIndexOrThrow("document_name"));
                    String documentPath = cursor.getString(cursor.getColumnIndexOrThrow("document_path"));
                    int type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));

                    for (String number : numbers) {
                        // Only numbers that pass the mobile check are kept. Each kept number gets
                        // its own bean, which also carries the avatar document and the customer's
                        // type as gender.
                        if (!TelephoneUtil.checkMobilePhoneNum(number)) {
                            continue;
                        }
                        GroupContactEntity bean = new GroupContactEntity();
                        bean.setRawId(cursor.getInt(idIndex));
                        bean.setName(name);
                        bean.setConcatNumber(number);
                        bean.setPostionName(postionName);
                        bean.setShorName(shorName);

                        bean.avatar = document;
                        bean.avatarPath = documentPath;
                        bean.gender = type;

                        // The tag value is the map key, and a null value is a valid HashMap key
                        // that forms its own group with a null title. The first number for a tag
                        // creates its list and later ones append in cursor order.
                        if (!map.containsKey(groupName)) {
                            ThirdModel obj = new ThirdModel();
                            obj.setTitle(bean.getName());
                            obj.setContactEntity(bean);
                            List<ThirdModel> thirdModels = new ArrayList<>();
                            thirdModels.add(obj);

                            map.put(groupName, thirdModels);
                        } else {
                            ThirdModel obj = new ThirdModel();
                            obj.setTitle(bean.getName());
                            obj.setContactEntity(bean);
                            map.get(groupName).add(obj);
                        }
                    }

                } while (cursor.moveToNext());
            }

        } finally {
            cursor.close();
        }

        // HashMap order is unspecified, so the tag groups come out unsorted.
        Iterator<Map.Entry<String, List<ThirdModel>>> iter = map.entrySet().iterator();

        List<SecondModel> secondModels = new ArrayList<SecondModel>();
        while (iter.hasNext()) {
            Map.Entry<String, List<ThirdModel>> entry = iter.next();
            SecondModel obj = new SecondModel();
            obj.setTitle(entry.getKey());
            obj.setListThirdModel(entry.getValue());
            secondModels.add(obj);
        }

        // The caller's title names this FirstModel. seqId is left unset here and no overall list
        // is built, unlike the customer group tree.
        FirstModel obj1 = new FirstModel();
        obj1.setTitle(title);
        obj1.setListSecondModel(secondModels);

        return obj1;
    }

    /**
     * Matches the segment appended to URI.
     */
    @Override
    public String getPath() {
        return PATH;
    }

    @Override
    public String getTable() {
        return "tags_ref";
    }

}
