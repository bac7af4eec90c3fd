/*
 * Records a reminder operation for a customer event such as a birthday or memorial day. The value
 * holds a display line made of the customer name, the event label and the event's month and day.
 * valueType holds the reminder type's code. The record is owned by the event's customer. If the
 * event has no customer name, the name is looked up through the customer provider.
 */
package com.welsara.modules.operation.data.entity;

import android.text.TextUtils;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.columns.data.EventColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.data.EventEntity;
import com.welsara.modules.operation.data.columns.EventOperationColumns;

import java.util.Calendar;

/**
 * Representing the operation of reminding customer events.
 *
 */
public class EventServiceOperation extends ValueTypeOperation implements IOperationBuilder<EventEntity> {

    @Override
    public ColumnsType getColumnsType() {
        return EventOperationColumns.INSTANCE;
    }

    @Override
    public boolean buildOperation(EventEntity eventEntity, OperationType operationType) {
        setBelongTo(eventEntity.getCustomerId());
        setBelongType(OperationBelongType.Customer);
        buildOperation(eventEntity.getId(), OperationAssoc.EventService, operationType);
        // Builds the event's date from its stored value. Only the month and day are used below.
        Calendar calendar = EventEntity.buildEvnetCalendar(eventEntity.getValue());
        String eventInfo = EventColumns.getTypeLabel(BaseApplication.getInstance(),
                eventEntity.getType(), eventEntity.getLabel());
        // Event type 3 is a memorial day, everything else a birthday
        ServiceRemindOperation.ServiceRemindType serviceRemindType = eventEntity.getType() == 3
                ? ServiceRemindOperation.ServiceRemindType.EventMemorial : ServiceRemindOperation.ServiceRemindType.EventBirth;
        // The reminder type's code is stored in valueType, which is how birthdays and memorial
        // days are told apart.
        setValueType(serviceRemindType.code);
        String customerName = eventEntity.getCustomerName();
        // Falls back to a lookup by customer id. If no customer is found, the name stays null and
        // is printed as an empty string.
        if (TextUtils.isEmpty(customerName)) {
            Customer customer = ProviderFactory.getProvider(CustomerColumns.INSTANCE).getById(eventEntity.getCustomerId());
            if (customer != null) {
                customerName = customer.getName();
            }
        }
        // Calendar.MONTH counts from 0, so 1 is added. A date of March 5 gives MONTH 2 and
        // DAY_OF_MONTH 5, and the line ends in "[03-05]".
        setValue(String.format("%s%s[%02d-%02d]", customerName == null ? "" : customerName,
                eventInfo, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH)));
        if (operationType == OperationType.EventRemindDelete) {
            setMarkDelete(1);
        }
        return true;
    }
}
