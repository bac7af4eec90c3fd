/*
 * Wraps the push data provider. savePushData inserts or updates one row. getPendingPushDatas
 * returns the rows whose status equals the Pending code, ordered by received_time.
 */
package com.welsara.modules.pushcenter.service;

import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.pushcenter.data.columns.PushDataColumns;
import com.welsara.modules.pushcenter.data.entity.PushData;

import java.util.List;

public class PushDataProviderHelper {

    public static void savePushData(PushData pushData) {
        ProviderFactory.getProvider(PushDataColumns.INSTANCE).insertOrUpdate(pushData);
    }

    public static List<PushData> getPendingPushDatas() {
        return ProviderFactory.getProvider(PushDataColumns.INSTANCE).getList("status = ?", new String[] {String.valueOf(PushData.PushDataStatus.Pending.code)}, "received_time");
    }

}
