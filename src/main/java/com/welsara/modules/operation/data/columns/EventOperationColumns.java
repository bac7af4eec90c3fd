/*
 * Maps event-service operations onto the shared operation table via ValueTypeOperationColumns,
 * supplying the EventService association and a new EventServiceOperation; OperationConfig's agenda
 * association accepts this code.
 */
package com.welsara.modules.operation.data.columns;

import com.welsara.modules.operation.data.entity.BaseOperation;
import com.welsara.modules.operation.data.entity.EventServiceOperation;

public class EventOperationColumns extends ValueTypeOperationColumns<EventServiceOperation> {

    public static final EventOperationColumns INSTANCE = new EventOperationColumns();

    @Override
    protected BaseOperation.OperationAssoc getOperationAssoc() {
        return BaseOperation.OperationAssoc.EventService;
    }

    @Override
    protected EventServiceOperation instanceValueTypeEntity() {
        return new EventServiceOperation();
    }
}
