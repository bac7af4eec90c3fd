package com.welsara.modules.remind.loader;

import com.welsara.modules.remind.data.model.RemindData;

/**
 * Receives remind data whose alarm has fired. Implementations should treat it as read-only.
 */
public interface IRemindAlarmedListener {

    /**
     * On the remind data alarmed
     *
     * @param remindData should not be modified, i.e. unless you want to modify the remind_data really.
     */
    void onRemindAlarmed(RemindData remindData);
}
