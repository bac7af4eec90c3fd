package com.welsara.common;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.agenda.data.columns.AgendaColumns;
import com.welsara.modules.contacts.data.columns.CallLogColumns;
import com.welsara.modules.contacts.data.columns.MessageColumns;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.columns.data.EventColumns;
import com.welsara.modules.note.data.columns.NoteColumns;
import com.welsara.modules.order.data.columns.OrderColumns;
import com.welsara.modules.order.data.columns.OrderPaymentColumns;
import com.welsara.modules.task.data.columns.TaskColumns;

/**
 * 关联类型（assoc_type）代码与对应的数据表
 */
public class Type {

    public static final int CUSTOMER = 11;
    public static final int TASK = 15;
    public static final int AGENDA = 16;
    public static final int ORDER = 17;
    public static final int NOTE = 22;
    public static final int CUSTOMER_EVENT = 30;
    public static final int CALL = 31;
    public static final int MESSAGE = 32;
    public static final int ORDER_PAYMENT = 33;

    /**
     * 未知的类型返回 null
     */
    public static ColumnsType getColumnsType(int type) {
        switch (type) {
            case CUSTOMER:
                return CustomerColumns.INSTANCE;
            case TASK:
                return TaskColumns.INSTANCE;
            case AGENDA:
                return AgendaColumns.INSTANCE;
            case ORDER:
                return OrderColumns.INSTANCE;
            case NOTE:
                return NoteColumns.INSTANCE;
            case CUSTOMER_EVENT:
                return EventColumns.INSTANCE;
            case CALL:
                return CallLogColumns.INSTANCE;
            case MESSAGE:
                return MessageColumns.INSTANCE;
            case ORDER_PAYMENT:
                return OrderPaymentColumns.INSTANCE;
            default:
                return null;
        }
    }
}
