/*
 * Turns a matching broadcast into a notification. For actions that FNUConstant.containNormal
 * accepts, it posts the title and content extras through MyNotify, with
 * HomeActivity.getIntent(context, 0) as the tap target.
 */
package com.welsara.modules.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NewUserReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(FNUConstant.containNormal(intent.getAction()))
        {
            String title = intent.getStringExtra("title");
            String content = intent.getStringExtra("content");

            new MyNotify(context).setNotification(title,content);
        }
    }
}
