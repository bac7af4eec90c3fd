/*
 * Turns a Task into an operation-log entry under the Task association, storing the task's content
 * as the value read by getTaskName. Only TaskDelete marks the entry deleted.
 */
package com.welsara.modules.operation.data.entity;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.modules.operation.data.columns.TaskOperationColumns;
import com.welsara.modules.task.data.entity.Task;

public class TaskOperation extends ValueTypeOperation implements IOperationBuilder<Task> {

    public void setTaskName(String taskName) {
        setValue(taskName);
    }

    public String getTaskName() {
        return getValue();
    }

    @Override
    public ColumnsType<?> getColumnsType() {
        return  TaskOperationColumns.INSTANCE;
    }

    @Override
    public boolean buildOperation(Task data, OperationType operationType) {
        // Links the entry to the task id first; the name comes from getContent, and no belongTo is
        // set.
        buildOperation(data.getId(), OperationAssoc.Task, operationType);
        setTaskName(data.getContent());

        if (operationType == OperationType.TaskDelete) {
            setMarkDelete(1);
        }
        return true;
    }
}
