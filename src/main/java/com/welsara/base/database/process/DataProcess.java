/*
 * Data-level setup step: an initialization hook, a wipe that empties every table listed by
 * DatabaseRegistry, and registration of itself as the registry's data process.
 */
package com.welsara.base.database.process;

import android.content.Context;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.database.DatabaseRegistry;
import com.welsara.base.database.config.TableConfig;

public class DataProcess extends BaseProcess {

    /**
     * 执行数据初始化操作
     */
    public void initAll(Context context, DatabaseProxy db) {
    }

    // <editor-fold desc="清除数据">

    /**
     * 清除数据
     * 
     * @param db
     */
    public void clearAllData(DatabaseProxy db) {
        // Rows are removed with a plain DELETE per registered table, so table structure, indexes
        // and triggers stay in place.
        for (TableConfig tableConfig : DatabaseRegistry.getTableConfigs()) {
            db.execSQL("delete from " + tableConfig.getTableName());
        }
    }

    // </editor-fold>

    @Override
    public void register() {
        DatabaseRegistry.registerDataProcess(this);
    }

}
