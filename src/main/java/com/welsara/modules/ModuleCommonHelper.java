/*
 * Translates between a record's id, UUID and table id for whichever module an integer type code
 * names. Each method looks the code up through Type.getColumnsType, fails fast when no ColumnsType
 * matches, and hands the conversion to the provider that ProviderFactory returns for that
 * ColumnsType, so the helpers keep no state of their own.
 */
package com.welsara.modules;

import com.welsara.base.provider.columns.ColumnsType;
import com.welsara.common.Type;
import com.welsara.customize.provider.ProviderFactory;

public class ModuleCommonHelper {

    public static String getUUIDById(int id, int type) {

        ColumnsType columnsType = Type.getColumnsType(type);
        // An unknown type code throws a RuntimeException naming the code instead of passing null
        // on to ProviderFactory; every method below repeats this guard.
        if (columnsType == null) {
            throw new RuntimeException("ColumnsType not found by type " + type);
        }
        return ProviderFactory.getProvider(columnsType).getUUIDById(id);
    }

    public static int getTableIdById(int id, int type) {

        ColumnsType columnsType = Type.getColumnsType(type);
        if (columnsType == null) {
            throw new RuntimeException("ColumnsType not found by type " + type);
        }
        return ProviderFactory.getProvider(columnsType).getTableIdById(id);
    }

    public static int getTableIdByUUID(String uuid, int type) {

        ColumnsType columnsType = Type.getColumnsType(type);
        if (columnsType == null) {
            throw new RuntimeException("ColumnsType not found by type " + type);
        }
        return ProviderFactory.getProvider(columnsType).getTableIdByUUID(uuid);
    }

    public static int getIdByUUID(String uuid, int type) {

        ColumnsType columnsType = Type.getColumnsType(type);
        if (columnsType == null) {
            throw new RuntimeException("ColumnsType not found by type " + type);
        }
        return ProviderFactory.getProvider(columnsType).getIdByUUID(uuid);
    }

    public static int getIdByTableId(int table_id, int type) {
        ColumnsType columnsType = Type.getColumnsType(type);
        if (columnsType == null) {
            throw new RuntimeException("ColumnsType not found by type " + type);
        }
        return ProviderFactory.getProvider(columnsType).getIdByTableId(table_id);
    }
}
