/*
 * start launches the service. Each start command runs a CustomerMatchingRequest in a background
 * CommonTask and then stops the service for that start id.
 */
package com.welsara.modules.customer.service;

import android.content.Context;
import android.content.Intent;

import com.welsara.base.BaseService;
import com.welsara.common.util.CommonTask;
import com.welsara.modules.customer.datasync.batch.CustomerMatchingRequest;

public class CustomerMatchingService extends BaseService {

    public static void start(Context context) {
        context.startService(new Intent(context, CustomerMatchingService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        new CommonTask<Void, Void>(this) {
            @Override
            protected Void doTask(Void... params) throws Exception {
                try {
                    CustomerMatchingRequest request = new CustomerMatchingRequest();
                    request.process(null);
                    return null;
                } finally {
                    // Because this is in a finally block, stopSelf runs even when process throws.
                    // With startId, Android stops the service only if no newer start command has
                    // arrived.
                    CustomerMatchingService.this.stopSelf(startId);
                }
            }
        }.showLoading(false).execute();
        return START_NOT_STICKY;
    }


}
