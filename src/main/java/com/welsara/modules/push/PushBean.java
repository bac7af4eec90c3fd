/*
 * Holds one push's title, content, tap intent, delay and flags.
 */
package com.welsara.modules.push;

import android.content.Intent;

public class PushBean {

    public String title;
    public String content;
    public Intent intent;
    public long timeDelay = 8*1000;
    public int flags = 0;
}
