/*
 * Unchecked signal that an action skipped this run.
 */
package com.welsara.base.sync;

/**
 * 同步操作跳过，向上层抛Exception子类
 */
public class SyncActionSkippedException extends RuntimeException {

    public SyncActionSkippedException(String detailMessage) {
        super(detailMessage);
    }
}
