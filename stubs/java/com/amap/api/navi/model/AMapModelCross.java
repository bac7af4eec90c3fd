/*
 * Stand-in for the AMap navigation SDK's AMapModelCross: a 3D crossing model. The navigation stand-in produces none,
 * so it carries no data.
 */
package com.amap.api.navi.model;

public class AMapModelCross {
}
