/*
 * Stand-in for the AutoNavi TBT engine's TrafficFacilityInfo: a traffic facility on the route.
 * The navigation stand-in produces none, so it carries no data.
 */
package com.autonavi.tbt;

public class TrafficFacilityInfo {
}
