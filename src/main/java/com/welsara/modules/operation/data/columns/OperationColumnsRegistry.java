/*
 * Keeps a static lookup from each operation association to the columns object that converts that
 * kind of record. A static initializer registers a fixed set of singletons when the class is first
 * used. Each one is keyed by the association it reports itself, and every registration is logged.
 * Callers then fetch the converter for an association through getColumnsType.
 */
package com.welsara.modules.operation.data.columns;

import com.welsara.base.util.Logger;
import com.welsara.modules.operation.data.entity.BaseOperation;

import java.util.HashMap;
import java.util.Map;

/**
 * 操作记录注册表
 */
public class OperationColumnsRegistry {

    private static final String TAG = "OperationColumnsRegistry";
    
    /**
     * HashMap put replaces an earlier entry, so if two columns objects report the same
     * association, the one registered later wins.
     */
    private static Map<BaseOperation.OperationAssoc, BaseOperationColumns<? extends BaseOperation>> COLUMN_REGISTRY
            = new HashMap<BaseOperation.OperationAssoc, BaseOperationColumns<? extends BaseOperation>>();

    static {
        registerColumnsType(CustomerOperationColumns.INSTANCE);
        registerColumnsType(CallOperationColumns.INSTANCE);
        registerColumnsType(MessageOperationColumns.INSTANCE);
        registerColumnsType(CountOperationColumns.INSTANCE);
        registerColumnsType(CustomerAssocOperationColumns.INSTANCE);
        registerColumnsType(TaskOperationColumns.INSTANCE);
        registerColumnsType(ServiceOperationColumns.INSTANCE);
        registerColumnsType(AgendaOperationColumns.INSTANCE);
        registerColumnsType(NoteOperationColumns.INSTANCE);
        registerColumnsType(EventOperationColumns.INSTANCE);
        registerColumnsType(GroupSimpleOperationColumns.INSTANCE);
        registerColumnsType(ShareWayOperationColumns.INSTANCE);
        registerColumnsType(OrderOperationColumns.INSTANCE);
        registerColumnsType(ProductOperationColumns.INSTANCE);
    }

    /**
     * The key comes from the columns object's own getOperationAssoc, so the key and the converter
     * cannot disagree.
     */
    static void registerColumnsType(BaseOperationColumns<? extends BaseOperation> operationColumns) {
        registerColumnsType(operationColumns.getOperationAssoc(), operationColumns);
    }

    static void registerColumnsType(BaseOperation.OperationAssoc operationAssoc,
            BaseOperationColumns<? extends BaseOperation> operationColumns) {
        COLUMN_REGISTRY.put(operationAssoc, operationColumns);
        Logger.d(TAG, "Register " + operationAssoc + " as " + operationColumns.getClass().getName());
    }

    /**
     * Returns null for an association that was never registered.
     */
    public static BaseOperationColumns<? extends BaseOperation> getColumnsType(BaseOperation.OperationAssoc operationAssoc) {
        return COLUMN_REGISTRY.get(operationAssoc);
    }

}
