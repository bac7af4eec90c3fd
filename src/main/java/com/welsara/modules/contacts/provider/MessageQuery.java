/*
 * Builds message queries that join each message to its customer and to reminders, as a
 * customer/company variant and a deal variant. Each variant is a static instance tied to a URI
 * ending in its query type's path. SQL fragments are appended as base, then contact-record
 * extension, then remind extension, and create reads columns back in that order. Static helpers
 * run the queries, wrap results as MESSAGE items, or group messages by year.
 */
package com.welsara.modules.contacts.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.common.Type;
import com.welsara.modules.contacts.data.columns.MessageColumns;
import com.welsara.modules.contacts.data.entity.Message;
import com.welsara.modules.contacts.data.model.CallMessageItem;
import com.welsara.modules.remind.provider.RemindQueryExtension;
import com.welsara.modules.tracking.data.entity.Tracking;
import com.welsara.modules.tracking.ui.adapter.CustomerGroupTracking;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageQuery extends MessageBaseQuery {

    private ContactRecordQueryExtension mContactRecordQueryExtension;
    /**
     * Uses the alias "msgs" and Type.MESSAGE so reminder data is joined per message.
     */
    private RemindQueryExtension mRemindQueryExtension = new RemindQueryExtension("msgs", Type.MESSAGE);

    /**
     * Built once at class load; with a private constructor these are the only two instances.
     */
    public static final MessageQuery instanceForCustomer = new MessageQuery(ContactRecordQueryType.CustomerContacts);
    public static final MessageQuery instanceForDeal = new MessageQuery(ContactRecordQueryType.DealContacts);

    public static final Uri URI_FOR_CUSTOMER = buildUri(ContactRecordQueryType.CustomerContacts.path);
    public static final Uri URI_FOR_DEAL = buildUri(ContactRecordQueryType.DealContacts.path);

    @Override
    public String getPath() {
        return mContactRecordQueryExtension.getQueryType().path;
    }

    private MessageQuery(ContactRecordQueryType queryType){
        // Messages link to their customer through msgs.contact_id.
        mContactRecordQueryExtension = new ContactRecordQueryExtension("msgs.contact_id", queryType);
    }

    @Override
    public void extendSelect(StringBuffer sb) {
        super.extendSelect(sb);
        // msgs.create_at is in milliseconds, so it is divided by 1000 before 'unixepoch';
        // 2,000,000 ms becomes 2,000 s, and '%Y' gives that moment's local year.
        sb.append(", msgs.create_at as createTimeMillis,strftime('%Y',msgs.create_at/1000, 'unixepoch', 'localtime') as yearTime ");
        mContactRecordQueryExtension.extendSelect(sb);
        mRemindQueryExtension.extendSelect(sb);
    }

    @Override
    public void extendFrom(StringBuffer sb) {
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
        // The leading comma relies on the base order clause being present; creation time breaks
        // ties in it.
        sb.append(", msgs.create_at");
    }

    @Override
    public void create(Cursor cursor, Message instance) {
        // Base message fields are set first, then customer_name and reminder data from the joined
        // columns.
        super.create(cursor, instance);
        mContactRecordQueryExtension.create(cursor, instance);
        mRemindQueryExtension.create(cursor, instance);
    }

    public static List<Message> queryMessages(Context context, String selection, String[] selectionArgs, String sortOrder){
        return MessageBaseQuery.queryMessages(context, URI_FOR_CUSTOMER, selection, selectionArgs, sortOrder, instanceForCustomer);
    }

    public static List<Message> queryCustomerMessages(Context context, int customerId){
        // For customerId 3 the selection is "customer_id = 3 or company_id = 3", covering the
        // customer and contacts of company 3.
        return MessageBaseQuery.queryMessages(context, URI_FOR_CUSTOMER, instanceForCustomer.mContactRecordQueryExtension.buildSelection(customerId), null, null, instanceForCustomer);
    }

    public static List<Message> queryDealMessages(Context context, int dealId){
        // For dealId 9 the selection is "deal_id = 9", resolved through the deal link join.
        return MessageBaseQuery.queryMessages(context, URI_FOR_DEAL, instanceForDeal.mContactRecordQueryExtension.buildSelection(dealId), null, null, instanceForDeal);
    }
    /**
     * 将短信记录的实体类封装
     * @param messages 短信记录
     * @return 可读性比较高的信息 即CallMessageItem
     */
    public static List<CallMessageItem> wrapMessageRecords(List<Message> messages){
        // One MESSAGE item per message, in input order; unlike the call wrapper, no extra lookup
        // is made per record.
        List<CallMessageItem> messageList = new ArrayList<>();
        for (Message msg: messages){
            CallMessageItem item = new CallMessageItem();
            item.setCategoryType(CallMessageItem.CategoryType.MESSAGE);//将item 设置为短信类型记录
            item.setMessage(msg);//将这条记录匹配到item中设置的类型
            messageList.add(item);
        }
        return messageList;
    }



    /**
     * 查询所有短信记录,并按年份归类
     */
    public static  Map<String, CustomerGroupTracking>  queryCallsToTracking(Context context, int customerId) {

        // Groups are keyed by year; the HashMap does not keep year order.
        Map<String,CustomerGroupTracking> map = new HashMap<>();
        String selection = "customer_id = " + customerId + " or company_id = " + customerId;
        // Sorted newest first, so the first message seen in a year sets that group's
        // timeDateMillis to its latest time.
        Cursor cursor = context.getContentResolver().query(URI_FOR_CUSTOMER, null, selection, null,  "create_at desc");
        if (cursor == null){
            return map;
        }
        try {
            while (cursor.moveToNext()) {
                String timeYear = (cursor.getString(cursor.getColumnIndexOrThrow("yearTime")));
                Long timeDateMillis = (cursor.getLong(cursor.getColumnIndexOrThrow("createTimeMillis")));
                // Filled by MessageColumns alone, so this class's create and its joined fields are
                // not applied here.
                Message m = MessageColumns.INSTANCE.create(cursor,new Message());
                Tracking tracking = new Tracking();
                tracking.setType(Tracking.TrackingType.MessageLog);
                tracking.setMessage(m);
                tracking.setCreateTime(m.getCreateTime());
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
            // Closed in finally so an exception while reading rows still releases the cursor.
            cursor.close();
        }

        return map;
    }
}
