/*
 * Lists customers that have at least one open task and attaches their unfinished tasks. Inner
 * joins go through task_link with assoc_type 11 to tasks with status 0 that are not deleted and
 * have either no due time or one still in the future. queryCustomersWithTask then runs a separate
 * task query for each returned customer.
 */
package com.welsara.modules.customer.provider;

import android.content.Context;
import android.net.Uri;

import com.welsara.common.Type;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.task.provider.TaskAssocQuery;

import java.util.List;

public class CustomerWithTaskQuery extends CustomerOnlyQuery {

    private static final String PATH = "with-task";

    public static final Uri URI = buildUri(PATH);

    @Override
    public String getGroupSql() {
        // The inner joins already drop customers without a matching task. The group by folds one
        // row per task into one per customer, and the having clause requires at least one task.
        return "group by customer.id having count(tasks.id) > 0 ";
    }

    @Override
    public void extendFrom(StringBuffer sb) {
        super.extendFrom(sb);

        sb.append("inner join task_link on task_link.assoc_id = customer.id and task_link.assoc_type = ")
                .append(11).append(" and task_link.delete_flag = ")
                .append(0).append(" ");
        // due_time is in milliseconds, so strftime('%s','now') seconds are multiplied by 1000. A
        // due_time of 0 counts as open.
        sb.append("inner join tasks on tasks.id = task_link.task_id and tasks.status = ")
                .append(0).append(" and (tasks.due_time = 0 or tasks.due_time > ")
                .append("strftime('%s','now') * 1000) and tasks.delete_flag = ")
                .append(0).append(" ");
    }

    @Override
    public String getPath() {
        return PATH;
    }

    public static List<CustomerSimpleInfo> queryCustomersWithTask(Context context) {
        List<CustomerSimpleInfo> customers = query(context, URI, null, null, null, new CustomerWithTaskQuery());

        // Runs one extra query per returned customer; an empty result runs none.
        for (CustomerSimpleInfo data : customers) {
            data.setTasks(TaskAssocQuery.queryAssocUnfinishedTasks(context, data.getId(), Type.CUSTOMER));
        }

        return customers;
    }

}
