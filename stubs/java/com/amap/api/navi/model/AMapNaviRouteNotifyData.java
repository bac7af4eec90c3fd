/*
 * Stand-in for the AMap navigation SDK's AMapNaviRouteNotifyData: a route notice. The navigation stand-in produces none,
 * so it carries no data.
 */
package com.amap.api.navi.model;

public class AMapNaviRouteNotifyData {
}
