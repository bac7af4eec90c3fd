/*
 * Adds reminder data to the customer event query. Each select, from and where step lets the parent
 * chain append its SQL first and then appends the reminder extension's fragment. create fills the
 * event from the parent's columns before the reminder's. queryRemindEvents runs a fresh instance
 * against the remind URI.
 */
package com.welsara.modules.customer.provider;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.welsara.common.Type;
import com.welsara.modules.customer.data.entity.data.EventEntity;
import com.welsara.modules.remind.provider.RemindQueryExtension;

import java.util.List;

/******************************************************************************
 * Function      : 客户中的提醒事件
 ******************************************************************************/

public class CustomerEventWithRemindQuery extends CustomerEventSelfQuery {

    private static final String PATH = "remind";

    public static final Uri URI = buildUri(PATH);

    /**
     * The extension is bound to the customer_data table and the customer event type, so its joins
     * attach to event rows.
     */
    private RemindQueryExtension mRemindQueryExtension = new RemindQueryExtension("customer_data", Type.CUSTOMER_EVENT);

    @Override
    public void extendSelect(StringBuffer builder) {
        super.extendSelect(builder);
        mRemindQueryExtension.extendSelect(builder);
    }

    @Override
    public void extendFrom(StringBuffer builder) {
        super.extendFrom(builder);
        mRemindQueryExtension.extendFrom(builder);
    }

    @Override
    public void extendWhere(StringBuffer builder) {
        super.extendWhere(builder);
        mRemindQueryExtension.extendWhere(builder);
    }

    @Override
    public void create(Cursor cursor, EventEntity events) {
        super.create(cursor, events);
        mRemindQueryExtension.create(cursor, events);
    }

    public static List<EventEntity> queryRemindEvents(Context context, int customerId) {
        // customerId is written straight into the text, so 42 gives "customer_id = 42 and
        // length(data1) >= 5". The length check drops data1 values shorter than five characters.
        String where = String.format("%s = %s and length(%s) >= 5", "customer_id", customerId, "data1");
        return queryRemindEvents(context, where, null, null);
    }

    public static List<EventEntity> queryRemindEvents(Context context, String where, String[] whereArgs, String order) {
        return queryEvents(context, URI, where, whereArgs, order, new CustomerEventWithRemindQuery());
    }

    @Override
    public String getPath() {
        return PATH;
    }

}
