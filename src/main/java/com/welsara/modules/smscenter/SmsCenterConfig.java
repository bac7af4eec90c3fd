/*
 * Module configuration for the SMS center. Of its five hooks only the database one does any work,
 * building a table config for SMS templates; the provider, push, data-sync and initial-data hooks
 * are empty.
 */
package com.welsara.modules.smscenter;

import android.content.Context;

import com.welsara.base.database.DatabaseProxy;
import com.welsara.customize.database.DBTableConfig;
import com.welsara.modules.ModuleConfig;
import com.welsara.modules.smscenter.data.SmsTemplateColumns;

/**
 * 短信中心模块的配置
 *
 */
public class SmsCenterConfig implements ModuleConfig {
    @Override
    public void configProvider(Context context) {

    }

    @Override
    public void configDatabase(Context context) {
        // The config is built from the template columns' shared instance, so its table comes from
        // SmsTemplateColumns.
        new DBTableConfig(SmsTemplateColumns.INSTANCE).index("id").setSyncable(true);
    }

    @Override
    public void configPush(Context context) {

    }

    @Override
    public void configDataSync(Context context) {

    }

    @Override
    public void createInitialData(Context context, DatabaseProxy db) {

    }
}
