/*
 * Lists customers with their team state for company teaming. It left-joins each customer's live
 * team of assoc type 11, a copy-type user link and a matched-user row, and exposes flags for
 * teaming, leader and user. Rows whose team exists with a status other than 0 are dropped.
 * queryTeamingCompanies takes its condition and order from a TeamingQueryCriteria, and
 * queryGroupCompany finds one type-11 customer by team group and exact name.
 */
package com.welsara.modules.customer.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.modules.collaboration.provider.teaming.TeamingQueryCriteria;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.user.data.entity.UserCustomerLink;

import java.util.List;

public class CustomerCompanyTeamingQuery extends CustomerSimpleInfoQuery {

    private static final String PATH = "company-teaming";

    public static final Uri URI = buildUri(PATH);

    @Override
    public void extendSelect(StringBuffer buffer) {
        super.extendSelect(buffer);

        buffer.append(", customer_team.group_id team_group_id ");
        buffer.append(", (case when customer_team.id is not null then 1 else 0 end) is_teaming ");
        // The current user id is written into the SQL when the SQL is built, so is_leader is 1
        // only for teams led by the user signed in at that moment.
        buffer.append(String.format(", (case when customer_team.leader_id = %s then 1 else 0 end) is_leader ", BaseApplication.getInstance().getCurrentUserId()));
        // A customer counts as a user through either join; matched_user_id prefers the link's user
        // id and falls back to the matched row.
        buffer.append(", (case when uc.id is not null or mu.user_id is not null then 1 else 0 end) is_user ");
        buffer.append(", ifnull(uc.user_id, mu.user_id) matched_user_id ");
    }

    @Override
    public void extendFrom(StringBuffer buffer) {
        super.extendFrom(buffer);
        buffer.append("left join team customer_team ")
                .append("on customer_team.assoc_id = customer.id and customer_team.assoc_type = 11")
                .append(" and customer_team.delete_flag = 0 ");

        buffer.append("left join user_customer_link uc ")
                .append("on uc.customer_id = customer.id and uc.type = ")
                .append(UserCustomerLink.LinkType.Copy.code).append(" and uc.delete_flag = 0 ");

        buffer.append("left join customer_matched_user mu ")
                .append("on mu.customer_id = customer.id ");
    }

    @Override
    public void extendWhere(StringBuffer buffer) {
        super.extendWhere(buffer);
        // Customers with no team stay in the list.
        buffer.append("and (customer_team.id is null or customer_team.status = 0) ");
    }

    @Override
    public void create(Cursor cursor, CustomerSimpleInfo target) {
        super.create(cursor, target);
        target.setIsTeaming(cursor.getInt(cursor.getColumnIndexOrThrow("is_teaming")) == 1);
        target.setIsLeader(cursor.getInt(cursor.getColumnIndexOrThrow("is_leader")) == 1);
        target.setIsUser(cursor.getInt(cursor.getColumnIndexOrThrow("is_user")) == 1);
    }

    public static List<CustomerSimpleInfo> queryTeamingCompanies(Context context, TeamingQueryCriteria criteria) {
        return query(context, URI, criteria.buildCondition(), null, criteria.getSortOrder(),
                new CustomerCompanyTeamingQuery());
    }

    /**
     * 查询协作库内一指定单位客户，名称与指定相等
     */
    public static CustomerSimpleInfo queryGroupCompany(Context context, int groupId, String name) {
        // Escape single quotes so the name stays a literal inside the SQL string
        String escapedName = name != null ? name.replace("'", "''") : null;
        // For groupId 5 and name A'B this gives: team_group_id = 5 and customer_type = 11 and name
        // = 'A''B'.
        String condition = "team_group_id = " + groupId + " and " + "customer_type = 11" + " and " + "name = '" + escapedName + "'";
        return queryOne(context, URI, condition, null, new CustomerCompanyTeamingQuery());
    }

    @Override
    public String getPath() {
        return PATH;
    }
}
