/*
 * Builds the customer list used for contact records, grouped by customer id, with a contact count,
 * a last contact time and five tag values (worth, relation, state, source, job title) read from
 * tags_ref rows of fixed type codes. create maps each row into a CustomerSimpleInfo. The three
 * static methods differ only in what they pass to query: a caller-supplied selection, customers
 * created in the last seven days, or customers created inside a time window sorted newest first.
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

import org.joda.time.LocalDate;

public class CustomerContactRecordQuery extends CustomerOnlyQuery {
    private static final String PATH = "contact-record";
    public static Uri URI = buildUri(PATH);

    @Override
    public void extendSelect(StringBuffer sb) {
        super.extendSelect(sb);
        // Distinct ids undo the row multiplication of the two left joins: 3 calls and 1 message
        // give 3 joined rows, and the distinct counts give 3 + 1 = 4.
        sb.append(", (count(distinct calls.id) + count(distinct msgs.id)) contact_times ");//联系次数
        // Each side falls back to 0 when empty, since a null argument would make the two-argument
        // max null and lose the other side's time.
        sb.append(", max(ifnull(max(calls.create_at), 0), ifnull(max(msgs.create_at), 0)) last_contact ");//最后联络
        sb.append(", tags_worth.value customer_worth ");//客户价值
        sb.append(", tags_relation.value customer_relation ");//客户关系
        sb.append(", tags_state.type tags_state_type,tags_state.value customer_state_value ");//客户状态
        sb.append(", tags_source_link.type tags_source_type,tags_source_link.value customer_source_value ");//客户来源
        sb.append(", tags_job_link.type tags_job_type,tags_job_link.value customer_job_value ");//职务
    }

    @Override
    public void extendFrom(StringBuffer sb) {
        super.extendFrom(sb);
        sb.append("left join calls on called_id = customer.id and calls.delete_flag = 0 ");
        sb.append("left join msgs on contact_id = customer.id and msgs.delete_flag = 0 ");
        sb.append("left join tags_ref as tags_worth on tags_worth.refid = customer.id and tags_worth.delete_flag = 0 and tags_worth.type = 268435493 ");//客户价值
        sb.append("left join tags_ref as tags_relation on tags_relation.refid = customer.id and tags_relation.delete_flag = 0 and tags_relation.type = 268435491 ");//客户关系
        sb.append("left join tags_ref as tags_state on tags_state.refid = customer.id and tags_state.delete_flag = 0 and tags_state.type = 268435492 ");//客户状态
        sb.append("left join tags_ref as tags_source_link on tags_source_link.refid = customer.id and tags_source_link.delete_flag = 0 and tags_source_link.type = 268435494 ");//客户来源
        // Each tag is a separate left join on its own type code, so a customer lacking that tag
        // still appears, with a null value in that column.
        sb.append("left join tags_ref as tags_job_link on tags_job_link.refid = customer.id and tags_job_link.delete_flag = 0 and tags_job_link.type = 268435496 ");//职务
    }

    @Override
    public void create(Cursor cursor, CustomerSimpleInfo entity) {
        super.create(cursor, entity);
        entity.setSortKey(TextUtil.getPinYin(entity.getName()));
        long lastContact = cursor.getLong(cursor.getColumnIndexOrThrow("last_contact"));
        int contactTime = cursor.getInt(cursor.getColumnIndexOrThrow("contact_times"));
        // Zero contacts, or a last-contact time of 0 when there is no call or message, leaves the
        // field on the entity unset.
        if (contactTime != 0) { //联系次数
            entity.setContactTimes(String.format(Locale.getDefault(), "%d次联络", contactTime));
        }
        if (lastContact != 0L) {
            entity.setLastContact(TimeUtil.formatLastCall(BaseApplication.getInstance(), lastContact));
        }
        entity.setCustomerWorth(cursor.getString(cursor.getColumnIndexOrThrow("customer_worth")));//客户价值
        entity.setCustomerRelation(cursor.getString(cursor.getColumnIndexOrThrow("customer_relation")));//客户关系
        // Tag values are read as strings and may be null when the customer has no such tag.
        entity.setCustomerState(cursor.getString(cursor.getColumnIndexOrThrow("customer_state_value")));//客户状态
        entity.setCustomerSource(cursor.getString(cursor.getColumnIndexOrThrow("customer_source_value")));//客户来源
        entity.setJobTitle(cursor.getString(cursor.getColumnIndexOrThrow("customer_job_value")));//职务
    }

    public static List<CustomerSimpleInfo> queryCustomer(Context context, String selection) {
        return query(context, URI, selection, null, null, new CustomerContactRecordQuery());
    }

    public static List<CustomerSimpleInfo> queryRecentCustomer(Context context) {
        // The cutoff is the start of the day seven days back in the default time zone, so anyone
        // created later that day or since qualifies; only the listed creating_way codes are
        // included.
        String selection = "(customer.creating_way in (0,2,4,7,8)) and customer.create_at > " + LocalDate.now().minusDays(7).toDate().getTime();
        return query(context, URI, selection, null, null, new CustomerContactRecordQuery());
    }

    /**
     * 查询添加的通讯录
     */
    public static List<CustomerSimpleInfo> queryAddedContactList(Context context, long startTime, long endTime) {
        // between includes both bounds; the bounds are passed as bound string arguments, and rows
        // with customer_type 11 are excluded.
        String selection = "customer.create_at between ? and ? and customer.customer_type != 11";
        String[] selectionArgs = new String[]{String.valueOf(startTime), String.valueOf(endTime)};
        // Newest customers come first.
        String sortOrder = "customer.create_at desc";
        return query(context, URI, selection, selectionArgs, sortOrder, new CustomerContactRecordQuery());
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
