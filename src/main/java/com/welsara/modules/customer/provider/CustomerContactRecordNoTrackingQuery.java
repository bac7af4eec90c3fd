/*
 * Finds type-10 customers with no tracking, call or message at or after a cutoff a given number of
 * days back. For each one it reports a contact count, the last contact time, and the worth and
 * relation tags. extendFrom joins all calls and messages for the counts, plus three derived tables
 * that hold a latest tracking, call and message time per customer. getGroupSql collapses the
 * joined rows to one per customer, and queryCustomerByAgoDays filters on those latest times.
 * create turns the counts and times into display text.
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

public class CustomerContactRecordNoTrackingQuery extends CustomerOnlyQuery {

    private final static String PATH = "contact-record-no-tracking";

    public static Uri URI = buildUri(PATH);

    @Override
    public void extendSelect(StringBuffer buffer) {
        super.extendSelect(buffer);
        // distinct is needed because calls and messages are joined side by side: a customer with 3
        // calls and 2 messages gives 6 rows, which are counted as 3 + 2 = 5.
        buffer.append(", count(distinct calls.id) + count(distinct msgs.id) contact_times ");
        // The two-argument max picks the later of the newest call and the newest message, with
        // ifnull turning a missing side into 0. When both sides are 0, create skips setting the
        // last contact.
        buffer.append(", max(ifnull(max(calls.create_at), 0), ifnull(max(msgs.create_at), 0)) last_contact ");
        buffer.append(", tags_worth.value customer_worth ");
        buffer.append(", tags_relation.value customer_relation ");
        buffer.append(", customer_tracking.create_at customer_last_tracking_time ");
        buffer.append(", calls_link.create_at customer_last_calls_time ");
        buffer.append(", msgs_record_link.create_at customer_last_msgs_time ");
    }

    @Override
    public void extendFrom(StringBuffer buffer) {
        super.extendFrom(buffer);
        buffer.append("left join calls on calls.called_id = customer.id and calls.delete_flag = 0 ");
        buffer.append("left join msgs on msgs.contact_id = customer.id and msgs.delete_flag = 0 ");
        buffer.append("left join tags_ref as tags_worth on tags_worth.refid = customer.id and tags_worth.delete_flag = 0 and tags_worth.type = 268435493 ");
        buffer.append("left join tags_ref as tags_relation on tags_relation.refid = customer.id and tags_relation.delete_flag = 0 and tags_relation.type = 268435491 ");
        // Each derived table keeps rows whose create_at equals a per-customer maximum and groups
        // them by customer id, giving one latest time per customer for the where clause.
        buffer.append("left join (select tracking.assoc_id,tracking.assoc_type,tracking.create_at from tracking where tracking.assoc_type = 11 and tracking.create_at in (select max(tracking.create_at) from tracking where tracking.assoc_type = 11 group by tracking.assoc_id) group by tracking.assoc_id ) as customer_tracking on customer_tracking.assoc_id = customer.id ");
        buffer.append("left join (select calls.called_id,calls.create_at from calls where calls.delete_flag = 0 and calls.create_at in (select max(calls.create_at) from calls where calls.delete_flag = 0 group by calls.called_id) group by calls.called_id) as calls_link on calls_link.called_id = customer.id ");
        buffer.append("left join (select msgs.contact_id,msgs.create_at from msgs where msgs.delete_flag = 0 and msgs.create_at in (select max(msgs.create_at) from msgs where msgs.delete_flag = 0 group by msgs.contact_id) group by msgs.contact_id) as msgs_record_link on msgs_record_link.contact_id = customer.id ");
    }

    @Override
    public void extendWhere(StringBuffer buffer) {
        super.extendWhere(buffer);
    }

    @Override
    public String getGroupSql() {
        // The aggregates in extendSelect need this grouping; without it the counts would span all
        // customers in a single row.
        return "group by customer.id ";
    }

    @Override
    public String getPath() {
        return PATH;
    }

    @Override
    public void create(Cursor cursor, CustomerSimpleInfo customer) {
        super.create(cursor, customer);
        customer.setSortKey(TextUtil.getPinYin(customer.getName()));
        long createAt = cursor.getLong(cursor.getColumnIndexOrThrow("last_contact"));
        String contactTimesStr;
        String lastContact;
        int contactTimes = cursor.getInt(cursor.getColumnIndexOrThrow("contact_times"));
        // A count or time of 0 leaves the field unset rather than showing zero.
        if (contactTimes != 0) {
            contactTimesStr = String.format(Locale.getDefault(), "%d次联络", contactTimes);
            customer.setContactTimes(contactTimesStr);
        }
        if (createAt != 0) {
            lastContact = TimeUtil.formatLastCall(BaseApplication.getInstance(), createAt);
            customer.setLastContact(lastContact);
        }
        customer.setCustomerWorth(cursor.getString(cursor.getColumnIndexOrThrow("customer_worth")));
        customer.setCustomerRelation(cursor.getString(cursor.getColumnIndexOrThrow("customer_relation")));
    }

    public static List<CustomerSimpleInfo> queryCustomerByAgoDays(Context context, int days) {
        // The cutoff is midnight at the start of the day that many days back, in the default time
        // zone, as epoch milliseconds; days 0 gives the start of today.
        long milliseconds = LocalDate.now().minusDays(days).toDate().getTime();
        String trackingWhere = "and (customer_last_tracking_time is null or customer_last_tracking_time < " + milliseconds + ") ";
        String callsWhere = "and (customer_last_calls_time is null or customer_last_calls_time < " + milliseconds + " ) ";
        String msgsWhere = "and (customer_last_msgs_time is null or customer_last_msgs_time < " + milliseconds + " ) ";
        // A customer is kept only if all three latest times are null or earlier than the cutoff.
        String where = "customer.customer_type = 10 " + trackingWhere + callsWhere + msgsWhere;

        return query(context, URI, where, null, null, new CustomerContactRecordNoTrackingQuery());
    }
}
