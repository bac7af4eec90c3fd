/*
 * Runs registered SyncActions when the Android sync framework triggers a sync. onPerformSync reads
 * the action name, mode and start mode from the request extras and checks the shared precondition.
 * It then runs the named action, or, if none is named or found, every action that opts into
 * automatic sync. Each run is bracketed by start and end broadcasts through SyncStatusReceiver.
 * Failures are handed to the shared SyncErrorListener through the handler.
 */
package com.welsara.base.sync;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Handler;

import java.util.Collection;

public class SyncAdapter extends AbstractThreadedSyncAdapter {

    public static final String SYNC_EXTRAS_ACTION = "SYNC_EXTRAS_ACTION";

    public static final String SYNC_EXTRAS_MODE = "SYNC_EXTRAS_MODE";

    public static final String SYNC_EXTRAS_START_MODE = "SYNC_EXTRAS_START_MODE";

    protected SyncLogr logr = new SyncLogr(getClass());

    /**
     * Shared by all instances. new Handler() binds to the looper of the thread that initialises
     * this class, so error callbacks run there rather than on the sync worker thread.
     */
    private static Handler handler = new Handler();

    public SyncAdapter(final Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    public SyncAdapter(final Context context, boolean autoInitialize,
                       boolean allowParallelSyncs) {
        super(context, autoInitialize, allowParallelSyncs);
    }

    public SyncAdapter(final Context context) {
        this(context, false);
    }

    /**
     * Declared final so subclasses cannot change this dispatch; they can override onPerformSyncAll
     * instead.
     */
    @Override
    public final void onPerformSync(final Account account, final Bundle extras, final String authority,
                                    final ContentProviderClient provider, final SyncResult syncResult) {
        // Missing extras fall back to Immediate and System. A name that is present but is not an
        // enum constant makes valueOf throw IllegalArgumentException before any action runs.
        final String syncActionName = extras.getString(SYNC_EXTRAS_ACTION);
        String syncModeName = extras.getString(SYNC_EXTRAS_MODE, SyncSchedule.SyncMode.Immediate.name());
        SyncSchedule.SyncMode syncMode = SyncSchedule.SyncMode.valueOf(syncModeName);
        String startModeName = extras.getString(SYNC_EXTRAS_START_MODE, Sync.StartMode.System.name());
        Sync.StartMode startMode = Sync.StartMode.valueOf(startModeName);

        logr.d("onPerformSync action = " + syncActionName
                + ", mode = " + syncMode.name() + ", startMode = " + startMode);

        // A null precondition counts as satisfied. Example: a periodic run carries no start mode,
        // so it reads as System, and with the default SyncPreconditionImpl it runs only if
        // SyncConfig.isSyncAutomatically() is true.
        if (Sync.getSyncPrecondition() == null
                || Sync.getSyncPrecondition().isSatisfiedForSync(account, extras, authority, provider, syncResult)) {
            if (syncActionName != null) {
                final SyncAction syncAction = Sync.getSyncAction(syncActionName);
                if (syncAction != null) {

                    logr.v("onPerformSync, action = " + syncActionName
                            + ", mode = " + syncMode.name() + ", startMode = " + startMode);

                    // notifyEnd sits in finally, so every start broadcast gets a matching end even
                    // when the action throws.
                    notifyStart(syncAction, startMode);
                    try {
                        logr.v("Performing sync, action = " + syncAction.getClass().getName());
                        syncAction.onPerformSync(getContext(), account, extras, authority, provider, syncResult);
                    } catch (final Exception e) {
                        logr.e("Failed onPerformSync", e);
                        if (Sync.getSyncErrorListener() != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Sync.getSyncErrorListener().onSyncError(getContext(), e);
                                }
                            });
                        }
                    } finally {
                        notifyEnd(syncAction, startMode);
                    }
                    logr.v("onPerformSync finished");
                } else {
                    logr.d("onPerformSync, action not found by name " + syncActionName);
                    // 找不到SyncAction时，遍历执行其他SyncAction
                    onPerformSyncAll(account, extras, authority, provider, syncResult);
                }

            } else {
                logr.d("onPerformSync, sync action not set");
                onPerformSyncAll(account, extras, authority, provider, syncResult);
            }
        } else {
            logr.w("SyncPrecondition not satisfied by " + Sync.getSyncPrecondition().getClass().getName());
        }
    }

    /**
     * 遍历所有允许自动同步的 SyncAction 进行同步
     */
    protected void onPerformSyncAll(final Account account, final Bundle extras, final String authority,
                                    final ContentProviderClient provider, final SyncResult syncResult) {
        logr.v("onPerformSyncAll");
        // The start mode is parsed as in onPerformSync, defaulting to System when absent.
        String startModeName = extras.getString(SYNC_EXTRAS_START_MODE, Sync.StartMode.System.name());
        Sync.StartMode startMode = Sync.StartMode.valueOf(startModeName);
        try {
            Collection<SyncAction> syncActions = Sync.getSyncActions();
            for (SyncAction syncAction : syncActions) {
                // Only actions returning true here run, in the order of the registry's HashMap
                // iteration.
                if (syncAction.isSyncAutomatically()) {
                    logr.v("Performing sync, action = " + syncAction.getClass().getName());
                    notifyStart(syncAction, startMode);
                    try {
                        syncAction.onPerformSync(getContext(), account, extras, authority, provider, syncResult);
                    } catch (SyncActionSkippedException e) {
                        logr.w("Sync action skipped for reason: " + e.getMessage(), e);
                    } finally {
                        notifyEnd(syncAction, startMode);
                    }
                }
            }
        } catch (final Exception e) {
            logr.e("Failed onPerformSync", e);
            if (Sync.getSyncErrorListener() != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Sync.getSyncErrorListener().onSyncError(getContext(), e);
                    }
                });
            }
        }
        logr.v("onPerformSyncAll finished");
    }

    private void notifyStart(SyncAction syncAction, Sync.StartMode startMode) {
        // Sends the runtime class name, the same key the registry uses, so receivers can filter on
        // the classes passed to their constructor.
        SyncStatusReceiver.notifyStart(getContext(), syncAction.getClass().getName(), startMode);
    }

    private void notifyEnd(SyncAction syncAction, Sync.StartMode startMode) {
        SyncStatusReceiver.notifyEnd(getContext(), syncAction.getClass().getName(), startMode);
    }

    @Override
    public void onSyncCanceled() {
        logr.v("onSyncCanceled");
        super.onSyncCanceled();
    }

    @Override
    public void onSyncCanceled(Thread thread) {
        logr.v("onSyncCanceled(Thread)");
        super.onSyncCanceled(thread);
    }
}
