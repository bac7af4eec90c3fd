/*
 * Keeps the process-wide sync setup and turns a SyncSchedule into Android sync-framework calls.
 * Actions, the error listener and the precondition live in static fields here and are read back by
 * SyncAdapter when a sync runs. Every schedule goes through sync(Context, Account, SyncSchedule),
 * which picks an immediate, periodic or daily registration. The Activity overloads first get an
 * auth token for the app's account type, while syncIfAvailable uses an existing account without
 * prompting. The action's class name travels in the request extras so the adapter can find the
 * action again.
 */
package com.welsara.base.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

import com.welsara.base.R;
import com.welsara.base.accounts.AccountAuth;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Sync {

    /**
     * Its level comes from SyncLogr.LOG_LEVEL_DEFAULT when this class is initialised; later
     * changes to that field do not reach it.
     */
    public static SyncLogr logr = new SyncLogr(Sync.class);

    /**
     * Keyed by each action's runtime class name, which must equal
     * SyncSchedule.actionClass.getName() for SyncAdapter to find the action; a second instance of
     * the same class replaces the first.
     */
    private static Map<String, SyncAction> syncActions = new HashMap<String, SyncAction>();

    private static SyncErrorListener mSyncErrorListener;

    /**
     * The default gate lets Manual syncs through, and others only when SyncConfig allows automatic
     * sync; setting null makes SyncAdapter skip the check.
     */
    private static SyncPrecondition mSyncPrecondition = new SyncPreconditionImpl();

    public static void registerSyncAction(SyncAction action) {
        logr.d("Register sync action " + action.getClass().getName());
        syncActions.put(action.getClass().getName(), action);
    }

    public static void setSyncErrorListener(SyncErrorListener listener) {
        mSyncErrorListener = listener;
    }

    public static void setSyncPrecondition(SyncPrecondition syncPrecondition) {
        Sync.mSyncPrecondition = syncPrecondition;
    }

    public static SyncAction getSyncAction(String name) {
        return syncActions.get(name);
    }

    public static Collection<SyncAction> getSyncActions() {
        return syncActions.values();
    }

    public static SyncErrorListener getSyncErrorListener() {
        return mSyncErrorListener;
    }

    public static SyncPrecondition getSyncPrecondition() {
        return mSyncPrecondition;
    }

    /**
     * Passing the activity lets AccountManager show its own account or login screens. With a
     * non-null token the returned account is scheduled and then syncCallback runs. A null token,
     * or an exception from getResult such as a cancellation, skips both and is only logged. The
     * null handler means the callback arrives on the main thread.
     */
    public static void sync(final Activity activity, final SyncSchedule schedule, final Runnable syncCallback) {

        logr.v("sync with callback = " + syncCallback);

        AccountManager accountManager = AccountManager.get(activity);
        accountManager.getAuthTokenByFeatures(
                AccountAuth.accountType, AccountAuth.authType,
                null, activity, null, null, new AccountManagerCallback<Bundle>() {
                    @Override
                    public void run(AccountManagerFuture<Bundle> future) {
                        try {
                            Bundle result = future.getResult();
                            String token = result.getString(AccountManager.KEY_AUTHTOKEN);
                            if (token != null) {
                                String accountName = result.getString(AccountManager.KEY_ACCOUNT_NAME);
                                Account account = new Account(accountName, AccountAuth.accountType);
                                Sync.sync(activity, account, schedule);
                                if (syncCallback != null) {
                                    syncCallback.run();
                                }
                            }
                        } catch (Exception e) {
                            logr.e("Failed to get authenticate result", e);
                        }
                    }
                }, null);
    }

    public static void sync(final Activity activity, final SyncSchedule schedule) {
        logr.v("sync");
        sync(activity, schedule, null);
    }

    public static boolean syncIfAvailable(Context context, SyncSchedule schedule) {
        logr.v("syncIfAvailable");
        // Uses the first matching account; with none it schedules nothing and returns false.
        Account[] accounts = AccountManager.get(context).getAccountsByType(AccountAuth.accountType);
        if (accounts.length > 0) {
            sync(context, accounts[0], schedule);
            return true;
        } else {
            return false;
        }
    }

    public static void sync(Context context, Account account, SyncSchedule schedule) {
        logr.v("sync account = " + account.name);
        // Immediate runs once. Otherwise hour -1 means periodic by frequency and any hour of day
        // (0 included) means daily.
        if (schedule.mode == SyncSchedule.SyncMode.Immediate) {
            syncImmediately(context, account, schedule);
        } else {
            // Example: periodic(X, 3600) stores hour -1 and goes to syncPeriodically, while
            // daily(X, 0) stores hour 0 and goes to syncDaily.
            if (schedule.hour < 0) {
                syncPeriodically(context, account, schedule);
            } else {
                syncDaily(context, account, schedule);
            }
        }
    }

    public static void syncImmediately(Context context, Account account, SyncSchedule schedule) {
        logr.v("syncImmediately");
        Bundle options = new Bundle();
        // The manual and expedited extras make this a one-off request that the framework runs
        // ahead of queued syncs. The start mode becomes Manual or Auto from schedule.manual; with
        // cancel set nothing is requested.
        options.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        options.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        options.putString(SyncAdapter.SYNC_EXTRAS_ACTION, schedule.actionClass.getName());
        options.putString(SyncAdapter.SYNC_EXTRAS_MODE, SyncSchedule.SyncMode.Immediate.name());
        StartMode startMode = schedule.manual ? StartMode.Manual : StartMode.Auto;
        options.putString(SyncAdapter.SYNC_EXTRAS_START_MODE, startMode.name());
        if (!schedule.cancel) {
            ContentResolver.requestSync(account, context.getString(R.string.sync_authority), options);
        }
    }

    public static void syncPeriodically(Context context, Account account, SyncSchedule schedule) {
        logr.v("syncPeriodically frequency = " + schedule.frequency);
        Bundle options = new Bundle();
        options.putString(SyncAdapter.SYNC_EXTRAS_ACTION, schedule.actionClass.getName());
        options.putString(SyncAdapter.SYNC_EXTRAS_MODE, SyncSchedule.SyncMode.Periodic.name());
        // The framework matches periodic syncs by account, authority and extras, so this removes
        // any earlier period for the same action before the new one is added. With cancel set, the
        // removal is all that happens. No start mode is put, so these runs reach the adapter as
        // System.
        ContentResolver.removePeriodicSync(account, context.getString(R.string.sync_authority), options);
        if (!schedule.cancel) {
            ContentResolver.addPeriodicSync(account, context.getString(R.string.sync_authority), options, schedule.frequency);
            ContentResolver.setSyncAutomatically(account, context.getString(R.string.sync_authority), true);
        }
    }

    public static void syncDaily(Context context, Account account, SyncSchedule schedule) {
        logr.v("syncDaily hour = " + schedule.hour);
        Bundle options = new Bundle();
        options.putString(SyncAdapter.SYNC_EXTRAS_ACTION, schedule.actionClass.getName());
        options.putString(SyncAdapter.SYNC_EXTRAS_MODE, SyncSchedule.SyncMode.Periodic.name());
        // Same extras as syncPeriodically, so a daily and a periodic schedule for one action
        // replace each other.
        ContentResolver.removePeriodicSync(account, context.getString(R.string.sync_authority), options);
        if (!schedule.cancel) {
            // The hour is not passed to the framework; it only chose this branch, and the sync is
            // registered with a 3600-second period.
            long pollFrequencySeconds = 60 * 60;
            ContentResolver.addPeriodicSync(account, context.getString(R.string.sync_authority), options, pollFrequencySeconds);
            ContentResolver.setSyncAutomatically(account, context.getString(R.string.sync_authority), true);
        }
    }

    /**
     * System is what the adapter and the precondition assume when the start-mode extra is absent,
     * as it is for periodic and daily runs.
     */
    public enum StartMode {
        Manual,
        Auto,
        System
    }

}
