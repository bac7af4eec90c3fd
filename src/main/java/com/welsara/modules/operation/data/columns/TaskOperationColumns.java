/*
 * Binds task operations to the Task association and supplies TaskOperation instances to the
 * inherited mapping, which stores a value in data1 and a value type in data2.
 */
package com.welsara.modules.operation.data.columns;

import com.welsara.modules.operation.data.entity.BaseOperation;
import com.welsara.modules.operation.data.entity.TaskOperation;

public class TaskOperationColumns extends ValueTypeOperationColumns<TaskOperation> {

    public static final TaskOperationColumns INSTANCE = new TaskOperationColumns();

    @Override
    protected BaseOperation.OperationAssoc getOperationAssoc() {
        return BaseOperation.OperationAssoc.Task;
    }

    @Override
    protected TaskOperation instanceValueTypeEntity() {
        return new TaskOperation();
    }

}
