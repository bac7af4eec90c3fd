/*
 * Turns a Message into an operation record. The record copies the phone number, message type,
 * body, reminder time and customer details, and sets the creation time. There are two ways to
 * build it. buildMessageOperation derives the operation type from the message type only. The
 * buildOperation override accepts an explicit type, or derives one when given null.
 */
package com.welsara.modules.operation.data.entity;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.contacts.data.entity.Message;
import com.welsara.modules.operation.data.columns.MessageOperationColumns;

public class MessageOperation extends BaseOperation implements IOperationBuilder<Message> {

    private String phoneNumber;
    /**
     * Holds the raw value of Message.getMsgType(): 1 for inbox and 2 for sent.
     */
    private int messageType;
    private String messageBody;
    private long remindTime;
    private String customerName;
    private int customerType;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public long getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(long remindTime) {
        this.remindTime = remindTime;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public int getCustomerType() {
        return customerType;
    }

    public void setCustomerType(int customerType) {
        this.customerType = customerType;
    }

    /**
     * Unlike buildOperation, this method ignores any caller-chosen type. It returns false for any
     * message type other than 1 or 2, and in that case leaves every field untouched.
     */
    public boolean buildMessageOperation(Message message) {
        OperationType operationType = null;
        if (message.getMsgType() == 1) { // in box
            operationType = OperationType.MessageInBox;
        } else if (message.getMsgType() == 2) { // sent
            operationType = OperationType.MessageSent;
        }

        if (operationType == null) {
            return false;
        }
        // Both belongTo and customerType are taken from getContactType(). The same is done in
        // buildOperation below.
        setBelongTo(message.getContactType());
        setBelongType(OperationBelongType.Customer);

        buildOperation(message.getId(), OperationAssoc.Message, operationType);

        setPhoneNumber(message.getPhoneNum());
        setMessageType(message.getMsgType());
        setMessageBody(message.getMsgBody());
        setRemindTime(message.getRemindTime());
        setCustomerName(message.getCustomerName());
        setCustomerType(message.getContactType());
        // When the message asks for its creation time to be reset, the current time is used;
        // otherwise the message's own creation time is kept.
        setCreateTime(message.isResetCreateTime() ? System.currentTimeMillis() : message.getCreateTime());
        return true;
    }

    @Override
    public ColumnsType getColumnsType() {
        return MessageOperationColumns.INSTANCE;
    }

    @Override
    public boolean buildOperation(Message message, OperationType operationType) {
        // When the type is null, message types 1 and 2 map as in buildMessageOperation, and every
        // other value maps to MessageError. A message of type 3 therefore produces a record
        // instead of false.
        if (operationType == null) {
            if (message.getMsgType() == 1) { // in box
                operationType = OperationType.MessageInBox;
            } else if (message.getMsgType() == 2) { // sent
                operationType = OperationType.MessageSent;
            } else {
                operationType = OperationType.MessageError;
            }
        }

        if (operationType == null) {
            return false;
        }
        setBelongTo(message.getContactType());
        setBelongType(OperationBelongType.Customer);

        buildOperation(message.getId(), OperationAssoc.Message, operationType);

        setPhoneNumber(message.getPhoneNum());
        setMessageType(message.getMsgType());
        setMessageBody(message.getMsgBody());
        setRemindTime(message.getRemindTime());
        setCustomerName(message.getCustomerName());
        setCustomerType(message.getContactType());
        setCreateTime(message.isResetCreateTime() ? System.currentTimeMillis() : message.getCreateTime());
        return true;
    }
}
