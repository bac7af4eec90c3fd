/*
 * Implements the module configuration hooks for the message center with every hook left empty, so
 * database, provider, data sync, push and initial-data setup all do nothing here.
 */
package com.welsara.modules.msgcenter;

import android.content.Context;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.modules.ModuleConfig;

public class MessageCenterConfig implements ModuleConfig{

    @Override
    public void configDatabase(Context context) {

    }

    @Override
    public void configProvider(Context context) {

    }

    @Override
    public void configDataSync(Context context) {

    }

    @Override
    public void configPush(Context context) {

    }


    @Override
    public void createInitialData(Context context, DatabaseProxy dbProxy) {

    }
}
