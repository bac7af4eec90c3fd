/*
 * Merges the reminder data that every enabled loader from RemindConfig returns for one time window
 * into a single list; a disabled loader only gets a warning logged.
 */
package com.welsara.modules.remind.service;

import com.welsara.modules.remind.RemindConfig;
import com.welsara.modules.remind.RemindLogr;
import com.welsara.modules.remind.data.model.RemindData;
import com.welsara.modules.remind.loader.IRemindDataLoader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

public class RemindDataLoader {

    public static List<RemindData> loadRemindDatas(Date start, Date end) {
        List<RemindData> results = new ArrayList<RemindData>();
        Collection<IRemindDataLoader> loaders = RemindConfig.getRemindDataLoaders();
        for (IRemindDataLoader loader : loaders) {
            if (loader.isRemindDataLoadEnabled()) {
                // Results are appended without sorting or de-duplication, and each loader decides
                // how to apply the start and end bounds.
                results.addAll(loader.loadRemindDatas(start, end));
            } else {
                new RemindLogr(RemindDataLoader.class).w(
                        "Loader is disabled: " + loader.getClass().getName());
            }
        }
        return results;
    }

}
