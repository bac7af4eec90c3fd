/*
 * Stand-in for the AMap navigation SDK's AMapNaviLocation: a location fix during navigation. The navigation stand-in produces none,
 * so it carries no data.
 */
package com.amap.api.navi.model;

public class AMapNaviLocation {
}
