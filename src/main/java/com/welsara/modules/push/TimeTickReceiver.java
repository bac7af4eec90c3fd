/*
 * On each minute tick, posts a daily reminder when the minute label is 14:00:00, 15:00:00 or
 * 20:00:00. The content comes from FNUUtils.getDaily for that time's action and is shown through
 * FNUUtils.setNotify.
 */
package com.welsara.modules.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welsara.common.util.MyLog;
import com.welsara.common.util.TimeUtil;

public class TimeTickReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals(Intent.ACTION_TIME_TICK))
        {
            // Integer division and multiplication drop the seconds and milliseconds. For example,
            // a tick at 14:00:37.512 becomes 14:00:00.000, so the label can equal a case string
            // exactly.
            String s = TimeUtil.formatHMS(System.currentTimeMillis() / 60000L * 60000L);
            MyLog.d("TimeTickReceiver:" + s);
            switch (s)
            {
                case "14:00:00":
                    FNUUtils.setNotify(context, FNUUtils.getDaily(context,"com.cyrofen.baoyiac_daily_remind"));
                    break;
                case "15:00:00":
                    FNUUtils.setNotify(context, FNUUtils.getDaily(context,"com.cyrofen.baoyiac_daily_notes"));
                    break;
                case "20:00:00":
                    FNUUtils.setNotify(context, FNUUtils.getDaily(context,"com.cyrofen.baoyiac_daily_review"));
                    break;
            }
        }
    }
}
