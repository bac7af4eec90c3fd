/*
 * Extends the base simple-info customer query through its extendSelect, extendFrom, extendWhere
 * and getGroupSql hooks, and maps each row to a CustomerPhoneData holding the base
 * CustomerSimpleInfo plus the joined phone list. queryCustomers restricts the path to non-teaming
 * customers of type 10 owned by the current user, optionally filtered by name or number.
 * queryCustomerGroups applies the same filter directly through the ContentResolver and arranges
 * the rows into expandable groups: repeats grouped under a name plus a trailing group of the rest,
 * or a single group of all results when searching.
 */
package com.welsara.modules.customer.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.provider.ProviderQuery;
import com.welsara.base.util.PinyinHelper;
import com.welsara.common.ui.batchremove.BaseExpandGroup;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.ui.duplicate.CustomerPhoneData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Simple-info customer query extended with concat_phone, a teaming flag and the user link. It
 * keeps only customers that have no live link to the current user.
 */
public class CustomerPrivateQuery extends CustomerSimpleInfoQuery {

    private static final String PATH = "private";

    public static final Uri URI = buildUri(PATH);

    @Override
    public String getPath() {
        return PATH;
    }

    @Override
    public void extendSelect(StringBuffer sb) {
        super.extendSelect(sb);
        sb.append(", user_customer_link.user_id user_link_user_id ");
        // is_teaming is 1 when a live team row with assoc_type 11 points at the customer, else 0;
        // queryCustomers and queryCustomerGroups filter on it by this alias.
        sb.append(", (case when customer_team.id is not null then 1 else 0 end) is_teaming ");
        // distinct drops numbers repeated by the other joins; SQLite's default separator here is a
        // comma.
        sb.append(", group_concat(distinct customer_data.data1) concat_phone ");
    }

    @Override
    public void extendFrom(StringBuffer sb) {
        super.extendFrom(sb);
        sb.append("left join team customer_team on customer_team.assoc_id = customer.id and customer_team.assoc_type = 11 and customer_team.delete_flag = 0 ");
        sb.append("left join customer_data on customer.id = customer_data.customer_id " +
                "and customer_data.mimetype = 'phone' and customer_data.delete_flag = 0 ");
        sb.append("left join user_customer_link on customer.id = user_customer_link.customer_id and user_customer_link.delete_flag = 0 ");
    }

    @Override
    public void extendWhere(StringBuffer sb) {
        super.extendWhere(sb);
        // Excludes customers that have any live link row to the current user; customers with no
        // live link row are kept.
        sb.append("and not exists (select 1 from user_customer_link ucl where ucl.customer_id = customer.id and ucl.delete_flag = 0 and ucl.user_id = "+BaseApplication.getInstance().getCurrentUserId()+") ");
    }

    @Override
    public String getGroupSql() {
        return "group by customer.id ";
    }

    /**
     * Fills a fresh CustomerSimpleInfo with the base columns through the parent's create, then
     * adds the concat_phone string, which is null for a customer without phones.
     */
    public void create(Cursor cursor, CustomerPhoneData customerPhoneData){
        CustomerSimpleInfo customerSimpleInfo=new CustomerSimpleInfo();
        super.create(cursor,customerSimpleInfo);
        customerPhoneData.setCustomerSimpleInfo(customerSimpleInfo);
        customerPhoneData.setPhoneValue(cursor.getString(cursor.getColumnIndexOrThrow("concat_phone")));
    }

    /**
     * Adapts create to the generic QueryMapper so the base helper builds one CustomerPhoneData per
     * row, using the passed query instance for the mapping.
     */
    public static List<CustomerPhoneData> query(Context context, String selection, String[] selectionArgs, String sortOrder, final CustomerPrivateQuery query) {
        return query(context, URI, selection, selectionArgs, sortOrder, new ProviderQuery.QueryMapper<CustomerPhoneData>() {
            @Override
            public CustomerPhoneData createInstance() {
                return new CustomerPhoneData();
            }

            @Override
            public void create(Cursor c, CustomerPhoneData f) {
                query.create(c, f);
            }
        });
    }

    public static List<CustomerPhoneData>queryCustomers(Context context,String search){
    	String where = "\0is_teaming = 0 and customer.customer_type = 10 and customer.user_id = "
                + BaseApplication.getInstance().getCurrentUserId();
    	if(!TextUtil.isEmpty(search)){
    		String sortKeySearch = String.format(Locale.getDefault(),"upper(%s) like upper('%%%s')",
    				"customer.sort_key",
    				PinyinHelper.getPinyinSearchRegExp(search.toLowerCase(Locale.getDefault()), "%", true).replace("'", "''"));
    		// Unlike the sort_key pattern, the phone pattern uses the raw search with quotes
    		// doubled and a trailing %, so "138" becomes upper(customer.phone_lookup) like
    		// upper('%138%'), a contains match.
    		String phoneLookupSearch = String.format(Locale.getDefault(),"upper(%s) like upper('%%%s')",
    				"customer.phone_lookup", search.replace("'", "''")+"%");
            where += " and " + String.format(Locale.getDefault(),"(%s or %s)", sortKeySearch, phoneLookupSearch);
    	}
        return query(context, where, null, null, new CustomerPrivateQuery());
    }

    /**
     * Without a search, rows that repeat an earlier row under CustomerPhoneData.equals are grouped
     * by the earlier row's customer name and every other customer goes into a final group; with a
     * search, all rows go into one group.
     */
    public static List<BaseExpandGroup<CustomerSimpleInfo>>queryCustomerGroups(Context context,String search){
    	String where = "\0is_teaming = 0 and customer.customer_type = 10 and customer.user_id = "
                + BaseApplication.getInstance().getCurrentUserId();
    	if(!TextUtil.isEmpty(search)){
    		String sortKeySearch = String.format(Locale.getDefault(),"upper(%s) like upper('%%%s')",
    				"customer.sort_key",
    				PinyinHelper.getPinyinSearchRegExp(search.toLowerCase(Locale.getDefault()), "%", true).replace("'", "''"));
    		String phoneLookupSearch = String.format(Locale.getDefault(),"upper(%s) like upper('%%%s')",
    				"customer.phone_lookup", search.replace("'", "''")+"%");
            where += " and " + String.format(Locale.getDefault(),"(%s or %s)", sortKeySearch, phoneLookupSearch);
    	}
    	final CustomerPrivateQuery query = new CustomerPrivateQuery();
    	ProviderQuery.QueryMapper<CustomerPhoneData> queryJoinMapper=new ProviderQuery.QueryMapper<CustomerPhoneData>() {

			@Override
			public CustomerPhoneData createInstance() {
				return new CustomerPhoneData();
			}

			@Override
			public void create(Cursor c, CustomerPhoneData f) {
				query.create(c, f);
			}
    	};
    	List<BaseExpandGroup<CustomerSimpleInfo>>returnList=new ArrayList<BaseExpandGroup<CustomerSimpleInfo>>();
    	Cursor cursor=context.getContentResolver().query(URI, null, where, null, null);
    	List<CustomerPhoneData>oldList=new ArrayList<CustomerPhoneData>();
    	List<CustomerSimpleInfo>tempList=new ArrayList<CustomerSimpleInfo>();
    	if(cursor==null){
    		return returnList;
    	}
    	List<CustomerSimpleInfo>oldSameList=new ArrayList<CustomerSimpleInfo>();
    	try {
    		if(TextUtil.isEmpty(search)){
    			HashMap<String, BaseExpandGroup<CustomerSimpleInfo>> groupList=new HashMap<String, BaseExpandGroup<CustomerSimpleInfo>>();
    			while (cursor.moveToNext()) {
        			CustomerPhoneData data = queryJoinMapper.createInstance();
        			queryJoinMapper.create(cursor, data);
        			// indexOf uses CustomerPhoneData.equals and returns the first earlier match.
        			// Example: for rows A, B, A2 with A2 equal to A, no group for A's name exists
        			// at A2, so a group [A, A2] is made and both go into oldSameList; a later A3
        			// equal to A is only appended.
        			int indexOsd=oldList.indexOf(data);
        			if(indexOsd!=-1){
        				CustomerPhoneData tempData=oldList.get(indexOsd);
        				// Groups are looked up by the earlier row's name, so two different matched
        				// rows whose names coincide share one group.
        				BaseExpandGroup<CustomerSimpleInfo> expandGroup=groupList.get(tempData.getCustomerName());
        				if(expandGroup!=null){
        					expandGroup.getChildList().add(data.getCustomerSimpleInfo());
        				}else{
        					BaseExpandGroup<CustomerSimpleInfo> baseExpand=new BaseExpandGroup<CustomerSimpleInfo>();
                			baseExpand.setGroupTitle(tempData.getCustomerName());
                			baseExpand.getChildList().add(tempData.getCustomerSimpleInfo());
                			baseExpand.getChildList().add(data.getCustomerSimpleInfo());
                			groupList.put(tempData.getCustomerName(), baseExpand);
                			returnList.add(baseExpand);
                			oldSameList.add(tempData.getCustomerSimpleInfo());
        				}
        				oldSameList.add(data.getCustomerSimpleInfo());
        			}
        			oldList.add(data);
        			tempList.add(data.getCustomerSimpleInfo());
        		}
			}else{
				while (cursor.moveToNext()) {
	    			CustomerPhoneData data = queryJoinMapper.createInstance();
	    			queryJoinMapper.create(cursor, data);
	        		oldList.add(data);
	        	}
		        BaseExpandGroup<CustomerSimpleInfo> baseExpand=new BaseExpandGroup<CustomerSimpleInfo>();
				baseExpand.setGroupTitle("搜索结果");
				if(oldList.size()>0){
					for(CustomerPhoneData data:oldList){
						baseExpand.getChildList().add(data.getCustomerSimpleInfo());
					}
				}
				// The search group is added even when it has no rows, so a search with a non-null
				// cursor always yields exactly one group.
				returnList.add(baseExpand);
			}
		} finally {
			cursor.close();
		}
    	// Removes every entry equal to a grouped one, so in the example only B stays and forms the
    	// final group; in the search branch tempList is never filled, so no final group is added.
    	tempList.removeAll(oldSameList);
    	if(tempList.size()>0){
    		BaseExpandGroup<CustomerSimpleInfo> baseExpand=new BaseExpandGroup<CustomerSimpleInfo>();
    		baseExpand.setGroupTitle("其他");
    		baseExpand.getChildList().addAll(tempList);
    		returnList.add(baseExpand);
    	}
    	return returnList;
    }
}
