/*
 * Lists the customers of one customer group, or the customers with no group, with a contact count,
 * a last contact time and a job tag on each row. The joins to calls and msgs spread each customer
 * over many rows. getGroupSql therefore groups by customer id and the select uses aggregates.
 * create then turns the raw numbers into display text.
 */
package com.welsara.modules.customer.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.common.util.TimeUtil;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;

import java.util.List;
import java.util.Locale;

public class CustomerGroupQuery extends CustomerSimpleInfoQuery {

    private static final String PATH = "group-specified";

    public static final Uri URI = buildUri(PATH);

    @Override
    public void extendSelect(StringBuffer builder) {
        super.extendSelect(builder);
        builder.append(", link.group_id link_group_id, customer_group.group_name ");
        // Joining calls and msgs together gives one row per call-message pair, so 3 calls and 2
        // messages make 6 rows. Counting distinct ids still gives 3 + 2 = 5.
        builder.append(", (count(distinct calls.id) + count(distinct msgs.id)) contact_times ");
        // The inner max calls are aggregates. ifnull turns a side with no rows into 0, so the
        // outer two-argument max picks the later time, and 0 means no contact at all.
        builder.append(", max(ifnull(max(calls.create_at), 0), ifnull(max(msgs.create_at), 0)) last_contact ");
        builder.append(", tags_job_link.type tags_job_type,tags_job_link.value customer_job_value ");
    }

    @Override
    public void extendFrom(StringBuffer builder) {
        super.extendFrom(builder);
        builder.append("left join customer_group_link link on link.customer_id = customer.id and link.delete_flag = 0 ");
        builder.append("left join customer_group customer_group on customer_group.id = link.group_id and customer_group.delete_flag = 0 ");
        builder.append("left join calls on called_id = customer.id and calls.delete_flag = 0 ");
        builder.append("left join msgs on contact_id = customer.id and msgs.delete_flag = 0 ");
        builder.append("left join tags_ref as tags_job_link on tags_job_link.refid = customer.id and tags_job_link.delete_flag = 0 and tags_job_link.type = 268435496 ");
    }

    @Override
    public void extendWhere(StringBuffer builder) {
        super.extendWhere(builder);
        builder.append("and customer.creating_way < 10 ");
    }

    /**
     * 最后联系
     * 联系次数
     */
    @Override
    public void create(Cursor cursor, CustomerSimpleInfo customerSimpleInfo) {
        super.create(cursor, customerSimpleInfo);
        long lastContact = cursor.getLong(cursor.getColumnIndexOrThrow("last_contact"));
        int contactTime = cursor.getInt(cursor.getColumnIndexOrThrow("contact_times"));
        // A zero value leaves the field unset instead of showing a zero.
        if (contactTime != 0) {
            customerSimpleInfo.setContactTimes(String.format(Locale.getDefault(), "%d次联络", contactTime));
        }
        if (lastContact != 0) {
            customerSimpleInfo.setLastContact(TimeUtil.formatLastCall(BaseApplication.getInstance(), lastContact));
        }
        customerSimpleInfo.setJobTitle(cursor.getString(cursor.getColumnIndexOrThrow("customer_job_value")));
    }

    public static List<CustomerSimpleInfo> queryGroupCustomers(Context context, int groupId) {
        String where = " 1=1 ";
        // The constant 1=1 lets either branch start with "and". Group id 0 selects customers with
        // no live group link, and any other id selects that group's members, so 5 gives
        // link_group_id = 5.
        if (0 != groupId) {
            where += " and link_group_id = " + groupId;
        } else {
            where += " and link_group_id is null ";
        }
        return queryPerson(context, URI, where, null, null, new CustomerGroupQuery());
    }

    @Override
    public String getPath() {
        return PATH;
    }

    @Override
    public String getGroupSql() {
        // Grouping by customer id keeps the counts and maxima per customer.
        return "group by customer.id ";
    }

}
