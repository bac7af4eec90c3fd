/*
 * A clickable text span that opens item creation. When it is built with an association type above
 * 0, it opens creation linked to that record. Otherwise it opens agenda creation for the chosen
 * date, or for the current time when no date was given.
 */
package com.welsara.modules.calendar.ui;

import android.view.View;

import com.welsara.common.BaseClickableSpan;
import com.welsara.modules.agenda.ui.edit.AgendaCreateFragment;

import java.util.Date;

public class CalendarAssocSpan extends BaseClickableSpan {
    
    private int mAssocId;
    private int mAssocType;
    private Date mSelectedDate;
    
    public CalendarAssocSpan(int assocId, int assocType) {
        mAssocId = assocId;
        mAssocType = assocType;
    }
    
    public CalendarAssocSpan(Date date) {
        mSelectedDate = date;
    }

    @Override
    public void onClick(View widget) {
        // The date constructor leaves mAssocType at 0, so those spans, and any association type of
        // 0 or less, take the agenda branch.
        if (mAssocType > 0) {
            CalendarItemCreateActivity.redirectToAssoc(widget.getContext(), mAssocType, mAssocId);
        } else {
            CalendarItemCreateActivity.redirectTo(widget.getContext(), 1, 
                    AgendaCreateFragment.buildBundle(0, mSelectedDate != null ? mSelectedDate.getTime() : System.currentTimeMillis()), 0);
        }
    }
}
