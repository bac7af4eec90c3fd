/*
 * Classifies the active network through ConnectivityManager and reports it by calling methods of
 * whichever listener interfaces the given object implements. All detectNetwork overloads funnel
 * into the marker-typed one. That method tests the listener with instanceof in each branch, so one
 * object can receive both a coarse callback and a mobile-generation callback. Nothing is kept
 * between calls; each call queries the system services afresh.
 */
package com.welsara.base.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.welsara.base.logging.Logr;

/**
 * 网络状态工具类<p>
 * 主要是用于分辨网络类型,并可通过{@link NetworkDetectListener}对结果进行处理 
 */
public class NetworkDetector {
	
	private static Logr logr = new Logr(NetworkDetector.class);

	public static boolean isWifi(Context context){
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		// A null active NetworkInfo means no active network and yields false, as does any type
		// other than WIFI.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}
	
	public static void detectNetwork(Context context, NetworkDetectListener listener){
		// The cast selects the marker-typed overload; without it this call would resolve to this
		// same method and recurse.
		detectNetwork(context, (INetworkDetectListener)listener);
	}
	
	public static void detectNetwork(Context context, TelephoneNetworkDetectListener listener){
		detectNetwork(context, (INetworkDetectListener)listener);
	}
	
	/**
	 * This type extends both listener interfaces, so without this overload a call with it would be
	 * ambiguous between the two above.
	 */
	public static void detectNetwork(Context context, DetailedNetworkDetectListener listener){
		detectNetwork(context, (INetworkDetectListener)listener);
	}
	
	public static void detectNetwork(Context context, INetworkDetectListener listener){
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connMgr.getActiveNetworkInfo();
		if(info != null){
			if(info.getType() == ConnectivityManager.TYPE_WIFI){
				logr.v("Wifi Connection");
				if(listener instanceof NetworkDetectListener){
					((NetworkDetectListener)listener).onWifi(context);
				}
			}else if(info.getType() == ConnectivityManager.TYPE_MOBILE){
				logr.v("Mobile Connection");
				if(listener instanceof NetworkDetectListener){
					((NetworkDetectListener)listener).onMobile(context);
				}
				// This is a separate if, not an else, so a listener implementing both interfaces
				// gets onMobile first and then exactly one of on2G, on3G, on4G or onUnknown.
				if(listener instanceof TelephoneNetworkDetectListener){
					final TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					switch (telMgr.getNetworkType()) {
					case TelephonyManager.NETWORK_TYPE_CDMA:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_IDEN:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
						((TelephoneNetworkDetectListener)listener).on2G(context);
						break;
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_HSPAP:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
						((TelephoneNetworkDetectListener)listener).on3G(context);
						break;
					case TelephonyManager.NETWORK_TYPE_LTE:
						((TelephoneNetworkDetectListener)listener).on4G(context);
						break;
					// Any network type not listed above lands here.
					default:
						((TelephoneNetworkDetectListener)listener).onUnknown(context);
						break;
					}
				}
			}else if(info.isConnected()){
				logr.v("Other Connection");
				if(listener instanceof NetworkDetectListener){
					if(connMgr.isActiveNetworkMetered()){
						((NetworkDetectListener)listener).onMobile(context);
					}else{
						((NetworkDetectListener)listener).onWifi(context);
					}
				}
			}else{
				logr.v("Network Unavailable");
				if(listener instanceof NetworkDetectListener){
					((NetworkDetectListener)listener).onUnavailable(context);
				}
			}
		}else{
			// 没有有效的网络连接
			logr.v("No Connection");
			if(listener instanceof NetworkDetectListener){
				((NetworkDetectListener)listener).onUnavailable(context);
			}
		}
	}
	
	/**
	 * For a listener of this type, each detectNetwork call runs exactly one of these methods.
	 */
	public static interface NetworkDetectListener extends INetworkDetectListener{
		void onWifi(Context context);
		void onMobile(Context context);
		void onUnavailable(Context context);
	}
	
	/**
	 * Called only when the active network has MOBILE type, chosen from
	 * TelephonyManager.getNetworkType.
	 */
	public static interface TelephoneNetworkDetectListener extends INetworkDetectListener{
		void on2G(Context context);
		void on3G(Context context);
		void on4G(Context context);
		void onUnknown(Context context);
	}
	
	public static interface DetailedNetworkDetectListener extends NetworkDetectListener, TelephoneNetworkDetectListener{}

	/**
	 * Package-private marker shared by every listener, so the dispatcher can accept any of them
	 * and NetworkReceiver can implement it.
	 */
	static interface INetworkDetectListener{}
}
