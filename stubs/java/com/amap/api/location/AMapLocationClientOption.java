/*
 * Stand-in for the AMap location SDK's AMapLocationClientOption: the options of a location
 * client (none are used by the app).
 */
package com.amap.api.location;

public class AMapLocationClientOption {
}
