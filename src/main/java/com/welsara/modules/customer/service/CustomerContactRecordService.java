/*
 * Marks customers that have contact phone numbers as having call records, and registers each of
 * their numbers through CallHelper. The work runs in a CommonTask with no loading indicator. When
 * the task reports its result, an ET_CUSTOMER_SAVE event is posted on the default EventBus so
 * listeners can refresh.
 */
package com.welsara.modules.customer.service;

import android.content.Intent;
import android.text.TextUtils;

import com.welsara.base.BaseService;
import com.welsara.base.database.DatabaseHandler;
import com.welsara.base.database.DatabaseProxy;
import com.welsara.common.MyEvent;
import com.welsara.common.util.CommonTask;
import com.welsara.modules.contacts.service.CallHelper;
import com.welsara.modules.customer.data.entity.Customer.CustomerType;
import com.welsara.modules.customer.data.model.ContactEntity;
import com.welsara.modules.customer.provider.CustomerPhoneFilterQuery;
import com.welsara.thirdlibs.eventbus.EventBus;

import java.util.List;

public class CustomerContactRecordService extends BaseService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // The event is posted in onTaskResult, so it goes out only after updateCallRecord has
        // finished inside doTask.
        new CommonTask<Void, Void>(this) {

            @Override
            protected Void doTask(Void... voids) throws Exception {
                updateCallRecord();
                return null;
            }

            @Override
            protected void onTaskResult(TaskResult<Void> result) {
                super.onTaskResult(result);
                EventBus.getDefault().post(new MyEvent<Void>(MyEvent.ET_CUSTOMER_SAVE));
            }
        }.showLoading(false).execute();
        // START_NOT_STICKY tells the system not to recreate the service after killing it unless
        // new intents are pending.
        return START_NOT_STICKY;
    }

    private void updateCallRecord() {
        DatabaseProxy db = DatabaseHandler.getInstance(mContext).getDb();
        List<ContactEntity> contactList = CustomerPhoneFilterQuery.query(mContext, null);
        for (ContactEntity entity : contactList) {
            // Entities with an empty concatenated number are skipped entirely, getting neither the
            // call_record flag nor any contact record.
            if (!TextUtils.isEmpty(entity.getConcatNumber())) {
                // With no database, only the flag update is skipped; contact records are still
                // added below.
                if(db != null) {
                    db.execSQL("update customer set call_record = 1 where id = " + entity.getRawId());
                }
                // The numbers are comma-joined, so a value like "a,b" produces two
                // addContactRecord calls, both under the same raw id.
                String[] numbers = entity.getConcatNumber().split(",");
                for (String number : numbers) {
                    CallHelper.addContactRecord(mContext, entity.getRawId(), CustomerType.Person, number);
                }
            }
        }
    }
}
