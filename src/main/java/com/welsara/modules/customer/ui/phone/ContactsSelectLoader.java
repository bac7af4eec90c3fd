/*
 * Loads the phone-number rows from the device contacts, optionally filtered by search text, and
 * marks each row as already added or addable by comparing it with the customer phone records from
 * CustomerPhoneQuery. doLoading runs the contacts query first and queries the customer side only
 * when that query returns rows. Each cursor row becomes its own ContactEntity carrying one number.
 * An entity is ADDED when a customer record has the same name and either shares one of its
 * numbers, or has no concatenated numbers while the entity's number list is empty.
 */
package com.welsara.modules.customer.ui.phone;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import com.welsara.base.loader.TaskLoader;
import com.welsara.base.util.Logger;
import com.welsara.base.util.PinyinHelper;
import com.welsara.common.util.TextUtil;
import com.welsara.modules.contacts.service.CallHelper;
import com.welsara.modules.customer.data.model.ContactEntity;
import com.welsara.modules.customer.provider.CustomerPhoneQuery;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * 获取手机通讯录信息
 */
public class ContactsSelectLoader extends TaskLoader<List<ContactEntity>>{

    /**
     * Search text fixed at construction; null or empty means every contact row is loaded.
     */
    private String mSearchContent;

    public ContactsSelectLoader(Context context, String searchContent){
        super(context);
        mSearchContent = searchContent;
    }

    @Override
    protected List<ContactEntity> doLoading(){
        List<ContactEntity> entityList = queryPhoneContacts(mSearchContent);
        // With no phone rows there is nothing to mark, so the customer query is skipped and an
        // empty immutable list is returned.
        if(entityList.isEmpty()){
            return Collections.emptyList();
        }
        List<ContactEntity> whorlQueryList = CustomerPhoneQuery.query(getContext(), mSearchContent);

        boolean hasContains = false;
        for(ContactEntity entity : entityList){
            // Reset for each entity so a match found for an earlier entity does not carry over.
            hasContains = false;
            for(ContactEntity whorlEntity : whorlQueryList){
                if(entity.getName().equals(whorlEntity.getName())){
                    if(whorlEntity.getConcatNumber() != null){
                        //手机里面的某个号码和漩涡的多个号码对比
                        String[] numberArray = whorlEntity.getConcatNumber().split(",");
                        for(String number : numberArray){
                            if(entity.getNumberList().contains(number)){
                                hasContains = true;
                                break;
                            }
                        }
                    }else {
                        // A same-named record without concatenated numbers counts as a match only
                        // when the phone entity has no numbers either.
                        if(entity.getNumberList().isEmpty()){
                            hasContains = true;
                        }
                    }
                    // Stops at the first confirmed match; a same-named record that shares no
                    // number leaves hasContains false and the scan goes on.
                    if(hasContains) break;
                }
            }
            entity.setState(hasContains ? ContactEntity.State.ADDED : ContactEntity.State.ADD);
        }

        return entityList;
    }


    private List<ContactEntity> queryPhoneContacts(String searchStr){
        List<ContactEntity> entityList = new ArrayList<ContactEntity>();
        Uri phoneBaseUri = Phone.CONTENT_URI;
        String[] projection = {
                Phone.CONTACT_ID,
                Phone.RAW_CONTACT_ID,
                Phone.NUMBER,
                Phone.DISPLAY_NAME,
                Phone.SORT_KEY_PRIMARY,
        };

        String selection = null;
        String[] selectionArg = null;
        if(!TextUtils.isEmpty(searchStr)) {
            // Only contacts whose display name comes from a structured name are matched.
            // Digit-only input is matched against the name or the raw number column with the same
            // %text% pattern. Other input is matched against the name, or against the sort key
            // using a pattern that PinyinHelper builds from the lower-cased text, prefixed with %.
            selection = String.format(Locale.getDefault(),
                    "display_name_source=" + ContactsContract.DisplayNameSources.STRUCTURED_NAME + " and (display_name like ? or %s like ?)",
                    (TextUtils.isDigitsOnly(searchStr) ? Phone.NUMBER : Phone.SORT_KEY_PRIMARY)
            );
            String likeArg = "%" + searchStr + "%";
            selectionArg = new String[]{ likeArg , TextUtils.isDigitsOnly(searchStr) ? likeArg : "%" + PinyinHelper.getPinyinSearchRegExp(searchStr.toLowerCase(Locale.getDefault()), "%", true) };
        }else {
            selection = null;
            selectionArg = null;
        }
        Cursor cursor = null;
        try {
            // Rows come back in ascending sort-key order with localized collation, so the list
            // follows the locale's alphabetical order.
            cursor = getContext().getContentResolver().query(phoneBaseUri, projection,selection, selectionArg,
                    Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");
            // moveToFirst is false for an empty result, which leaves the list empty.
            if (cursor != null && cursor.moveToFirst()) {
                int rawIdIdx = cursor.getColumnIndexOrThrow(Phone.RAW_CONTACT_ID);
                int nameIdx = cursor.getColumnIndexOrThrow(Phone.DISPLAY_NAME);
                int numberIdx = cursor.getColumnIndexOrThrow(Phone.NUMBER);
                do {
                    int rawId = cursor.getInt(rawIdIdx);
                    String name = cursor.getString(nameIdx);
                    String number = cursor.getString(numberIdx);
                    // Rows with no display name are dropped. The number is normalized by
                    // CallHelper only when present, so an empty or null number reaches addNumber
                    // unchanged.
                    if (!TextUtils.isEmpty(name)) {
                        if(!TextUtils.isEmpty(number)){
                            number = CallHelper.replaceNumberInvalidFormat(number);
                        }
                        ContactEntity entity = new ContactEntity();
                        entity.setRawId(rawId);
                        entity.setName(name);
                        entity.addNumber(number);
                        // The sort key is computed from the name by TextUtil, not read from the
                        // SORT_KEY_PRIMARY column.
                        entity.setSortKey(TextUtil.getPinYin(name));
                        entityList.add(entity);
                    }

                }while(cursor.moveToNext());
            }
        } catch(Exception e) {
            // Any failure while querying or reading is logged, and the rows collected up to that
            // point are returned.
            Logger.e(e);
        }finally {
            // Closed in finally so the cursor is released on both the normal and the failing path.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        return entityList;
    }

}
