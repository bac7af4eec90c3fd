/*
 * Contract for an external app: its AppInfo and navigating to a point.
 */
package com.welsara.support.amap.thirdparty;

import com.welsara.support.amap.APoiInfo;

public interface IThirdPartyMap {

    AppInfo getAppInfo();

    boolean naviTo(APoiInfo poi);
}
