package com.welsara.modules.contacts.provider;

import android.database.Cursor;

import com.welsara.base.provider.ProviderQuery;
import com.welsara.modules.contacts.data.entity.IContactRecord;

/**
 * Adds the customer join to a call or message query, then a company join or a deal-link join
 * depending on the query type. The join column links the record table to customer.id. The where,
 * order and limit hooks add nothing, and create reads only customer_name. buildSelection gives the
 * filter text that matches the customer_id, company_id or deal_id aliases selected here.
 */
public class ContactRecordQueryExtension implements ProviderQuery.QueryExtension<IContactRecord> {

    /**
     * A qualified column of the record table, e.g. calls.called_id or msgs.contact_id.
     */
    private String mJoinColumn;
    private ContactRecordQueryType mQueryType;

    public ContactRecordQueryExtension(String joinColumn, ContactRecordQueryType queryType){
        mJoinColumn = joinColumn;
        mQueryType = queryType;
    }

    public ContactRecordQueryType getQueryType() {
        return mQueryType;
    }

    @Override
    public String getViewGroupSql() {
        return null;
    }

    @Override
    public String getGroupSql() {
        return null;
    }

    @Override
    public void extendSelect(StringBuffer sb) {
        // Each fragment starts with a comma, so it must come after existing select columns; these
        // aliases are what create and buildSelection refer to.
        sb.append(", customer.id customer_id ");
        sb.append(", customer.name customer_name ");
        if (mQueryType == ContactRecordQueryType.CustomerContacts){
            sb.append(", company.id company_id ");
        }else if (mQueryType == ContactRecordQueryType.DealContacts){
            sb.append(", dlink.deal_id ");
        }

    }

    @Override
    public void extendFrom(StringBuffer sb) {
        // Being an inner join, it drops records whose customer is missing or has a delete_flag
        // other than 0.
        sb.append("inner join customer on customer.id = " + mJoinColumn + " and customer.delete_flag = 0 ");

        // 联表查询的区别
        if (mQueryType == ContactRecordQueryType.CustomerContacts){
            // A left join, so customers with no live company stay in the result with a null
            // company_id.
            sb.append("left join customer company on company.id = customer.company_id and company.delete_flag = 0 ");
        }else if (mQueryType == ContactRecordQueryType.DealContacts){
            // An inner join: a contact linked to several deals yields one row per live link, and
            // contacts with no deal drop out.
            sb.append("inner join deal_customer_link dlink on dlink.contact_id = customer.id and dlink.delete_flag = 0 ");
        }
    }

    @Override
    public void extendWhere(StringBuffer sb) {
        
    }

    @Override
    public void extendOrder(StringBuffer sb) {
        
    }

    @Override
    public void extendLimit(StringBuffer sb) {

    }

    @Override
    public void create(Cursor cursor, IContactRecord instance) {
        instance.setCustomerName(cursor.getString(cursor.getColumnIndexOrThrow("customer_name")));
    }

    /**
     * 根据查询类型，生成相关条件
     */
    public String buildSelection(int contactId){
        // The contact id is concatenated into the SQL text; the result is used as the query
        // selection with no arguments.
        if (mQueryType == ContactRecordQueryType.CustomerContacts){
            return "customer_id = " + contactId + " or company_id = " + contactId;
        }else if (mQueryType == ContactRecordQueryType.DealContacts){
            return "deal_id = " + contactId;
        }else {
            return null;
        }
    }
}
