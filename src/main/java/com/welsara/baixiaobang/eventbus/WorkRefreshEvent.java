/*
 * Event that carries the Date passed to its constructor, unchecked.
 */
package com.welsara.baixiaobang.eventbus;

import java.util.Date;

public class WorkRefreshEvent {
    public Date mDate;

    public WorkRefreshEvent(Date date){
        this.mDate = date;
    }
}
