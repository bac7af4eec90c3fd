package com.welsara.modules.contacts.listenting;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.text.TextUtils;

import com.welsara.base.BaseService;
import com.welsara.base.android.Telephony;
import com.welsara.base.helper.Unregister;
import com.welsara.common.service.AuthHelper;

/**
 * Watches the SMS provider and starts SmsObserverActivity after changes, but only while a user
 * token exists.
 */
public class MessageListenService extends BaseService {

    @Override
    public void onCreate() {
        super.onCreate();
        final SmsObserver smsObserver = new SmsObserver(mHandler);
        getContentResolver().registerContentObserver(Telephony.Sms.CONTENT_URI, true, smsObserver);
        // Removal goes through unregisterLater. The observer is final so that the callback can
        // reach it.
        unregisterLater(new Unregister.UnregisterCallback() {
            @Override
            public void doUnregister() {
                getContentResolver().unregisterContentObserver(smsObserver);
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    private class SmsObserver extends ContentObserver {

        private Runnable mSmsObserverRunnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getBaseContext(), SmsObserverActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        };

        public SmsObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            if (TextUtils.isEmpty(AuthHelper.getUserToken())) {
                return;
            }
            // While SmsObserverActivity.SMS_RECEIVED is set, changes start nothing.
            if (SmsObserverActivity.SMS_RECEIVED) {
                return;
            }
            // Same 500 ms debounce as for calls: a burst of changes starts the activity only once.
            mHandler.removeCallbacks(mSmsObserverRunnable);
            mHandler.postDelayed(mSmsObserverRunnable, 500);
        }

    }

}
