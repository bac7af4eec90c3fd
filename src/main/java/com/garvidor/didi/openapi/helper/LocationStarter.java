package com.garvidor.didi.openapi.helper;

/**
 * 在主线程中开始定位
 */
final class LocationStarter implements Runnable {
    private final LocationHelper helper;

    LocationStarter(LocationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        helper.startLocating();
    }
}
