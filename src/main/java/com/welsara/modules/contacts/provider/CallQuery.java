/*
 * Builds call-log queries that join each call to its customer and to reminders, in two variants:
 * by customer/company or by deal. Each variant is a shared static instance paired with a URI whose
 * path is its query type's path. The extend* overrides append SQL fragments in a fixed order: base
 * template, then the contact-record extension, then the remind extension. create reads columns
 * back in the same order. Static helpers run the queries, wrap results as CALL items, or group
 * calls by year for tracking.
 */
package com.welsara.modules.contacts.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.common.Type;
import com.welsara.modules.contacts.data.columns.CallLogColumns;
import com.welsara.modules.contacts.data.entity.CallLog;
import com.welsara.modules.contacts.data.model.CallMessageItem;
import com.welsara.modules.contacts.service.CallLogHelper;
import com.welsara.modules.remind.provider.RemindQueryExtension;
import com.welsara.modules.tracking.data.entity.Tracking;
import com.welsara.modules.tracking.ui.adapter.CustomerGroupTracking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CallQuery extends CallBaseQuery {

    private ContactRecordQueryExtension mContactRecordQueryExtension;
    /**
     * Uses the table alias "calls" and Type.CALL to attach reminder data to each call row.
     */
    private RemindQueryExtension mRemindQueryExtension = new RemindQueryExtension("calls", Type.CALL);

    /**
     * Built once at class load; the constructor is private, so these two objects are the only
     * instances.
     */
    public static final CallQuery instanceForCompany = new CallQuery(ContactRecordQueryType.CustomerContacts);
    public static final CallQuery instanceForDeal = new CallQuery(ContactRecordQueryType.DealContacts);

    public static final Uri URI_FOR_COMPANY = buildUri(ContactRecordQueryType.CustomerContacts.path);
    public static final Uri URI_FOR_DEAL = buildUri(ContactRecordQueryType.DealContacts.path);

    @Override
    public String getPath() {
        // Returns "for-customer" or "for-deal", matching the path at the end of URI_FOR_COMPANY or
        // URI_FOR_DEAL.
        return mContactRecordQueryExtension.getQueryType().path;
    }

    private CallQuery(ContactRecordQueryType queryType){
        // The join column is calls.called_id, so each call is matched to the customer it was made
        // to or from.
        mContactRecordQueryExtension = new ContactRecordQueryExtension("calls.called_id", queryType);
    }

    @Override
    public void extendSelect(StringBuffer sb) {
        super.extendSelect(sb);
        // create_at is in milliseconds and is divided by 1000 for 'unixepoch'. For example,
        // 1,000,000 ms becomes 1,000 s, and '%Y' yields that moment's four-digit year in local
        // time. queryCallsToTracking reads both aliases.
        sb.append(", calls.create_at as createTimeMillis,strftime('%Y',calls.create_at/1000, 'unixepoch', 'localtime') as yearTime ");
        mContactRecordQueryExtension.extendSelect(sb);
        mRemindQueryExtension.extendSelect(sb);
    }

    @Override
    public void extendFrom(StringBuffer sb) {
        // Joins must follow the base FROM text, so super runs first and the extensions append
        // after it.
        super.extendFrom(sb);
        mContactRecordQueryExtension.extendFrom(sb);
        mRemindQueryExtension.extendFrom(sb);
    }

    @Override
    public void extendWhere(StringBuffer sb) {
        super.extendWhere(sb);
        mContactRecordQueryExtension.extendWhere(sb);
        mRemindQueryExtension.extendWhere(sb);
    }

    @Override
    public void extendOrder(StringBuffer sb) {
        super.extendOrder(sb);
        // The leading comma assumes the base order clause is non-empty; calls with equal base sort
        // keys are then ordered by creation time.
        sb.append(", calls.create_at");
    }

    @Override
    public void create(Cursor cursor, CallLog instance) {
        // The base mapping fills the CallLog fields first; the extensions then add customer_name
        // and reminder data from the joined columns.
        super.create(cursor, instance);
        mContactRecordQueryExtension.create(cursor, instance);
        mRemindQueryExtension.create(cursor, instance);
    }

    public static List<CallLog> queryCalls(Context context, String selection, String[] selectionArgs, String sortOrder){
        return CallBaseQuery.queryCalls(context, URI_FOR_COMPANY, selection, selectionArgs, sortOrder, instanceForCompany);
    }

    public static List<CallLog> queryCustomerCalls(Context context, int customerId){
        // For customerId 5 the selection is "customer_id = 5 or company_id = 5", so calls of
        // contacts belonging to company 5 are included too.
        return CallBaseQuery.queryCalls(context, URI_FOR_COMPANY, instanceForCompany.mContactRecordQueryExtension.buildSelection(customerId), null, null, instanceForCompany);
    }

    public static List<CallLog> queryDealCalls(Context context, int dealId){
        // For dealId 7 the selection is "deal_id = 7", matched through the deal_customer_link
        // join.
        return CallBaseQuery.queryCalls(context, URI_FOR_DEAL, instanceForDeal.mContactRecordQueryExtension.buildSelection(dealId), null, null, instanceForDeal);
    }

    /**
     * 将通话记录 与其相关联的录音实体类 封装成 CallMessageItem
     * @param callLogs 通话记录
     * @return 可读性较好的信息
     *返回的是一个 包含 通话信息和录音信息 的list
     */
    public static List<CallMessageItem> wrapCallRecords(List<CallLog> callLogs){
        // Output follows input order, one CALL item per log; each log's audio list is fetched by
        // id, one lookup per log. An empty list returns an empty list.
        List<CallMessageItem> logList = new ArrayList<>();
        for (CallLog log: callLogs){
            log.setAudioList(CallLogHelper.getCallLogAudioList(log.getId()));//获得一个 CallLog列表中指定id记录的时候，设置和 它关联的录音实体类
            CallMessageItem item = new CallMessageItem();
            item.setCategoryType(CallMessageItem.CategoryType.CALL);//将这个item的表中一共包含的类型信息 设置为 通话记录的(CALL)
            item.setCallLog(log);//将这个通话记录表中的记录对象置为前面已经接收相关录音信息得types信息的 log
            logList.add(item);
        }
        return logList;
    }

    /**
     * 查询所有通话记录,并按年份归类
     */
    public static  Map<String,CustomerGroupTracking>  queryCallsToTracking(Context context, int customerId) {

         // Keyed by year string; a HashMap keeps no order, so callers must sort the groups
         // themselves.
         Map<String,CustomerGroupTracking> map = new HashMap<>();
        String selection = "customer_id = " + customerId + " or company_id = " + customerId;
        // Rows arrive newest first, so the first row seen for a year is its latest call, and that
        // row's time becomes the group's timeDateMillis.
        Cursor cursor = context.getContentResolver().query(URI_FOR_COMPANY, null, selection, null,  "create_at desc");
        if (cursor == null){
            // A null cursor yields an empty map, not an error.
            return map;
        }
        try {
            while (cursor.moveToNext()) {
                String timeYear = (cursor.getString(cursor.getColumnIndexOrThrow("yearTime")));
                Long timeDateMillis = (cursor.getLong(cursor.getColumnIndexOrThrow("createTimeMillis")));
                // Filled through CallLogColumns alone, not this class's create, so the extension
                // fields are not set on these CallLog objects.
                CallLog c = CallLogColumns.INSTANCE.create(cursor,new CallLog());
                Tracking tracking = new Tracking();
                tracking.setType(Tracking.TrackingType.CallLog);
                tracking.setCallLog(c);
                tracking.setCreateTime(c.getCreateTime());
                if(map.containsKey(timeYear)){
                    //包含内容，加入元素
                    CustomerGroupTracking customerGroupTracking = map.get(timeYear);
                    customerGroupTracking.getChildList().add(tracking);
                }else{
                    CustomerGroupTracking customerGroupTracking = new CustomerGroupTracking();
                    customerGroupTracking.setGroupTitle(timeYear);
                    customerGroupTracking.timeDateMillis = timeDateMillis;
                    //创建新的数组
                    List<Tracking> trackingList = new ArrayList<>();
                    trackingList.add(tracking);
                    customerGroupTracking.setChildList(trackingList);
                    //放入hash map
                    map.put(timeYear,customerGroupTracking);
                }
            }
        } finally {
            cursor.close();
        }

        return map;
    }

}
