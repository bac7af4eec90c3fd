/*
 * Stand-in for the AMap navigation SDK's NaviInfo: turn-by-turn guidance data. The navigation stand-in produces none,
 * so it carries no data.
 */
package com.amap.api.navi.model;

public class NaviInfo {
}
