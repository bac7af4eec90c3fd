/*
 * Records batch-count operations, such as contacts added or tasks and customers removed in bulk,
 * as CountOperation rows. Each public method builds one CountOperation with the Count association
 * and its own OperationType, then inserts it through the provider for CountOperationColumns. No
 * state is kept between calls.
 */
package com.welsara.modules.operation.service;

import com.welsara.base.provider.ContentProviderUtil;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.operation.data.columns.CountOperationColumns;
import com.welsara.modules.operation.data.entity.BaseOperation;
import com.welsara.modules.operation.data.entity.CountOperation;
import com.welsara.modules.operation.data.entity.OperationType;

public class CountOperationHelper {

    /**
     * The provider is looked up again on every call instead of being cached in a field.
     */
    private static ContentProviderUtil<CountOperation> getProvider() {
        return ProviderFactory.getProvider(CountOperationColumns.INSTANCE);
    }

    public static void addContactOperation(int count, long startTime, long endTime) {
        // Adding contacts records no name, so the name column is left null.
        CountOperation operation = buildCountOperation(BaseOperation.OperationAssoc.Count, OperationType.AddPhoneContact, count, null, startTime, endTime);
        getProvider().insert(operation);
    }

    public static void taskBatchRemoveOperation(int count, String name, long startTime, long endTime) {
        CountOperation operation = buildCountOperation(BaseOperation.OperationAssoc.Count, OperationType.TaskBatchRemove, count, name, startTime, endTime);
        getProvider().insert(operation);
    }

    public static void customerBatchRemoveOperation(int count, String name, long startTime, long endTime) {
        CountOperation operation = buildCountOperation(BaseOperation.OperationAssoc.Count, OperationType.CustomerBatchRemove, count, name, startTime, endTime);
        getProvider().insert(operation);
    }

    /**
     * All three public methods share this builder, so the count, name and time window are set the
     * same way for every count type.
     */
    private static CountOperation buildCountOperation(BaseOperation.OperationAssoc operationAssoc, OperationType operationType,
                                                      int count, String name, long startTime, long endTime) {
        CountOperation operation = new CountOperation();
        operation.buildOperation(0, operationAssoc, operationType);
        operation.setCount(count);
        operation.setName(name);
        operation.setStartTime(startTime);
        operation.setEndTime(endTime);
        // The creation time is the wall-clock moment of building, separate from the
        // startTime..endTime window that the caller passes in.
        operation.setCreateTime(System.currentTimeMillis());
        return operation;
    }
}
