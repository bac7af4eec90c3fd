/*
 * Records customer-CRM activity as operation-log rows for agendas, calls, messages, notes, orders,
 * products, tasks, customers and events. Each build method creates the matching operation entity
 * and calls buildOperation with the source object and type. It inserts the entity through the
 * provider for the entity's own columns type only when buildOperation returns true.
 * isFieldModified compares an entity with its stored copy; edits to tasks and agendas are logged
 * only when something differs. saveReport turns a customer's service-manager tags into report rows
 * through saveOperation.
 */
package com.welsara.modules.operation.service;

import android.text.TextUtils;

import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.base.data.mapper.EntityBuilder;
import com.welsara.base.data.mapper.EntityBuilderHelper;
import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.common.util.GsonUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.agenda.data.columns.AgendaColumns;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.agenda.datasync.batch.AgendaMapper;
import com.welsara.modules.contacts.data.columns.CallLogColumns;
import com.welsara.modules.contacts.data.columns.MessageColumns;
import com.welsara.modules.contacts.data.entity.CallLog;
import com.welsara.modules.contacts.data.entity.Message;
import com.welsara.modules.contacts.data.mapper.CallLogMapper;
import com.welsara.modules.contacts.data.mapper.MessageLogMapper;
import com.welsara.modules.customer.data.columns.CustomerColumns;
import com.welsara.modules.customer.data.entity.Customer;
import com.welsara.modules.customer.data.entity.CustomerGroup;
import com.welsara.modules.customer.data.entity.data.EventEntity;
import com.welsara.modules.customer.data.mapper.CustomerMapper;
import com.welsara.modules.customer.data.model.section.ServiceMangerInfo;
import com.welsara.modules.note.data.entity.Note;
import com.welsara.modules.operation.data.entity.AgendaOperation;
import com.welsara.modules.operation.data.entity.BaseOperation;
import com.welsara.modules.operation.data.entity.CallOperation;
import com.welsara.modules.operation.data.entity.CustomerAssocOperation;
import com.welsara.modules.operation.data.entity.CustomerOperation;
import com.welsara.modules.operation.data.entity.CustomerReportOperation;
import com.welsara.modules.operation.data.entity.EventServiceOperation;
import com.welsara.modules.operation.data.entity.MessageOperation;
import com.welsara.modules.operation.data.entity.NoteOperation;
import com.welsara.modules.operation.data.entity.OperationType;
import com.welsara.modules.operation.data.entity.OrderOperation;
import com.welsara.modules.operation.data.entity.ProductOperation;
import com.welsara.modules.operation.data.entity.ServiceRemindOperation;
import com.welsara.modules.operation.data.entity.TaskOperation;
import com.welsara.modules.order.data.entity.Order;
import com.welsara.modules.product.data.entity.Product;
import com.welsara.modules.tags.data.model.Tag;
import com.welsara.modules.task.data.columns.TaskColumns;
import com.welsara.modules.task.data.entity.Task;
import com.welsara.modules.task.data.mapper.TaskMapper;

import java.util.ArrayList;
import java.util.List;

public class OperationHelper {

    public static void buildServiceOperation(Agenda agenda, OperationType operationType) {
        ServiceRemindOperation operation = new ServiceRemindOperation();
        boolean result = operation.buildOperation(agenda, operationType);
        if (result) {
            insertOperation(operation.getColumnsType(), operation);
        }
    }

    /**
     * Unlike the void builders, this returns the operation whether or not it was inserted, so
     * callers can tell nothing was written only from its state.
     */
    public static EventServiceOperation buildEventOperation(EventEntity entity, OperationType operationType) {
        EventServiceOperation operation = new EventServiceOperation();
        boolean result = operation.buildOperation(entity, operationType);
        if (result) {
            insertOperation(operation.getColumnsType(), operation);
        }
        return operation;
    }

    public static boolean isCallFieldModified(CallLog callLog) {
        return isFieldModified(callLog, CallLogColumns.INSTANCE, new CallLogMapper());
    }

    /**
     * Reports a change only when the stored row can be loaded and the field comparison through the
     * given mapper does not match.
     */
    public static <E extends SyncableEntity> boolean isFieldModified(E entity, ColumnsType<E> columnsType, EntityBuilder<E> mapper) {
        // A null entity or id 0 counts as unchanged, so edit checks never log for entities that
        // have no id yet.
        if (entity == null || entity.getId() == 0) {
            return false;
        }
        E originUser;
        try {
            // The stored copy is looked up by getTableId, not by the getId checked above.
            originUser = ProviderFactory.getProvider(columnsType).getByLocalId(entity.getTableId());
            return !EntityBuilderHelper.compareEntityField(entity, originUser,
                    mapper);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void buildCallOperation(CallLog callLog, OperationType operationType) {
        CallOperation operation = new CallOperation();
        boolean result = operation.buildOperation(callLog, operationType);
        if (result) {
            insertOperation(operation.getColumnsType(), operation);
        }
    }

    public static boolean isMessageFieldModified(Message message) {
        return isFieldModified(message, MessageColumns.INSTANCE, new MessageLogMapper());
    }

    public static void buildMessageOperation(Message message, OperationType operationType) {
        MessageOperation operation = new MessageOperation();
        boolean result = operation.buildOperation(message, operationType);
        if (result) {
            insertOperation(operation.getColumnsType(), operation);
        }
    }

    public static void buildNoteOpertaion(Note orginNote, OperationType operationType) {
        NoteOperation operation = new NoteOperation();
        boolean result = operation.buildOperation(orginNote, operationType);
        if (result) {
            insertOperation(operation.getColumnsType(), operation);
        }
    }

    public static void buildOrderOperation(Order order, OperationType operationType) {
        OrderOperation operation = new OrderOperation();
        boolean result = operation.buildOperation(order, operationType);
        if (result) {
            insertOperation(operation.getColumnsType(), operation);
        }
    }

    public static void buildProductOperation(Product product, OperationType parsetype) {
        ProductOperation operation = new ProductOperation();
        boolean result = operation.buildOperation(product, parsetype);
        if (result) {
            insertOperation(operation.getColumnsType(), operation);
        }
    }

    public static void buildTaskOpertaion(Task originTask, OperationType operationType) {
        TaskOperation operation = new TaskOperation();
        // For TaskEdit, the stored task is compared first and nothing is recorded when no field
        // changed; other types skip this check.
        if (operationType == OperationType.TaskEdit
                && !isFieldModified(originTask, TaskColumns.INSTANCE, new TaskMapper())) {
            return;
        }
        boolean result = operation.buildOperation(originTask, operationType);
        if (result) {
            insertOperation(operation.getColumnsType(), operation);
        }
    }

    public static void buildCustomerAssoc(Customer customer, String newOwnerName, OperationType operationType) {
        CustomerAssocOperation operation = new CustomerAssocOperation();
        // The associated owner name is set before buildOperation so that it is included when the
        // operation is built.
        operation.setAssociated(newOwnerName);
        boolean result = operation.buildOperation(customer, operationType);
        if (result) {
            insertOperation(operation.getColumnsType(), operation);
        }
    }

    public static boolean isCustomerFieldModified(Customer customer) {
        return isFieldModified(customer, CustomerColumns.INSTANCE, new CustomerMapper());
    }

    public static void buildCustomerOperation(Customer originCustomer, OperationType operationType) {
        CustomerOperation operation = new CustomerOperation();
        boolean result = operation.buildOperation(originCustomer, operationType);
        if (result) {
            insertOperation(operation.getColumnsType(), operation);
        }
    }

    /**
     * Empty or null values are dropped, which is how saveReport skips tags that were not chosen.
     */
    public static void saveOperation(Customer customer, String moduleName, String operationValue) {
        if (TextUtils.isEmpty(operationValue)) return;
        // The fixed string goes into the module slot, and the caller's moduleName becomes the key.
        buildCustomerReportOperation(customer, OperationType.PersonCustomerEditReport, "cusotmer_manager", moduleName, operationValue);
    }

    public static void buildCustomerReportOperation(Customer originCustomer, OperationType operationType, String module, String valueKey, String valuw) {
        CustomerReportOperation operation = new CustomerReportOperation();
        boolean result = operation.buildOperation(originCustomer, operationType);
        // Module, key and value are set only after buildOperation accepts the customer and just
        // before the insert.
        if (result) {
            operation.setModule(module);
            operation.setKey(valueKey);
            operation.setValue(valuw);
            insertOperation(operation.getColumnsType(), operation);
        }
    }

    public static void buildAgendaOperation(Agenda originAgenda, OperationType operationType) {
        AgendaOperation operation = new AgendaOperation();
        // Same edit filter as for tasks: AgendaEdit is logged only when the stored agenda differs.
        if (operationType == OperationType.AgendaEdit
                && !isFieldModified(originAgenda, AgendaColumns.INSTANCE, new AgendaMapper())) {
            return;
        }
        boolean result = operation.buildOperation(originAgenda, operationType);
        if (result) {
            insertOperation(operation.getColumnsType(), operation);
        }
    }

    private static void insertOperation(ColumnsType entity, BaseOperation operation) {
        ProviderFactory.getProvider(entity).insert(operation);
    }

    public static void saveReport(Customer customer, ServiceMangerInfo info) {
        // Each of the four tag lists adds at most one row, keyed by its numeric string and valued
        // by the first tag.
        saveOperation(customer, "268435494", getTagValue(info.getCustomerSourceList()));
        saveOperation(customer, "268435493", getTagValue(info.getCustomerWorthList()));
        saveOperation(customer, "268435492", getTagValue(info.getCustomerStateList()));
        saveOperation(customer, "268435491", getTagValue(info.getCustomerRelationList()));
        // Customer groups are stored as one row whose value is the JSON array of all selected
        // groups.
        if (info.getCustomerTagList() != null && info.getCustomerTagList().size() > 0) {
            List<CustomerGroupJson> groupList = new ArrayList<>();
            for (CustomerGroup group : info.getCustomerTagList()) {
                // Numbers become strings by concatenation, so seq id 7 and color 3 are stored as
                // "7" and "3".
                groupList.add(new CustomerGroupJson(group.getSeqId() + "", group.getGroupColor() + "", group.getGroupName()));
            }
            saveOperation(customer, "customer_group", GsonUtil.bean2json(groupList));
        }
    }

    private static String getTagValue(List<Tag> sourceList) {
        // Only the first tag's value is used, and an empty list returns null, which saveOperation
        // then skips.
        if (sourceList == null || sourceList.size() == 0) return null;
        return sourceList.get(0).getValue();
    }

    /**
     * Plain holder that is serialized by GsonUtil into the customer_group report value.
     */
    public static class CustomerGroupJson {
        public String group_name;
        public String seqid;
        public String group_color;

        /**
         * The constructor takes its arguments in the order seqId, colorId, groupName, which
         * differs from the order in which the fields are declared.
         */
        public CustomerGroupJson(String seqId, String colorId, String groupName) {
            this.group_name = groupName;
            this.seqid = seqId;
            this.group_color = colorId;
        }
    }

}
