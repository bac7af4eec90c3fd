/*
 * Stand-in for the AMap location SDK's AMapLocationClient (network-assisted location). No
 * location service exists here, so the client never locates; stopping and destroying it do
 * nothing.
 */
package com.amap.api.location;

public class AMapLocationClient {

    public void stopLocation() {
    }

    public void onDestroy() {
    }
}
