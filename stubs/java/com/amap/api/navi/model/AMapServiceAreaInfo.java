/*
 * Stand-in for the AMap navigation SDK's AMapServiceAreaInfo: a service area on the route. The navigation stand-in produces none,
 * so it carries no data.
 */
package com.amap.api.navi.model;

public class AMapServiceAreaInfo {
}
