/*
 * Wraps the AMap GeocodeSearch service for both directions: getLatLon turns a city and address
 * into coordinates, and getAddress turns a point into an address. Both requests share one lazily
 * built GeocodeSearch that reports back to this object. Its two listener methods check the answer,
 * toast on failure if enabled, then forward the outcome to the registered
 * OnGeocodeSearchResultCallback. Answers arrive asynchronously, so the callback should be set
 * before a request starts; with no callback the result is dropped.
 */
package com.welsara.support.amap.util;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.welsara.base.util.Logger;
import com.welsara.common.util.TextUtil;
import com.cyrofen.baoyi.R;

/**
 * 地址坐标转换
 * 
 */
public class AMapGeocodeHelper implements GeocodeSearch.OnGeocodeSearchListener {

	/**
	 * Marks a call that succeeded but returned nothing; it only picks the toast text and is never
	 * passed to the callback.
	 */
	private final static int NO_RESULT = -1;

	private Context mContext;

	private GeocodeSearch geocoderSearch;

	private OnGeocodeSearchResultCallback mResultCallback;

	/**
	 * Defaults to true, so failures show a toast unless a caller turns this off.
	 */
	private boolean mShowErrorToast = true;

	public AMapGeocodeHelper(Context context) {
		mContext = context;
	}

	public void setResultCallback(OnGeocodeSearchResultCallback resultCallback) {
		mResultCallback = resultCallback;
	}

	/**
	 * 根据地址请求经度纬度
	 * 
	 * @param city
	 * @param address
	 */
	public void getLatLon(String city, String address) {
		Logger.d("51","geocode address "+TextUtil.concat(" ", city, address));
		GeocodeQuery query = new GeocodeQuery(address, city);// 第一个参数表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode
		GeocodeSearch search = getGeocoderSearch();
		search.getFromLocationNameAsyn(query);
	}

	public GeocodeSearch getGeocoderSearch() {
		// Built once on first use with this object as its listener, so every later request reuses
		// it and all answers come back to the two search methods below.
		if (geocoderSearch == null) {
			geocoderSearch = new GeocodeSearch(getContext());
			geocoderSearch.setOnGeocodeSearchListener(this);
		}
		return geocoderSearch;
	}

	public void getAddress(LatLonPoint latLonPoint) {
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 500, GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是gps原生坐标系
		GeocodeSearch search = getGeocoderSearch();
		search.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int resultCode) {
		RegeocodeAddress regeocodeAddress = null;
		// 1000 is the only code treated as success; any other code goes to showErrorToast
		// unchanged. A success without an address or with a null formatted address shows the
		// no-result toast.
		if (resultCode == 1000) {
			if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
				regeocodeAddress = result.getRegeocodeAddress();
			} else {
				showErrorToast(NO_RESULT);
			}
		} else {
			showErrorToast(resultCode);
		}
		if (mResultCallback != null) {
			if (regeocodeAddress != null) {
				mResultCallback.onRegeocodeSearchedResult(result.getRegeocodeAddress());
			} else {
				// After a success without usable data the callback still receives 1000 here, not
				// NO_RESULT.
				mResultCallback.onSearchResultError(resultCode);
			}
		}
	}

	private void showErrorToast(int errorCode) {
		if (isShowErrorToast()) {
			// NO_RESULT shows amap_no_result, 27 shows amap_error_network, and any other code is
			// appended to amap_error_other, e.g. 1802 shows that text followed by "1802".
			if (errorCode == NO_RESULT) {
				TextUtil.makeShortToast(getContext(), R.string.amap_no_result);
			} else if (errorCode == 27) {
				TextUtil.makeShortToast(getContext(), R.string.amap_error_network);
			} else {
				TextUtil.makeShortToast(getContext(), getContext().getString(R.string.amap_error_other) + errorCode);
			}
		}
	}

	public void setShowErrorToast(boolean showErrorToast) {
		mShowErrorToast = showErrorToast;
	}

	public boolean isShowErrorToast() {
		return mShowErrorToast;
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int resultCode) {
		GeocodeAddress geocodeAddress = null;

		if (resultCode == 1000) {
			if (result != null && result.getGeocodeAddressList() != null && (!result.getGeocodeAddressList().isEmpty())) {
				// Only the first match is taken; any further candidates are ignored.
				geocodeAddress = result.getGeocodeAddressList().get(0);
			} else {
				showErrorToast(NO_RESULT);
			}
		} else {
			showErrorToast(resultCode);
		}
		if (mResultCallback != null) {
			if (geocodeAddress != null) {
				mResultCallback.onGeocodeSearchedResult(geocodeAddress);
			} else {
				mResultCallback.onSearchResultError(resultCode);
			}
		}
	}

	public Context getContext() {
		return mContext;
	}

	public interface OnGeocodeSearchResultCallback {
		void onGeocodeSearchedResult(GeocodeAddress result);

		void onRegeocodeSearchedResult(RegeocodeAddress result);

		void onSearchResultError(int errorCode);
	}
}
