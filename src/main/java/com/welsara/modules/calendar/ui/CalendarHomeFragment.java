package com.welsara.modules.calendar.ui;

import android.content.Context;
import android.content.Intent;

/**
 * Entry point for refreshing the calendar home (work) list from other modules.
 */
public class CalendarHomeFragment {

    /**
     * The action {@link CalendarWorkFragment} listens on ("refreshAgenda"); the two strings must
     * stay identical.
     */
    private static final String REFRESH_AGENDA = "refreshAgenda";

    /**
     * Tells the calendar list to reload, e.g. after customers or their reminders were removed.
     */
    public static void sendRefreshAgendaBroadcast(Context context) {
        Intent intent = new Intent(REFRESH_AGENDA);
        context.sendBroadcast(intent);
    }
}
