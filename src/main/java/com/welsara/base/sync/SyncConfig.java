/*
 * A static switch for automatic sync, plus shortcuts that forward the error listener and
 * precondition to Sync.
 */
package com.welsara.base.sync;

public class SyncConfig {

    /**
     * Starts false, so with the default precondition only Manual syncs run until this is set to
     * true.
     */
    private static boolean mSyncAutomatically;

    /**
     * 除手动触发的同步外，设置是否允许其他的自动同步
     */
    public static void setSyncAutomatically(boolean syncAutomatically) {
        SyncConfig.mSyncAutomatically = syncAutomatically;
    }

    public static boolean isSyncAutomatically() {
        return mSyncAutomatically;
    }

    public static void setSyncErrorListener(SyncErrorListener errorListener) {
        Sync.setSyncErrorListener(errorListener);
    }

    public static void setSyncPrecondition(SyncPrecondition syncPrecondition) {
        Sync.setSyncPrecondition(syncPrecondition);
    }
}
