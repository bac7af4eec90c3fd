/*
 * Stand-in for the AMap navigation SDK's AimLessModeCongestionInfo: congestion seen in cruise mode. The navigation stand-in produces none,
 * so it carries no data.
 */
package com.amap.api.navi.model;

public class AimLessModeCongestionInfo {
}
