/*
 * Extends the base data process in two ways: full initialization also lets each registered module
 * seed its starting rows, and clearData empties each table registered with DBRegistry.
 */
package com.welsara.customize.database;

import android.content.Context;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.base.database.config.TableConfig;
import com.welsara.base.database.process.DataProcess;
import com.welsara.modules.ModuleRegistry;

import java.util.Iterator;

public class DBDataProcess extends DataProcess {

    @Override
    public void initAll(Context context, DatabaseProxy databaseProxy) {
        super.initAll(context, databaseProxy);

        // Modules seed their data only after the base initialization has returned.
        ModuleRegistry.createInitialData(context, databaseProxy);
    }

    public void clearData(DatabaseProxy databaseProxy) {
        // remove all data
        Iterator iterator = DBRegistry.getTableConfigs().iterator();
        while (iterator.hasNext()) {
            TableConfig tableConfig = (TableConfig) iterator.next();
            // A DELETE with no WHERE clause removes every row but keeps the table itself; the
            // table name is concatenated as is.
            databaseProxy.execSQL("delete from " + tableConfig.getTableName());
        }
    }

}
