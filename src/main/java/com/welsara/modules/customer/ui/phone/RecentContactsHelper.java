/*
 * Builds recent-contact lists and counts from the last seven days of calls and messages, read from
 * the call log, the SMS provider and the app's own MessageProvider. Each entry carries a number
 * cleaned by CallHelper.replaceNumberInvalidFormat. Where that number is a key in the map from
 * CustomerPhoneQuery.queryHaspMap, the entry gets the customer's raw id, name, type, table id and
 * creating way. Message entries from the app and from the SMS log are merged through removeAll so
 * one message is not listed twice. Lists come back newest first, and the count methods tally the
 * same data by type.
 */
package com.welsara.modules.customer.ui.phone;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.welsara.base.android.Telephony;
import com.welsara.base.util.Logger;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.contacts.data.entity.Message;
import com.welsara.modules.contacts.provider.impl.MessageProvider;
import com.welsara.modules.contacts.service.CallHelper;
import com.welsara.modules.customer.data.model.ContactEntity;
import com.welsara.modules.customer.data.model.MsgRecentContact;
import com.welsara.modules.customer.data.model.RecentContact;
import com.welsara.modules.customer.provider.CustomerPhoneQuery;
import com.welsara.modules.smscenter.data.GroupContactEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Has no fields and keeps no state between calls; every method is static, and each query closes
 * its own cursor in a finally block.
 */
public class RecentContactsHelper {

    /**
     * Returns the raw contact id of the first phone data row whose number contains the given phone
     * and, if a name is given, whose display name equals it exactly; returns -1 for an empty
     * phone, no match or any failure.
     */
    public static int getRawIdFromPhone(Context context, String phone, String name) {
        if (TextUtils.isEmpty(phone)) {
            return -1;
        }
        int rawId = -1;
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        StringBuffer sb = new StringBuffer();
        sb.append("data1 like ?");
        // The wildcards on both sides make this a substring match, so "1234" also matches a stored
        // "5512345".
        String[] selectionArgs = new String[]{"%" + phone + "%"};
        if (!TextUtils.isEmpty(name)) {
            sb.append(" and display_name = ?");
            // The whole array is replaced so that it holds exactly two values for the two
            // placeholders.
            selectionArgs = new String[]{"%" + phone + "%", name};
        }
        Cursor cur = null;
        try {
            cur = context.getContentResolver().query(uri, new String[]{"raw_contact_id"}, sb.toString(), selectionArgs, null);
            // No sort order is given, so when several rows match, whichever row the provider
            // returns first decides the id.
            if (cur != null && cur.moveToFirst()) {
                rawId = cur.getInt(cur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID));
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return rawId;
    }

    /**
     * Gives the same list as queryMsgRecentContact.
     */
    protected static List<MsgRecentContact> queryRecentContactedSms(Context context) {
        return queryMsgRecentContact(context);
    }

    /**
     * Calls the two-argument form with a filter of 1.
     */
    public static List<RecentContact> queryRecentContacted(Context context){
        return queryRecentContacted(context, 1);
    }

    /**
     * Returns app messages that belong to a known contact, followed by the SMS log entries from
     * queryRecentMsgLog that are not already among them, all sorted newest first.
     */
    public static List<MsgRecentContact> queryMsgRecentContact(Context context){
        List<MsgRecentContact> b = new ArrayList<MsgRecentContact>();
        HashMap<String, GroupContactEntity> contactEntityHashMap = CustomerPhoneQuery.queryHaspMap(context, null);

        // strftime('%s') gives seconds, so each bound is multiplied by 1000 to compare with
        // create_at in milliseconds; the window runs from seven days ago up to now.
        List<Message> messageList = ProviderFactory.getProvider(MessageProvider.class)
                .getList("create_at between strftime('%s','now', '-7 day') * 1000 and strftime('%s','now') * 1000", null);
        if (messageList != null && messageList.size() > 0){
            for (Message message : messageList){
                if (TextUtils.isEmpty(message.getPhoneNum())){
                    continue;
                }

                // The lookup uses the exact number string, so a number stored in another format
                // finds no contact.
                ContactEntity contactEntity = contactEntityHashMap.get(message.getPhoneNum());
                // App messages with no matching contact are left out of b entirely.
                if (contactEntity !=null){
                    MsgRecentContact c = new MsgRecentContact(RecentContact.CommunicationType.Message);
                    c.setContent(message.getMsgBody());
                    c.setNumber(message.getPhoneNum());
                    c.setDate(message.getCreateTime());
                    c.setState(RecentContact.RecentState.Added);
                    c.setType(message.getMsgType());
                    c.setRawId(contactEntity.getRawId());
                    c.setName(contactEntity.getName());
                    c.setCustomerType(contactEntity.getCustomerType());
                    c.setCustomerTableId(contactEntity.getCustomerTableId());
                    c.setCreatingWay(contactEntity.getCreatingWay());
                    b.add(c);
                }
            }
        }

        List<MsgRecentContact> msgRecentContacts = queryRecentMsgLog(context);
        // Only the matched app messages are in b at this point, so a log entry equal to an
        // unmatched app message stays in temp. Equality here follows MsgRecentContact's equals and
        // hashCode.
        List<MsgRecentContact> temp = removeAll(msgRecentContacts,b);
       for (MsgRecentContact recentContact : temp){
           // Log entries with no number are skipped and never reach the result.
           if (TextUtils.isEmpty(recentContact.getNumber())){
               continue;
           }
           ContactEntity contactEntity = contactEntityHashMap.get(recentContact.getNumber());
           if (contactEntity != null){
               recentContact.setState(RecentContact.RecentState.Added);
               recentContact.setRawId(contactEntity.getRawId());
               recentContact.setName(contactEntity.getName());
               recentContact.setCustomerType(contactEntity.getCustomerType());
               recentContact.setCustomerTableId(contactEntity.getCustomerTableId());
               recentContact.setCreatingWay(contactEntity.getCreatingWay());
           }
            // Log entries are added whether or not a contact matched; unmatched ones keep the
            // state and name they had.
            b.add(recentContact);
       }

        Collections.sort(b, new Comparator<RecentContact> () {
            @Override
            public int compare(RecentContact lhs, RecentContact rhs) {
                // Subtracting lhs from rhs puts later dates first.
                return (int)(rhs.getDate() - lhs.getDate());
            }
        });
        return b;
    }

    /**
     * Returns two tallies over the last seven days: index 0 counts type 1 and index 1 counts types
     * 2, 4, 5 and 6. Other types are in neither. For example, app messages of types 1, 2 and 3
     * with no extra log entries give {1, 1}.
     */
    public static int[] queryMsgRecentContactCount(Context context){
        int[] c = new int[2];
        List<Message> messageList = ProviderFactory.getProvider(MessageProvider.class).getList("create_at between strftime('%s','now', '-7 day') * 1000 and strftime('%s','now') * 1000", null);
        List<MsgRecentContact> list = new ArrayList<MsgRecentContact>();
        if (messageList != null && messageList.size() > 0){
            for (Message message : messageList){
                if (TextUtils.isEmpty(message.getPhoneNum())){
                    continue;
                }

                // Counting does not depend on a contact match, unlike queryMsgRecentContact.
                if (message.getMsgType() == 1){
                    c[0]++;
                }else if (message.getMsgType() == 2 || message.getMsgType() == 4
                        || message.getMsgType() == 5 || message.getMsgType() == 6){
                    c[1]++;
                }

                MsgRecentContact msgRecentContact = new MsgRecentContact(RecentContact.CommunicationType.Message);
                msgRecentContact.setContent(message.getMsgBody());
                msgRecentContact.setNumber(message.getPhoneNum());
                msgRecentContact.setDate(message.getCreateTime());
                msgRecentContact.setState(RecentContact.RecentState.Added);
                msgRecentContact.setType(message.getMsgType());
                list.add(msgRecentContact);
            }
        }
        List<MsgRecentContact> msgRecentContacts = queryRecentMsgLog(context);
        // Every app message with a number was counted above, matched to a contact or not, so
        // every one takes part in de-duplication here and a log entry of it is not counted again.
        List<MsgRecentContact> temp = removeAll(msgRecentContacts,list);
        // Log entries without a number are not counted, matching the skip for app messages above.
        for (MsgRecentContact recentContact : temp){
            if (TextUtils.isEmpty(recentContact.getNumber())){
                continue;
            }
            if (recentContact.getType() == 1){
                c[0]++;
            }else if (recentContact.getType() == 2 || recentContact.getType() == 4
                    || recentContact.getType() == 5 || recentContact.getType() == 6){
                c[1]++;
            }
        }
        return c;
    }

    /**
     * Reads the last seven days of calls, fills in contact data for numbers found in the customer
     * map, and sorts newest first.
     */
    public static List<RecentContact> queryRecentContacted(Context context, final int filter){
        List<RecentContact> a = queryRecentCallLog(context);
        if (a.isEmpty()) {
            // The empty list returned here cannot be changed. A non-empty result is the mutable
            // list from queryRecentCallLog.
            return Collections.emptyList();
        }
        // The customer map is only loaded once there is at least one call to match.
        HashMap<String, GroupContactEntity> contactEntityHashMap = CustomerPhoneQuery.queryHaspMap(context, null);
        for (RecentContact recentContact : a){
            if (TextUtils.isEmpty(recentContact.getNumber())){
                continue;
            }
            ContactEntity contactEntity = contactEntityHashMap.get(recentContact.getNumber());
            if (contactEntity != null){
                // Setting the name here replaces the name read from the call log.
                recentContact.setState(RecentContact.RecentState.Added);
                recentContact.setRawId(contactEntity.getRawId());
                recentContact.setName(contactEntity.getName());
                recentContact.setCustomerType(contactEntity.getCustomerType());
                recentContact.setCustomerTableId(contactEntity.getCustomerTableId());
                recentContact.setCreatingWay(contactEntity.getCreatingWay());
            }

        }
        Collections.sort(a, new Comparator<RecentContact> () {
            @Override
            public int compare(RecentContact lhs, RecentContact rhs) {
                return (int)(rhs.getDate() - lhs.getDate());
            }
        });
        return a;
    }

    /**
     * Returns a new list holding the elements of list1 that are not in list2, in list1's order,
     * and leaves both inputs unchanged. For example, [a, b, a, c] minus [a] gives [b, c]; repeats
     * of a kept element stay. Membership uses a HashSet, so it depends on equals and hashCode.
     */
    public static <T> List<T> removeAll(List<T> list1, List<T> list2) {

        List<T> list = new ArrayList<T>();

        // Copying list2 into a set makes each check constant time instead of a scan of list2.
        Set<T> set = new HashSet<T>(list2);

        for (T t : list1) {
            if (!set.contains(t)) {
                list.add(t);
            }
        }

        return list;

    }

    /**
     * Returns three call tallies over the last seven days: index 0 for type 1, index 1 for type 2
     * and index 2 for every other type. For example, calls of types 1, 3 and 5 give {1, 0, 2}.
     */
    public static int[] queryRecentContactedCount(Context context){
        int[] c = new int[3];
        List<RecentContact> a = queryRecentCallLog(context);
        if (a.isEmpty()) {
            // With no calls, the result is the zeroed array.
            return c;
        }
        for (RecentContact recentContact : a){
            // Calls without a number are left out of all three tallies.
            if (TextUtils.isEmpty(recentContact.getNumber())){
                continue;
            }
            if (recentContact.getType() == 1){
                c[0]++;
            }else if (recentContact.getType() == 2){
                c[1]++;
            }else if (recentContact.getType() == 3){
                c[2]++;
            }else {
                c[2]++;
            }
        }
        return c;
    }

    /**
     * 查询收发信息记录
     */
    public static List<MsgRecentContact> queryRecentMsgLog(Context ctx){
        // Rows are collected in date order, newest first. If an exception occurs partway through,
        // it is logged and the entries gathered so far are still returned.
        List<MsgRecentContact> list = new ArrayList<MsgRecentContact>();
        Cursor cur = null;
        try {
            String[] projection = {
                    "type",
                    "address",
                    "date",
                    "body",
            };

            // The date column is compared in milliseconds, hence the factor of 1000 on both
            // strftime bounds.
            String condition = "date between strftime('%s','now', '-7 day') * 1000 and strftime('%s','now') * 1000 ";
            String sortOrder = "date DESC";
            ContentResolver resolver = ctx.getContentResolver();
            cur = resolver.query(Telephony.Sms.CONTENT_URI, projection, condition, null, sortOrder);

            if (cur != null && cur.moveToFirst()) {
                // getColumnIndexOrThrow throws if a column is missing; the catch below then logs
                // it, and the list stays empty.
                int typeIndex = cur.getColumnIndexOrThrow("type");
                int bodyIndex = cur.getColumnIndexOrThrow("body");
                int numIndex = cur.getColumnIndexOrThrow("address");
                int dateIndex = cur.getColumnIndexOrThrow("date");
                do {
                    String phoneNumber = cur.getString(numIndex);
                    // The number is cleaned before it is stored, and the customer-map lookups in
                    // queryMsgRecentContact use this cleaned form.
                    phoneNumber = CallHelper.replaceNumberInvalidFormat(phoneNumber);
                    MsgRecentContact recentContact = new MsgRecentContact(RecentContact.CommunicationType.Message);
                    recentContact.setType(cur.getInt(typeIndex));
                    recentContact.setContent(cur.getString(bodyIndex));
                    recentContact.setDate(cur.getLong(dateIndex));
                    recentContact.setNumber(phoneNumber);
                    // The display date is worked out once here from the millisecond date set just
                    // above, so the date must be set first.
                    recentContact.setFormattedDate(RecentContact.recentFormattedDate(ctx, recentContact.getDate()));
                    list.add(recentContact);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return list;
    }

    /**
     * Returns the display name of the first PhoneLookup row for a filter built from the number.
     * Returns null for an empty number, no row, or a failed query.
     */
    private static String getDisplayNameFromPhoneLookup(Context context, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return null;
        }
        Cursor cur = null;
        String name = null;
        Uri numUri = ContactsContract.PhoneLookup.CONTENT_FILTER_URI;
        String formatter = "number like '%" + phoneNumber + "'";
        try {
            // The whole filter text, including its quote marks and wildcard, is encoded into one
            // path segment of the lookup URI rather than passed as a selection.
            Uri filterUri = Uri.withAppendedPath(numUri, Uri.encode(formatter));
            cur = context.getContentResolver().query(
                    filterUri,
                    new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME},
                    null, null, null);
            if (cur != null && cur.moveToFirst()) {
                name = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return name;
    }

    /**
     * 最近联系人电话
     */
    private static List<RecentContact> queryRecentCallLog(Context ctx) {
        // Rows come newest first, and each becomes a Call entry with its type, log name, cleaned
        // number, date, duration and display date. Any failure is logged, and the entries read so
        // far are returned.
        List<RecentContact> list = new ArrayList<RecentContact>();
        Cursor cur = null;
        try {
            String[] projection = {
                    "type",
                    "name",
                    "number",
                    "date",
                    "duration",
            };

            String condition = "date between strftime('%s','now', '-7 day') * 1000 and strftime('%s','now') * 1000 ";
            String sortOrder = "date DESC";
            ContentResolver resolver = ctx.getContentResolver();
            // A null projection asks for every column; the names below are then resolved with
            // getColumnIndexOrThrow, so a provider lacking any of them makes the method return an
            // empty list.
            cur = resolver.query(Telephony.CallLog.Calls.CONTENT_URI, null, condition,
                    null, sortOrder);

            if (cur != null && cur.moveToFirst()) {
                int typeIndex = cur.getColumnIndexOrThrow("type");
                int nameIndex = cur.getColumnIndexOrThrow("name");
                int numIndex = cur.getColumnIndexOrThrow("number");
                int dateIndex = cur.getColumnIndexOrThrow("date");
                int durationIndex = cur.getColumnIndexOrThrow("duration");
                do {

                    String phoneNumber = cur.getString(numIndex);
                    // queryRecentContacted matches contacts on this cleaned number, so changing
                    // the cleaning changes which calls find a contact.
                    phoneNumber = CallHelper.replaceNumberInvalidFormat(phoneNumber);
                    RecentContact recentContact = new RecentContact(RecentContact.CommunicationType.Call);
                    recentContact.setType(cur.getInt(typeIndex));
                    recentContact.setName(cur.getString(nameIndex));
                    recentContact.setDate(cur.getLong(dateIndex));
                    recentContact.setNumber(phoneNumber);
                    // Duration is read as an int from the duration column.
                    recentContact.setDuration(cur.getInt(durationIndex));
                    recentContact.setFormattedDate(RecentContact.recentFormattedDate(ctx, recentContact.getDate()));
                    list.add(recentContact);
                } while (cur.moveToNext());
            }
        } catch (Exception e) {
            Logger.e(e);
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return list;

    }

}
