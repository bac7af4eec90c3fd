package com.welsara.modules.operation.data.entity;

import com.welsara.base.provider.columns.ColumnsType;

/**
 * Implemented by each operation type to fill itself from a source object; false means nothing was
 * built.
 */
public interface IOperationBuilder<T> {

    /**
     * Build operation using the given object and operation type.
     *
     * @param t the source object
     * @param operationType the operation type
     * @return whether the operation was built
     */
    public boolean buildOperation(T t, OperationType operationType);

    /**
     * Returns the columns type of this operation.
     *
     * @return The columns type of this operation.
     */
    public ColumnsType getColumnsType();

}
