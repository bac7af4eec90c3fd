package com.welsara.modules.contacts.listenting;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Build;
import android.os.Handler;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.BaseService;
import com.welsara.base.util.Logger;
import com.welsara.common.ConfigPreferences;
import com.welsara.common.service.AuthHelper;
import com.welsara.modules.contacts.FloatPermissionManager;
import com.welsara.modules.contacts.ui.CallPopupView;
import com.welsara.modules.customer.data.model.CustomerSimpleInfo;
import com.welsara.modules.customer.provider.CustomerCallPopupQuery;
import com.welsara.modules.customer.service.CustomerEditHelper;

/**
 * Keeps a call-log observer running and shows the customer popup for incoming and outgoing calls.
 */
public class CallPopupService extends BaseService {

    public static final String TAG = "GSMVoiceService";
    private CallPopupObserver mObserver = null;

    private CallPopupView mCallPopupView;

    public CallPopupService() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        mObserver = new CallPopupObserver(mHandler);
        // true also reports changes to individual call rows under this URI.
        getContentResolver().registerContentObserver(CallLog.Calls.CONTENT_URI,
                true, mObserver);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Android O and later restrict background services, so the service runs in the
            // foreground. startForeground needs a nonzero id.
            startForegroundOnServiceChannel();
        }
    }

    @Override
    public void onDestroy() {
        getContentResolver().unregisterContentObserver(mObserver);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
            if (!ConfigPreferences.getInstance(this).showInComingCallOverlay()) {
                // Stays sticky even when the overlay is off, so the observer keeps running.
                return START_STICKY;
            }
            if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                String phone = intent
                        .getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                createContentView(phone);
            } else if (intent.getAction().equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                // This extra may be absent, and createContentView ignores null.
                String phone = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                createContentView(phone);
            }
        }
        return START_STICKY;
    }

    private void createContentView(String phoneNumber) {
        if (phoneNumber == null) {
            return;
        }
        try {
            CustomerSimpleInfo customerSimpleInfo = CustomerCallPopupQuery.queryCallPopupCustomer(this, phoneNumber);
            if (customerSimpleInfo == null) {
                return;
            }
            customerSimpleInfo.setBasicInfo(CustomerEditHelper.getBasicInfo(getBaseContext(), customerSimpleInfo.getTableId()));
            if (FloatPermissionManager.getInstance().applyFloatWindow(BaseApplication.getInstance())) {
                // Only one popup is shown at a time. A later number is ignored until the observer
                // clears this one.
                if (mCallPopupView == null) {
                    mCallPopupView = new CallPopupView(getBaseContext(), customerSimpleInfo);
                }
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    private class CallPopupObserver extends ContentObserver {

        private Runnable mCallObserverRunnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getBaseContext(), CallObserverActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // NEW_TASK is required to start an activity from a service. MULTIPLE_TASK lets a
                // new task start even if one already exists.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        };

        public CallPopupObserver(Handler handler) {
            super(handler);

        }

        @Override
        public void onChange(boolean selfChange) {
            // Nothing is recorded while there is no user token.
            if (TextUtils.isEmpty(AuthHelper.getUserToken())) {
                return;
            }

            // The call log can change several times per call. Re-posting collapses a burst into
            // one launch, 500 ms after the last change.
            mHandler.removeCallbacks(mCallObserverRunnable);
            mHandler.postDelayed(mCallObserverRunnable, 500);

            // The popup is closed as soon as the call log changes.
            if (mCallPopupView != null) {
                mCallPopupView.removeContentView();
                mCallPopupView = null;
            }

        }
    }

}
