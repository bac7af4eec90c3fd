/*
 * Stand-in for the AMap navigation SDK's AMapCalcRouteResult: the result of a route calculation. The navigation stand-in produces none,
 * so it carries no data.
 */
package com.amap.api.navi.model;

public class AMapCalcRouteResult {
}
