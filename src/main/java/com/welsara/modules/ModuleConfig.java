/*
 * Declares the setup hooks each module supplies; ModuleRegistry calls each hook across all
 * registered modules.
 */
package com.welsara.modules;

import android.content.Context;

import com.welsara.base.database.DatabaseProxy;

public interface ModuleConfig {

    void configDatabase(Context context);

    void configProvider(Context context);

    void configDataSync(Context context);

    void createInitialData(Context context, DatabaseProxy databaseProxy);

    void configPush(Context context);
}
