package com.welsara.modules.remind.loader;

import com.welsara.base.data.entity.SyncableEntity;
import com.welsara.modules.remind.data.entity.Remind;
import com.welsara.modules.remind.data.model.RemindData;

import java.util.Date;
import java.util.List;

/**
 * Each loader serves one remind type, reported by getRemindType. It loads reminders for that type
 * and reschedules them when their remind changes.
 */
public interface IRemindDataLoader {

    /**
     * Whether load remind or not
     */
    boolean isRemindDataLoadEnabled();

    /**
     * Load remind data with remindType and localId.
     */
    RemindData loadRemindData(int remindType, long localId);

    /**
     * Remind type handled by this loader.
     */
    int getRemindType();

    /**
     * Load all the remind data between the given start and end time.
     *
     * @param rs - Start time
     * @param re - End time
     */
    List<RemindData> loadRemindDatas(Date rs, Date re);

    /**
     * Process the remind updated.
     */
    void processRemindUpdated(SyncableEntity data, Remind remind);
}
