/*
 * Stores customer events and keeps their reminders and tracking records in step with each change.
 * insertOrUpdateEventList applies the same id and flag rules as CustomerDataProvider. After each
 * write it saves the event's reminder and reports a create, edit or delete through OperationHelper
 * and TrackingCustomerHelper. Other methods set an event's date or reminder time, insert one event
 * unless a match exists, and look up events and their customer using buildEventSelection.
 */
package com.welsara.modules.customer.provider.impl.data;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.welsara.common.Type;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.columns.data.EventColumns;
import com.welsara.modules.customer.data.entity.BaseCustomerData;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.data.EventEntity;
import com.welsara.modules.customer.provider.impl.CustomerDataProvider;
import com.welsara.modules.customer.provider.impl.CustomerProvider;
import com.welsara.modules.operation.data.entity.EventServiceOperation;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.service.OperationHelper;
import com.welsara.modules.remind.data.entity.Remind;
import com.welsara.modules.remind.data.model.RemindInadvance;
import com.welsara.modules.remind.service.RemindProviderHelper;
import com.welsara.modules.tracking.service.TrackingCustomerHelper;

import java.util.List;
import java.util.Locale;

public class EventProvider extends CustomerDataProvider<EventEntity> {
    public EventProvider(Context context) {
        super(context, EventColumns.INSTANCE);
    }


    @Override
    public void insertOrUpdateEventList(List<EventEntity> eventEntityList, int customerId) {
        if (eventEntityList == null || eventEntityList.isEmpty()) {
            return;
        }
        for (EventEntity dataEntity : eventEntityList) {
            // A new event gets an id and a customer, is inserted, and has its reminder saved;
            // tracking then gets a create record unless the label is empty or equals 农历生日.
            if (dataEntity.getId() == 0) {
                fillDataEntity(dataEntity, customerId);
                insert(dataEntity);
                updateRemind(dataEntity);
                if(!TextUtils.isEmpty(dataEntity.getLabel()) && !dataEntity.getLabel().equals("农历生日")){
                    EventServiceOperation op = OperationHelper.buildEventOperation(dataEntity, OperationType.EventRemindCreate);
                    TrackingCustomerHelper.setBirthdayRelatedAdd(customerId, dataEntity.getUUID(), op.getValue());
                }
            } else if (dataEntity.getId() < 0) {
                // For ids below zero a delete flag removes the row and reports a delete whatever
                // the label; a modified flag is cleared, the row updated and the reminder saved,
                // then an edit is reported.
                if (dataEntity.getDeleteFlag() == 1) {
                    delete(dataEntity);
                    EventServiceOperation op = OperationHelper.buildEventOperation(dataEntity, OperationType.EventRemindDelete);
                    TrackingCustomerHelper.setBirthdayRelatedDelete(customerId, dataEntity.getUUID(), op.getValue());
                } else if (dataEntity.getModifiedFlag() == 1) {
                    dataEntity.setModifiedFlag(0);
                    fillUpdatedData(dataEntity, customerId);
                    update(dataEntity);
                    updateRemind(dataEntity);
                    if(!TextUtils.isEmpty(dataEntity.getLabel()) && !dataEntity.getLabel().equals("农历生日")){
                        EventServiceOperation op = OperationHelper.buildEventOperation(dataEntity, OperationType.EventRemindEdit);
                        TrackingCustomerHelper.setBirthdayRelatedUpdate(customerId, dataEntity.getUUID(), op.getValue());
                    }
                }
            } else if (dataEntity.getId() > 0) {
                // For ids above zero a delete flag is stored by update and reported as an edit,
                // not a delete.
                if (dataEntity.getModifiedFlag() == 1 || dataEntity.getDeleteFlag() == 1) {
                    if (dataEntity.getDeleteFlag() == 1) {
                        dataEntity.setModifiedFlag(0);
                    }
                    fillUpdatedData(dataEntity, customerId);
                    update(dataEntity);
                    updateRemind(dataEntity);
                    if(!TextUtils.isEmpty(dataEntity.getLabel()) && !dataEntity.getLabel().equals("农历生日")){
                        EventServiceOperation op = OperationHelper.buildEventOperation(dataEntity, OperationType.EventRemindEdit);
                        TrackingCustomerHelper.setBirthdayRelatedUpdate(customerId, dataEntity.getUUID(), op.getValue());
                    }
                }
            }
        }

    }

    private void updateRemind(EventEntity eventEntity) {
        // Links the reminder to this event's UUID and the CUSTOMER_EVENT type before saving, the
        // same pair updateRemindTime looks it up by; events without a reminder are skipped.
        if (eventEntity.getRemind() != null) {
            eventEntity.getRemind().setAssocUUID(eventEntity.getUUID());
            eventEntity.getRemind().setAssocType(Type.CUSTOMER_EVENT);
            RemindProviderHelper.saveOrUpdateRemind(eventEntity.getRemind());
        }
    }

    public void updateEventDate(int eventId, String date) {
        ContentValues cv = new ContentValues();
        // The date string goes into data1, the column saveOrUpdateEvent compares with the event
        // value.
        cv.put("data1", date);
        updateContentValues(cv, eventId);
    }

    public void updateRemindTime(EventEntity event, long remindTime, RemindInadvance remindIn) {
        // Reuses the reminder stored for this event's UUID and type, or makes a new one linked the
        // same way, then sets time and advance and saves it.
        Remind remind = RemindProviderHelper.getRemind(event.getUUID(), Type.CUSTOMER_EVENT);
        if (remind == null) {
            remind = new Remind();
            remind.setAssocUUID(event.getUUID());
            remind.setAssocType(Type.CUSTOMER_EVENT);
        }
        remind.setRemindTime(remindTime);
        remind.setRemindInadvance(remindIn);
        RemindProviderHelper.saveOrUpdateRemind(remind);
    }

    /**
     * 更新或插入事件信息
     *
     * @param event 保存的事件信息
     */
    public void saveOrUpdateEvent(EventEntity event) {
        // A new event is skipped when a non-deleted event of the same customer and type already
        // has data1 equal to its value; otherwise it is inserted.
        if (event.getId() == 0) {
            EventEntity eventEntity = get(
                    new StringBuffer()
                            .append(buildEventSelection(event.getCustomerId() , event.getType()))
                            .append(String.format(Locale.getDefault(), " and %1$s = '%2$s'",
                                    "data1", String.valueOf(event.getValue()).replace("'", "''")))
                            .toString());
            if (eventEntity != null) {
                return;
            }
            insert(event);
        } else {
            // Stored events are updated with no duplicate check.
            update(event);
        }
    }

    /**
     * 获取事件所属客户
     * @param eventId
     * @return
     */
    public Customer getCustomer(int eventId) {
        // Reads the event row first, then loads the customer by its customer id; returns null when
        // no event has that id.
        BaseCustomerData eventData = getById(eventId);
        if (eventData != null) {
            CustomerProvider customerProvider = ProviderFactory.getProvider(CustomerProvider.class);
            return customerProvider.getById(eventData.getCustomerId());
        }

        return null;
    }


    /**
     * 获取客户相关事件
     *
     * @param customerId
     * @param type 事件的类型
     * @return
     */
    public List<EventEntity> getCustomerEventList(int customerId, int type) {
        // Newest first by create_at; a type of -1 returns events of every type.
        return getList(buildEventSelection(customerId, type), "create_at desc");
    }

    private String buildEventSelection(int customerId, int type) {
        StringBuffer selectBuffer = new StringBuffer();
        // E.g. customer 7 and type 2 give delete_flag = 0 and mimetype = 'event' and customer_id =
        // 7 and data2 = '2'; the trailing space lets the type clause follow.
        selectBuffer.append(String.format(Locale.getDefault(), "%1$s = 0 and %2$s = '%3$s' and %4$s = %5$d ",
                "delete_flag",
                "mimetype", "event",
                "customer_id", customerId));

        // -1 表示全部类型
        if (type != -1) {
            selectBuffer.append(String.format(Locale.getDefault(), "and %1$s = '%2$d'", "data2", type));
        }

        return selectBuffer.toString();
    }


}
