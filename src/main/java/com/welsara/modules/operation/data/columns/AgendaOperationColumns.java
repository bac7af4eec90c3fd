/*
 * Maps agenda operations onto the shared operation table: the value-type layout and conversions
 * come from ValueTypeOperationColumns, and this class only supplies the Agenda association and a
 * fresh AgendaOperation to fill.
 */
package com.welsara.modules.operation.data.columns;

import com.welsara.modules.operation.data.entity.AgendaOperation;
import com.welsara.modules.operation.data.entity.BaseOperation;

public class AgendaOperationColumns extends ValueTypeOperationColumns<AgendaOperation> {
    public static final AgendaOperationColumns INSTANCE = new AgendaOperationColumns();

    @Override
    protected BaseOperation.OperationAssoc getOperationAssoc() {
        return BaseOperation.OperationAssoc.Agenda;
    }

    @Override
    protected AgendaOperation instanceValueTypeEntity() {
        return new AgendaOperation();
    }
}
