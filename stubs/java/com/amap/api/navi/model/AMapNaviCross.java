/*
 * Stand-in for the AMap navigation SDK's AMapNaviCross: a crossing enlargement picture. The navigation stand-in produces none,
 * so it carries no data.
 */
package com.amap.api.navi.model;

public class AMapNaviCross {
}
