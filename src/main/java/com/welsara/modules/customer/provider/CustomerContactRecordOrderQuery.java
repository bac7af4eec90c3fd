/*
 * Builds a customer list that keeps only rows whose order join column is not null, adding per
 * customer a contact count, a last contact time and the worth and relation tag values. The base
 * query's SQL is extended by extendSelect, extendFrom and extendWhere and grouped by customer id
 * through getGroupSql. create maps each result row into a CustomerSimpleInfo, and queryCustomer
 * runs the whole query against URI.
 */
package com.welsara.modules.customer.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.common.util.TextUtil;
import com.welsara.common.util.TimeUtil;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;

import java.util.List;
import java.util.Locale;

public class CustomerContactRecordOrderQuery extends CustomerOnlyQuery {
    private static final String PATH = "contact-record-order";
    public static Uri URI = buildUri(PATH);

    @Override
    public void extendSelect(StringBuffer sb) {
        super.extendSelect(sb);
        // Calls and messages are both left-joined, so a customer with 2 calls and 3 messages
        // yields 6 joined rows; counting distinct ids gives 2 + 3 = 5 instead of 6 + 6 = 12.
        sb.append(", count(distinct calls.id) + count(distinct msgs.id) contact_times ");//联系次数
        // Each side falls back to 0 when it has no rows, because in SQLite a null argument makes
        // the two-argument max null and would hide the other side's latest time.
        sb.append(", max(ifnull(max(calls.create_at), 0), ifnull(max(msgs.create_at), 0)) last_contact ");//最后联络
        sb.append(", tags_worth.value customer_worth ");//客户价值
        sb.append(", tags_relation.value customer_relation ");//客户关系
        sb.append(", orders.customer_id orders_customer_id ");//销售记录
    }

    @Override
    public void extendFrom(StringBuffer sb) {
        super.extendFrom(sb);
        sb.append("left join calls on calls.called_id = customer.id and calls.delete_flag = 0 ");
        sb.append("left join msgs on msgs.contact_id = customer.id and msgs.delete_flag = 0 ");
        sb.append("left join tags_ref as tags_worth on tags_worth.refid = customer.id and tags_worth.delete_flag = 0 and tags_worth.type = 268435493 ");//客户价值
        sb.append("left join tags_ref as tags_relation on tags_relation.refid = customer.id and tags_relation.delete_flag = 0 and tags_relation.type = 268435491 ");//客户关系
        // Orders are left-joined like the other tables, so the join alone does not drop customers;
        // extendWhere does the filtering.
        sb.append("left join orders on orders.customer_id = customer.id and orders.delete_flag = 0 ");//销售记录
    }

    @Override
    public void extendWhere(StringBuffer sb) {
        super.extendWhere(sb);
        // Keeps only rows that matched an undeleted order row through the join in extendFrom.
        sb.append("and orders_customer_id is not NULL ");
    }

    @Override
    public void create(Cursor cursor, CustomerSimpleInfo entity) {
        super.create(cursor, entity);
        entity.setSortKey(TextUtil.getPinYin(entity.getName()));
        long lastContact = cursor.getLong(cursor.getColumnIndexOrThrow("last_contact"));
        int contactTime = cursor.getInt(cursor.getColumnIndexOrThrow("contact_times"));
        // A count of zero or a last-contact time of 0 (no call or message at all) leaves the
        // matching entity field unset instead of filling it with a zero value.
        if (contactTime != 0) { //联系次数
            entity.setContactTimes(String.format(Locale.getDefault(), "%d次联络", contactTime));
        }
        if (lastContact != 0L) {
            entity.setLastContact(TimeUtil.formatLastCall(BaseApplication.getInstance(), lastContact));
        }
        entity.setCustomerWorth(cursor.getString(cursor.getColumnIndexOrThrow("customer_worth")));//客户价值
        entity.setCustomerRelation(cursor.getString(cursor.getColumnIndexOrThrow("customer_relation")));//客户关系
    }

    public static List<CustomerSimpleInfo> queryCustomer(Context context, String selection) {
        return query(context, URI, selection, null, null, new CustomerContactRecordOrderQuery());
    }

    @Override
    public String getGroupSql() {
        return "group by customer.id ";
    }

    @Override
    public String getPath() {
        return PATH;
    }
}
