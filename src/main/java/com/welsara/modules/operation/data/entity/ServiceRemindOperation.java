/*
 * Records service-reminder activity for an Agenda, keeping the agenda content as the value. The
 * value type is held as a ServiceRemindType enum rather than a raw int: the overridden
 * getValueType and setValueType convert between the two, so code that reads and writes value types
 * through the base class works through this enum.
 */
package com.welsara.modules.operation.data.entity;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.operation.data.columns.ServiceOperationColumns;

public class ServiceRemindOperation extends ValueTypeOperation implements IOperationBuilder<Agenda>{

    /**
     * Four constants reuse Agenda.AgendaType codes, so a stored agenda type code maps directly to
     * a reminder type.
     */
    public enum ServiceRemindType {
        None(0),
        ServiceRemindVisit(Agenda.AgendaType.EventVisit.code),
        ServiceRemindCall(Agenda.AgendaType.EventCall.code),
        ServiceRemindMessage(Agenda.AgendaType.EventMessage.code),
        ServiceRemindOther(Agenda.AgendaType.EventOther.code),
        EventBirth(24),
        EventMemorial(25),
        EventDealDate(10110),
        ;

        public final int code;

        ServiceRemindType(int code) {
            this.code = code;
        }

        /**
         * Unknown codes fall back to None instead of null, so callers always get a constant.
         */
        public static ServiceRemindType fromCode(int valueType) {
            for (ServiceRemindType type : values()) {
                if (type.code == valueType) {
                    return type;
                }
            }
            return None;
        }
    }

    private ServiceRemindType serviceType;

    public String getServiceContent() {
        return getValue();
    }

    public void setServiceContent(String serviceContent) {
        setValue(serviceContent);
    }

    /**
     * Fills the field on first access. If nothing was set, getValueType returns 0, fromCode(0)
     * gives None, and None is cached.
     */
    public ServiceRemindType getServiceType() {
        if(null == serviceType) {
            serviceType = ServiceRemindType.fromCode(getValueType());
        }
        return serviceType;
    }

    public void setServiceType(ServiceRemindType serviceType) {
        this.serviceType = serviceType;
    }

    @Override
    public int getValueType() {
        // An unset type reads as 0, the same code as None.
        return null != serviceType ? serviceType.code : 0;
    }

    @Override
    public void setValueType(int valueType) {
        // An unknown code such as 999 becomes None, so a later getValueType returns 0, not 999.
        serviceType = ServiceRemindType.fromCode(valueType);
    }

    @Override
    public ColumnsType<?> getColumnsType() {
        return ServiceOperationColumns.INSTANCE;
    }

    @Override
    public boolean buildOperation(Agenda data, OperationType operationType) {
        // Calls the inherited (id, assoc, type) overload. The service type and belongTo are not
        // set here.
        buildOperation(data.getId(), OperationAssoc.CustomerService, operationType);
        setServiceContent(data.getContent());

        if (operationType == OperationType.ServiceRemindDelete) {
            setMarkDelete(1);
        }
        return true;
    }
}
