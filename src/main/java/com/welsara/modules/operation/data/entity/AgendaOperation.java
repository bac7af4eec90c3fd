/*
 * Turns an Agenda into an operation record: its content becomes the stored value, and the record
 * is tied to the agenda's id under the Agenda association. The owner fields are left at the
 * defaults that BaseOperation gives them.
 */
package com.welsara.modules.operation.data.entity;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.agenda.data.entity.Agenda;
import com.welsara.modules.operation.data.columns.AgendaOperationColumns;

public class AgendaOperation extends ValueTypeOperation implements IOperationBuilder<Agenda> {

    @Override
    public ColumnsType getColumnsType() {
        return AgendaOperationColumns.INSTANCE;
    }

    @Override
    public boolean buildOperation(Agenda agenda, OperationType operationType) {
        setValue(agenda.getContent());
        buildOperation(agenda.getId(), OperationAssoc.Agenda, operationType);
        // Only AgendaDelete flags the record as deleted. Every other type leaves markDelete at its
        // existing value.
        if (operationType == OperationType.AgendaDelete) {
            setMarkDelete(1);
        }
        return true;
    }
}
