/*
 * Converts message operation records between three forms: the generic Operation with its string
 * slots, ContentValues for writing, and Cursor rows for reading. The inherited base-class helpers
 * fill the columns every operation shares. This class then maps six message fields in the same
 * slot order in every direction: phone number, message type, body, reminder time, customer name
 * and customer type go to data1 through data6.
 */
package com.welsara.modules.operation.data.columns;

import android.content.ContentValues;
import android.database.Cursor;

import com.welsara.modules.operation.data.entity.BaseOperation;
import com.welsara.modules.operation.data.entity.MessageOperation;
import com.welsara.modules.operation.data.entity.Operation;

public class MessageOperationColumns extends BaseOperationColumns<MessageOperation> {

    /**
     * Shared instance that OperationColumnsRegistry registers under the Message association.
     */
    public static MessageOperationColumns INSTANCE = new MessageOperationColumns();

    /**
     * 手机号码
     */
    public static final String PHONE_NUMBER = "data1";

    /**
     * 短信类型
     */
    public static final String MESSAGE_TYPE = "data2";

    /**
     * 短信内容
     */
    public static final String MESSAGE_BODY = "data3";

    /**
     * 提醒时间
     */
    public static final String REMIND_TIME = "data4";

    /**
     * 客户姓名
     */
    public static final String CUSTOMER_NAME = "data5";

    /**
     * 客户性质
     */
    public static final String CUSTOMER_TYPE = "data6";

    @Override
    protected BaseOperation.OperationAssoc getOperationAssoc() {
        return BaseOperation.OperationAssoc.Message;
    }

    @Override
    public MessageOperation create(Operation operation) {
        // The numeric fields are held as strings in the generic Operation, so they pass through
        // the inherited toInt and toLong helpers, while text fields are copied as they are.
        MessageOperation message = new MessageOperation();
        create(message, operation);
        message.setPhoneNumber(operation.getData1());
        message.setMessageType(toInt(operation.getData2()));
        message.setMessageBody(operation.getData3());
        message.setRemindTime(toLong(operation.getData4()));
        message.setCustomerName(operation.getData5());
        message.setCustomerType(toInt(operation.getData6()));
        return message;
    }

    @Override
    public ContentValues createContentValues(MessageOperation entity) {
        ContentValues values = new ContentValues();
        // Shared columns go in first, and the message slots are added to the same ContentValues
        // after them.
        super.createContentValues(values, entity);
        values.put(PHONE_NUMBER, entity.getPhoneNumber());
        values.put(MESSAGE_TYPE, entity.getMessageType());
        values.put(MESSAGE_BODY, entity.getMessageBody());
        values.put(REMIND_TIME, entity.getRemindTime());
        values.put(CUSTOMER_NAME, entity.getCustomerName());
        values.put(CUSTOMER_TYPE, entity.getCustomerType());
        return values;
    }

    @Override
    public MessageOperation create(Cursor cursor, MessageOperation entity) {
        // A caller may pass an existing entity to refill it; null makes a fresh one.
        if (entity == null) {
            entity = new MessageOperation();
        }
        createEntityFromCursor(cursor, entity);

        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor's projection lacks
        // the column, so queries must select data1 through data6.
        entity.setPhoneNumber(cursor.getString(cursor.getColumnIndexOrThrow(PHONE_NUMBER)));
        entity.setMessageType(cursor.getInt(cursor.getColumnIndexOrThrow(MESSAGE_TYPE)));
        entity.setMessageBody(cursor.getString(cursor.getColumnIndexOrThrow(MESSAGE_BODY)));
        entity.setRemindTime(cursor.getLong(cursor.getColumnIndexOrThrow(REMIND_TIME)));
        entity.setCustomerName(cursor.getString(cursor.getColumnIndexOrThrow(CUSTOMER_NAME)));
        entity.setCustomerType(cursor.getInt(cursor.getColumnIndexOrThrow(CUSTOMER_TYPE)));
        return entity;
    }
}
