/*
 * Customer query under the "for-task" path that joins task_link rows with delete_flag 0 whose
 * assoc_id is the customer id and whose assoc_type is 11. It also selects the link's task id, so
 * queryTaskCustomers can filter customers by the task they are linked to.
 */
package com.welsara.modules.task.provider;

import android.content.Context;
import android.net.Uri;

import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.CustomerAccessQuery;

import java.util.List;

public class TaskCustomerQuery extends CustomerAccessQuery {
    private static final String PATH = "for-task";
    public static final Uri URI = buildUri(PATH);

    @Override
    public void extendSelect(StringBuffer where) {
        super.extendSelect(where);
        where.append(", task_link.task_id ");
    }

    @Override
    public void extendFrom(StringBuffer where) {
        super.extendFrom(where);
        where.append("inner join task_link on task_link.assoc_id = customer.id and task_link.assoc_type = 11 and task_link.delete_flag = 0 ");
    }

    public static List<CustomerSimpleInfo> queryTaskCustomers(Context context, int taskId) {
        // taskId is an int, so concatenation yields plain digits; for example, 42 gives "task_id =
        // 42".
        String where = "task_id = " + taskId;
        return query(context, URI, where, null, null, new TaskCustomerQuery());
    }

    @Override
    public String getPath() {
        return PATH;
    }
}
