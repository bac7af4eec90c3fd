/*
 * Stand-in for the AMap navigation SDK's AMapLaneInfo: lane guidance at a crossing. The navigation stand-in produces none,
 * so it carries no data.
 */
package com.amap.api.navi.model;

public class AMapLaneInfo {
}
