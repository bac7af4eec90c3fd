package com.welsara.base.datasync.contact.service;

/**
 * @see com.welsara.base.datasync.contact.service.DataLooper
 */
public interface DataLooperCallback {

    /**
     * @param lastModified 这一页的Modified的最大值
     */
    void onLoop(long lastModified);
}
