/*
 * Static helpers for AMap screens: styling the location marker and map controls, turning meter
 * counts into short Chinese distance labels, converting between the services LatLonPoint and the
 * map LatLng types, and measuring straight-line distance between two points.
 */
package com.welsara.support.amap.util;

import android.graphics.Color;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.LatLonPoint;

import java.text.DecimalFormat;

public class AMapHelper {

	public static void mylocationStyle(AMap amap) {
		MyLocationStyle mLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类
		mLocationStyle.myLocationType(5);
		// Stroke and fill are transparent and the stroke has zero width, so the accuracy circle
		// around the marker is not drawn.
		mLocationStyle.strokeColor(Color.TRANSPARENT);
		mLocationStyle.radiusFillColor(Color.TRANSPARENT);
		mLocationStyle.strokeWidth(0F);
		amap.setMyLocationStyle(mLocationStyle);
	}

	public static void initUISettings(AMap amap) {
		// 地图UI的一些控制按钮
		UiSettings mUiSettings = amap.getUiSettings();
		mUiSettings.setCompassEnabled(true);
		mUiSettings.setZoomControlsEnabled(true);
		mUiSettings.setZoomPosition(2); // 设置缩放按钮的位置
		mUiSettings.setScaleControlsEnabled(false);
		mUiSettings.setLogoPosition(1); // 设置logo的位置
	}

	/**
	 * 用来转换成较为直观的文字距离
	 * 
	 * @param meter
	 * @return
	 */
	public static String getFriendlyLength(int meter) {
		// Above 10000 m gives whole kilometers (12345 gives "12公里"). Above 1000 m gives one
		// decimal (1500 gives "1.5公里", exactly 10000 gives "10.0公里"). Above 100 m rounds down to
		// 50 m (237 gives "200米"). Anything else rounds down to 10 m.
		if (meter > 10000) {
			return meter / 1000 + "公里";
		}

		if (meter > 1000) {
			float f = meter / (float) 1000;
			DecimalFormat format = new DecimalFormat("##0.0");
			return format.format(f) + "公里";
		}

		if (meter > 100) {
			int remainder = 50;
			int len = meter / remainder;
			return len * 50 + "米";
		}

		int len = meter / 10;
		int base = len * 10;
		// Values under 10, including 0, would round down to 0, so they show as "10米" instead.
		if (base == 0)
			base = 10;
		return base + "米";
	}

	/*************** 坐标转换 ************************/
	public static LatLonPoint convertToLatLonPoint(LatLng latlng) {
		return new LatLonPoint(latlng.latitude, latlng.longitude);
	}

	public static LatLng convertToLatLng(LatLonPoint point) {
		return new LatLng(point.getLatitude(), point.getLongitude());
	}

	/**
	 * 获取两个点的直线距离
	 * 
	 * @param startPoint
	 * @param endPoint
	 */
	public static int calDistance(LatLng startPoint, LatLng endPoint) {
		// Negative results name the null argument: -2 for start, -3 for end. Otherwise the meters
		// are truncated to an int.
		if (startPoint == null) {
			return -2;
		}
		if (endPoint == null) {
			return -3;
		}
		double distance = AMapUtils.calculateLineDistance(startPoint, endPoint);
		return (int) distance;
	}

	public static int calDistance(NaviLatLng start, NaviLatLng end) {
		if (start == null) {
			return -2;
		}
		if (end == null) {
			return -3;
		}
		double distance = AMapUtils.calculateLineDistance(new LatLng(start.getLatitude(), start.getLongitude()), new LatLng(end.getLatitude(),
				end.getLongitude()));
		return (int) distance;
	}

}
