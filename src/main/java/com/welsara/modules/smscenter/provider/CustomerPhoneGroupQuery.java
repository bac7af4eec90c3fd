/*
 * Provider query over customers that adds, for each customer, a comma-joined list of phone
 * numbers, a position name from organization records, a short name from name records and the
 * comma-joined names of the customer's groups. The select and from extensions build on the parent
 * query's SQL, and URI reaches this query through the segment returned by getPath. The static
 * helpers query that URI with a selection requiring concat_phone. They turn rows into a flat
 * contact list, into per-number entries for one customer, or into a two-branch tree of mobile
 * numbers grouped by customer group plus an overall list.
 */
package com.welsara.modules.smscenter.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.welsara.base.util.PinyinHelper;
import com.welsara.base.util.TelephoneUtil;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.model.ContactEntity;
import com.welsara.modules.customer.provider.CustomerOnlyQuery;
import com.welsara.modules.smscenter.data.GroupContactEntity;
import com.welsara.modules.smscenter.ui.adapter.FirstModel;
import com.welsara.modules.smscenter.ui.adapter.SecondModel;
import com.welsara.modules.smscenter.ui.adapter.ThirdModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CustomerPhoneGroupQuery extends CustomerOnlyQuery {

    private static final String PATH = "customer_phone_group";

    public static final Uri URI = buildUri(PATH);

    /**
     * Appends the path to the customer content URI, so this query lives under the customer
     * provider and is told apart by its last segment.
     */
    protected static Uri buildUri(String path) {
        return Uri.withAppendedPath(CustomerColumns.CONTENT_URI, path);
    }

    @Override
    public void extendSelect(StringBuffer sb) {
        // The parent's columns come first, and the appended text starts with a comma, so it must
        // follow a non-empty select list. The static helpers read these aliases by name.
        super.extendSelect(sb);
        sb.append(",v1.data5 shortname,v2.data2 postionname,v3.phones concat_phone")
          .append(", v4.group_id link_group_id, v4.group_names ");
    }

    @Override
    public void extendFrom(StringBuffer sb) {
        // All joins are left joins, so a customer with no groups, phones or matching records still
        // yields a row, with nulls in those columns.
        super.extendFrom(sb);
        // v4 folds a customer's groups into one row: group names are joined with commas, and
        // group_id comes from one of the grouped link rows. Groups with no link rows form a row
        // with a null customer_id, which matches no customer.
        sb.append("left join (select group_concat(customer_group.group_name,',') group_names,group_link.group_id,group_link.customer_id "
                + "from customer_group left join customer_group_link as group_link on group_link.group_id = customer_group.id "
                + "group by group_link.customer_id) as v4 on v4.customer_id = customer.id ");
        // v2 and v1 are not grouped, so a customer with two matching organization or name records
        // joins to each of them and appears in two rows.
        sb.append("left join (select customer_id,data2 from customer_data "
                + "where customer_data.data2 is not null and customer_data.mimetype = 'organization' and customer_data.delete_flag = 0"
                + ") as v2 on v2.customer_id = customer.id ");
        sb.append("left join (select customer_id,data5 from customer_data "
                + "where customer_data.data5 is not null and customer_data.mimetype = 'name' and customer_data.delete_flag = 0"
                + ") as v1 on v1.customer_id = customer.id ");
        // v3 is grouped by customer, so phone records 'a' and 'b' become the single value 'a,b'.
        // Deleted records and null numbers are left out.
        sb.append("left join (select customer_id,group_concat(data1,',') as phones from customer_data "
                + "where customer_data.data1 is not null and customer_data.mimetype = 'phone' and customer_data.delete_flag = 0 "
                + "group by customer_id) as v3 on v3.customer_id = customer.id ");
    }

    /**
     * Returns one ContactEntity per customer row that has at least one phone, keeping the whole
     * comma-joined phone string as its number. An empty or null filter lists all such customers,
     * and a null cursor gives an empty list.
     */
    public static List<ContactEntity> query(Context context, String filter) {
        StringBuilder sb = new StringBuilder();

        if (!TextUtils.isEmpty(filter)) {
            // A digits-only filter is matched against phone_lookup and any other filter against
            // sort_key. The pattern is '%' followed by the pinyin search expression, and single
            // quotes are doubled so the text stays inside its SQL string literal. The trailing
            // 'and' joins this clause to the concat_phone condition below.
            String format = TextUtils.isDigitsOnly(filter) ? "upper(%s) like upper('%%%s') and " : "upper(%s) like upper('%%%s') and ";
            sb.append(String.format(Locale.getDefault(), format, (TextUtils.isDigitsOnly(filter)) ? "phone_lookup" : "sort_key",
                                    PinyinHelper.getPinyinSearchRegExp(filter.toLowerCase(Locale.getDefault()), "%", true)
                                            .replace("'", "''")));
        }
        sb.append("concat_phone is not NULL");
        Cursor cursor = context.getContentResolver().query(URI, null, sb.toString(), null, null);
        List<ContactEntity> contacts = new ArrayList<ContactEntity>();
        if (cursor == null) {
            return contacts;
        }
        try {
            // Column indexes are looked up once before the loop, and getColumnIndexOrThrow fails
            // fast if the joined query lacks a column. An empty cursor skips the loop and returns
            // an empty list.
            if (cursor.moveToFirst()) {
                int nameIndex = cursor.getColumnIndexOrThrow("name");
                int idIndex = cursor.getColumnIndexOrThrow("id");
                int phoneIndex = cursor.getColumnIndexOrThrow("concat_phone");
                int postionNameIndex = cursor.getColumnIndexOrThrow("postionname");
                int shorNameIndex = cursor.getColumnIndexOrThrow("shortname");
                do {
                    String concatPhone = cursor.getString(phoneIndex);
                    if (TextUtil.isEmpty(concatPhone)) {// 过滤掉电话号码为空的
                        // continue in a do-while jumps to the moveToNext condition, so skipped
                        // rows still advance the cursor.
                        continue;
                    }
                    String name = cursor.getString(nameIndex);
                    ContactEntity contact = new ContactEntity();
                    contact.setRawId(cursor.getInt(idIndex));
                    contact.setName(name);
                    contact.setConcatNumber(concatPhone);
                    contact.setPostionName(cursor.getString(postionNameIndex));
                    contact.setShorName(cursor.getString(shorNameIndex));
                    contacts.add(contact);
                } while (cursor.moveToNext());
            }

        } finally {
            // Closing in finally releases the cursor even when a column lookup throws.
            cursor.close();
        }
        return contacts;

    }

    /**
     * 把查询出来的customer，转成ThirdModel
     */
    public static List<ThirdModel> queryToThridModel(Context context, int customerId) {

        // customerId is an int appended straight into the selection, so it needs no quoting. The
        // result is empty when that customer has no phone or does not exist.
        StringBuilder sb = new StringBuilder();

        sb.append("concat_phone is not NULL");
        sb.append(" and id = ");
        sb.append(customerId);
        Cursor cursor = context.getContentResolver().query(URI, null, sb.toString(), null, null);
        List<ThirdModel> allThirdModels = new ArrayList<>();

        if (cursor == null) {
            return allThirdModels;
        }
        try {
            if (cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndexOrThrow("id");
                int nameIndex = cursor.getColumnIndexOrThrow("name");
                cursor.getColumnIndexOrThrow("group_names");
                int concat_phone = cursor.getColumnIndexOrThrow("concat_phone");
                int postionNameIndex = cursor.getColumnIndexOrThrow("postionname");
                int shorNameIndex = cursor.getColumnIndexOrThrow("shortname");
                do {
                    String concatNumbers = cursor.getString(concat_phone);
                    if (TextUtil.isEmpty(concatNumbers)) {
                        continue;
                    }
                    // Every number is kept here, mobile or not. Phones 'a,b' give two ThirdModels,
                    // each titled with the customer name and holding its own GroupContactEntity
                    // with a single number.
                    String[] numbers = concatNumbers.split(",");// 自动删除尾部的分隔符，数目不变
                    String name = cursor.getString(nameIndex);

                    String postionName = cursor.getString(postionNameIndex);
                    String shorName = cursor.getString(shorNameIndex);

                    for (String number : numbers) {
                        GroupContactEntity bean = new GroupContactEntity();

                        bean.setName(name);
                        bean.setRawId(cursor.getInt(idIndex));
                        bean.setConcatNumber(number);
                        bean.setPostionName(postionName);
                        bean.setShorName(shorName);

                        ThirdModel obj = new ThirdModel();
                        obj.setTitle(bean.getName());
                        obj.setContactEntity(bean);
                        allThirdModels.add(obj);
                    }
                } while (cursor.moveToNext());
            }

        } finally {
            cursor.close();
        }
        return allThirdModels;
    }

    /**
     * Builds two top-level branches: '分组', always present, holds one SecondModel per group name,
     * and '全部' is added only when at least one mobile number was found. A null cursor returns an
     * empty list with neither branch.
     */
    public static List<FirstModel> queryToFirstModel(Context context) {

        StringBuilder sb = new StringBuilder();

        sb.append("concat_phone is not NULL");
        Cursor cursor = context.getContentResolver().query(URI, null, sb.toString(), null, null);
        List<FirstModel> firstModels = new ArrayList<>();

        if (cursor == null) {
            return firstModels;
        }
        HashMap<String, List<ThirdModel>> map = new HashMap<String, List<ThirdModel>>();//用来去重复的分组
        // Collects the entries of the '全部' branch across all rows.
        List<ThirdModel> allThirdModels = new ArrayList<>();

        try {
            if (cursor.moveToFirst()) {
                int idIndex = cursor.getColumnIndexOrThrow("id");
                int nameIndex = cursor.getColumnIndexOrThrow("name");
                int groupnameIndex = cursor.getColumnIndexOrThrow("group_names");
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
                    String groupNames = cursor.getString(groupnameIndex);


                    // The avatar name, avatar path and type are looked up by column name on every
                    // row, so a missing column throws inside the loop and the finally block still
                    // closes the cursor.
                    String document = cursor.getString(cursor.getColumnIndexOrThrow("document_name"));
                    String documentPath = cursor.getString(cursor.getColumnIndexOrThrow("document_path"));
                    int type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
                    // Each number is checked on its own, so a customer with one mobile and one
                    // landline number contributes only the mobile one, and a customer with no
                    // mobile number adds nothing.
                    for (String number : numbers) {
                        if (!TelephoneUtil.checkMobilePhoneNum(number)) {//只保留手机号码
                            continue;
                        }
                        GroupContactEntity bean = new GroupContactEntity();

                        bean.setName(name);
                        bean.setRawId(cursor.getInt(idIndex));
                        bean.setConcatNumber(number);
                        bean.setPostionName(postionName);
                        bean.setShorName(shorName);

                        // Every ThirdModel built from this number, across its groups and 全部,
                        // shares this one bean.
                        bean.avatar = document;
                        bean.avatarPath = documentPath;
                        bean.gender = type;

                        // A contact with no groups goes only into 全部, never into the group branch.
                        if (TextUtil.isEmpty(groupNames)) {
                            ThirdModel obj = new ThirdModel();
                            obj.setTitle(bean.getName());
                            obj.setContactEntity(bean);
                            allThirdModels.add(obj);
                            continue;
                        }
                        // One entry is made per group, and only the first is also added to "全部". A
                        // contact with 2 mobile numbers in 3 groups adds 2 entries there.
                        String[] groups = groupNames.split(",");
                        boolean listedInAll = false;
                        // 此处用来去重复的分组
                        for (String group : groups) {
                            // The first number seen for a group creates its list and later numbers
                            // append, so members keep cursor order within a group. Both branches
                            // wrap the shared bean in a separate ThirdModel for each group.
                            if (!map.containsKey(group)) {
                                ThirdModel obj = new ThirdModel();
                                obj.setTitle(bean.getName());
                                obj.setContactEntity(bean);
                                if (!listedInAll) {
                                    allThirdModels.add(obj);
                                    listedInAll = true;
                                }

                                List<ThirdModel> thirdModels = new ArrayList<>();
                                thirdModels.add(obj);
                                map.put(group, thirdModels);
                            } else {
                                ThirdModel obj = new ThirdModel();
                                obj.setTitle(bean.getName());
                                obj.setContactEntity(bean);
                                if (!listedInAll) {
                                    allThirdModels.add(obj);
                                    listedInAll = true;
                                }
                                map.get(group).add(obj);
                            }
                        }
                    }

                } while (cursor.moveToNext());
            }

        } finally {
            cursor.close();
        }

        // HashMap iteration order is unspecified, so the group SecondModels come out in neither
        // name nor insertion order.
        Iterator<Map.Entry<String, List<ThirdModel>>> iter = map.entrySet().iterator();

        List<SecondModel> secondModels = new ArrayList<SecondModel>();
        while (iter.hasNext()) {
            Map.Entry<String, List<ThirdModel>> entry = iter.next();
            SecondModel obj = new SecondModel();
            obj.setTitle(entry.getKey());
            obj.setListThirdModel(entry.getValue());
            secondModels.add(obj);
        }


        // The group branch is added even when no contact has a group, leaving it with an empty
        // second-level list.
        FirstModel obj1 = new FirstModel();
        obj1.setTitle("分组");
        obj1.seqId = 1;
        obj1.setListSecondModel(secondModels);
        firstModels.add(obj1);

        // 全部 is flagged two-level and carries its ThirdModels directly, not through SecondModels.
        if (allThirdModels.size() > 0) {
            FirstModel obj = new FirstModel();
            obj.setTitle("全部");
            obj.setTowLevel(true);
            obj.seqId = 10;
            obj.setThirdModels(allThirdModels);
            firstModels.add(obj);
        }
        return firstModels;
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
        return "customer";
    }
}
