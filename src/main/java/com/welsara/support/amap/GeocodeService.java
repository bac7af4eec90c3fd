/*
 * Background service that looks up map coordinates for addresses that lack them or whose text has
 * changed, then saves the results. onStartCommand loads the addresses into a shared queue and
 * starts one worker task, unless the queue already holds work, in which case the running worker
 * picks up the new entries. The worker handles one address at a time: it asks the AMap geocoder
 * through the service handler, then waits for the callback or for a 10-second timeout that clears
 * the searching flag. After that it drops the head of the queue and moves on, storing results
 * through AddressProvider.
 */
package com.welsara.support.amap;

import android.content.Context;
import android.content.Intent;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.welsara.base.BaseService;
import com.welsara.base.control.GenericTask;
import com.welsara.base.util.Logger;
import com.welsara.base.util.TelephoneUtil;
import com.welsara.common.Type;
import com.welsara.customize.provider.ProviderFactory;
import com.welsara.modules.customer.data.entity.data.Address;
import com.welsara.modules.customer.provider.CustomerAddressQuery;
import com.welsara.modules.customer.provider.impl.data.AddressProvider;
import com.welsara.support.amap.util.AMapGeocodeHelper;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GeocodeService extends BaseService implements GenericTask.GenericTaskWorker<Void, Void> {

    private static final String EXTRA_TYPE = "type";
    private static final String EXTRA_ID = "id";

    /*
     * 获取客户地址坐标
     */
    public static void startGeocodeService(Context context, int id, int type) {
        // id and type are read back in onStartCommand, where id is handed to the address query.
        Intent intent = new Intent(context, GeocodeService.class);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_TYPE, type);
        context.startService(intent);
    }

    /**
     * Shared between onStartCommand and the worker thread, with its checks and removals done under
     * its lock. onStartCommand treats a non-empty queue as a sign that a worker is already
     * running.
     */
    private LinkedList<IAssocAddress> mQueue = new LinkedList<>();
    /**
     * True while a lookup is outstanding: the worker sets it, and the result callbacks or the
     * timeout runnable clear it from other threads.
     */
    private boolean mOnGeocodeSearching;
    private AMapGeocodeHelper mGeocodeHelper;
    /**
     * Posted 10 seconds after each lookup request; clearing the flag lets the worker give up on
     * that address and move to the next.
     */
    private Runnable mTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            mOnGeocodeSearching = false;
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        // Without an intent or a network connection, nothing is queued.
        if (intent == null || !TelephoneUtil.isNetworkAvailable(getBaseContext())) {
            return START_NOT_STICKY;
        }

        List<IAssocAddress> ungeocodeAddress = getUngeocodeAddressList(
                intent.getIntExtra(EXTRA_ID, 0), intent.getIntExtra(EXTRA_TYPE, 0));
        if (ungeocodeAddress.isEmpty()) {
            return START_NOT_STICKY;
        }

        d("exist %d address to geocode ", ungeocodeAddress.size());

        // If the queue already has entries, a worker is looping over it, so the new addresses are
        // appended and no second worker starts.
        synchronized (mQueue) {
            if (mQueue.size() > 0) {
                mQueue.addAll(ungeocodeAddress);
                return START_REDELIVER_INTENT;
            }

            mQueue.addAll(ungeocodeAddress);
        }

        new GenericTask<Void, Void>()
                .setTaskWorker(this).execute();

        return START_REDELIVER_INTENT;
    }

    @Override
    public Void doTask(GenericTask<Void, Void> task, Void... params) throws Exception {

        // needNextSearch stays false while an address is in flight, so the head is looked up only
        // once. The 100 ms sleep at the bottom keeps the loop polling the flag that the callbacks
        // clear.
        mOnGeocodeSearching = false;

        boolean needNextSearch = true;

        while (true) {

            synchronized (mQueue) {
                // Losing the network ends the loop and empties the queue; the remaining addresses
                // are queried again on the next start.
                if (mQueue.isEmpty() || !TelephoneUtil.isNetworkAvailable(getBaseContext())) {
                    mQueue.clear();
                    break;
                }
            }

            // Example: the queue holds A, with no coordinates, then B, which has coordinates. For
            // A the flag is set, the lookup is posted and the timeout armed; the loop sleeps in
            // 100 ms steps until the callback or the timeout clears the flag, and then A is
            // polled. For B the else branch clears the flag at once, so B is polled in the same
            // pass.
            if (!mOnGeocodeSearching && needNextSearch) {
                mOnGeocodeSearching = true;

                final IAssocAddress address = mQueue.peek();
                // 无坐标或地址已修改时重新获取坐标
                if (address.latitude() == 0
                        || address.longitude() == 0
                        || address.addressChanged()) {

                    // The helper is shared, so each lookup replaces the previous callback; this
                    // callback captures the current address for updateLatLng.
                    getGeocodeHelper().setResultCallback(new AMapGeocodeHelper.OnGeocodeSearchResultCallback() {
                        @Override
                        public void onGeocodeSearchedResult(GeocodeAddress geocodeAddress) {
                            LatLonPoint latLonPoint = geocodeAddress.getLatLonPoint();
                            d("onGeocodeSearchResult success ? " + (latLonPoint != null ? "true" : "false"));
                            if (latLonPoint != null) {
                                d("latitude ===>>> %f, longitude ===>>> %f", latLonPoint.getLatitude(), latLonPoint.getLongitude());
                                updateLatLng(address, latLonPoint);
                            }
                            mOnGeocodeSearching = false;
                        }

                        @Override
                        public void onSearchResultError(int error) {
                            mOnGeocodeSearching = false;
                        }

                        @Override
                        public void onRegeocodeSearchedResult(RegeocodeAddress regeocodeAddress) {

                        }
                    });

                    // The lookup itself is issued through the service handler, not from this
                    // worker thread; only its callbacks feed back into the flag.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            getGeocodeHelper().getLatLon(address.city(), address.address());
                        }
                    });

                    // 设置10s超时
                    mHandler.postDelayed(mTimeoutRunnable, 10 * 1000);

                } else {
                    // 已有坐标 直接跳过
                    mOnGeocodeSearching = false;
                }
                needNextSearch = false;
            }

            //每次拿下一个出来去获取坐标 但未判断之前的是否成功
            if (!mOnGeocodeSearching) {
                // Success, failure and timeout all end here, so a failed address is dropped and
                // comes back only on a later start, if the query still returns it.
                synchronized (mQueue) {
                    mQueue.poll();
                }
                // 如果超时前成功了
                mHandler.removeCallbacks(mTimeoutRunnable);
                //处理下一个
                needNextSearch = true;
            }

            Thread.sleep(100);
        }

        return null;
    }

    /**
     * Only customer addresses are written, keyed by assocId, the address record id.
     */
    private void updateLatLng(IAssocAddress address, LatLonPoint point) {
        if (address.assocType() == Type.CUSTOMER) {
            ProviderFactory.getProvider(AddressProvider.class).updateLatLng
                    (address.assocId(), point.getLatitude(), point.getLongitude());
        }
    }

    /**
     * Created on first use and then reused; error toasts from the helper are turned off, so failed
     * lookups stay silent.
     */
    private AMapGeocodeHelper getGeocodeHelper() {
        if (mGeocodeHelper == null) {
            mGeocodeHelper = new AMapGeocodeHelper(getBaseContext());
            mGeocodeHelper.setShowErrorToast(false);
        }

        return mGeocodeHelper;
    }

    /**
     * Wraps each address the query returns in a CustomerAssocAddress; an empty result makes
     * onStartCommand stop early.
     */
    private List<IAssocAddress> getUngeocodeAddressList(int id, int type) {
        List<IAssocAddress> result = new ArrayList<>();
        CustomerAssocAddress addressWrapper;

        for (Address address : CustomerAddressQuery.queryCustomerAddressUnGeocode(getBaseContext(), id)) {
            addressWrapper = new CustomerAssocAddress();
            addressWrapper.setAddress(address);
            result.add(addressWrapper);
        }

        return result;
    }

    void d(String message) {
        Logger.d(TAG, message);
    }

    void d(String message, Object... args) {
        Logger.d(TAG, message, args);
    }
}
