/*
 * Static helpers that move sign-in results between bundles, intents and AccountManager for the
 * type in AccountAuth.accountType. A sign-in screen builds an intent with wrapAuthResult.
 * applyAuthResult then stores its name, password, token and user data, keeps that single account
 * and turns on automatic sync. The other methods look up, read or remove accounts of the same
 * type. AccountAuth.accountType must be loaded before any of these run.
 */
package com.welsara.base.accounts;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AccountsException;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welsara.base.R;

import java.io.IOException;

public class AccountAuthHelper {

    private static AccountAuthLogr logr = new AccountAuthLogr(AccountAuthHelper.class);

    public static Intent wrapAuthResult(String authAccount, String accountType,
                                             String authToken, String password, String authType, String userData) {
        final Bundle result = AccountAuthHelper.createUserData(authAccount, accountType,
            authToken, password, authType, userData);
        final Intent i = new Intent();
        i.putExtras(result);
        return i;
    }

    /**
     * The account is stored first, and then the extras become the authenticator result, which is
     * delivered when the activity finishes.
     */
    public static void applyAuthResult(AccountAuthenticatorActivity activity, Intent intent) {
        AccountAuthHelper.applyAuthResult(activity.getBaseContext(), intent);
        activity.setAccountAuthenticatorResult(intent.getExtras());
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    public static void applyAuthResult(Context context, Intent intent) {
        final String userName = intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
        final AccountManager am = AccountManager.get(context);

        Account addAccount = null;
        // Keeps a single account: with stored accounts "a" and "b" and userName "b", "a" is
        // removed and "b" is reused rather than recreated.
        for (Account a : am.getAccountsByType(AccountAuth.accountType)) {
            if (!a.name.equals(userName)) {// remove other account
                am.removeAccount(a, null, null);
            } else {
                addAccount = a;
            }
        }

        if (addAccount == null) {
            // A new account takes its type from the intent extra, not from
            // AccountAuth.accountType.
            addAccount = new Account(userName,
                intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
        }

        // addAccountExplicitly returns false when the account already exists, so for a reused
        // account only the token and user data below are updated.
        am.addAccountExplicitly(addAccount, intent.getStringExtra(AccountManager.KEY_PASSWORD),
            null);
        // The token is stored under the auth type carried in the intent, which wrapAuthResult
        // takes from its authType argument.
        am.setAuthToken(addAccount, intent.getStringExtra(AccountAuthConst.AUTH_TYPE),
            intent.getStringExtra(AccountManager.KEY_AUTHTOKEN));
        am.setUserData(addAccount, AccountManager.KEY_USERDATA,
            intent.getStringExtra(AccountManager.KEY_USERDATA));

        // active sync
        final String authority = context.getString(R.string.sync_authority);
        ContentResolver.setSyncAutomatically(addAccount, authority, true);
    }

    public static Account getAccount(Context context) {
        final AccountManager am = AccountManager.get(context);
        final Account[] accounts = am.getAccountsByType(AccountAuth.accountType);
        if (accounts.length > 0) {
            // With several accounts of this type, the first one returned is used.
            return accounts[0];
        }

        return null;
    }

    public static void setSyncAutomatically(Context context, boolean sync) {
        final Account account = AccountAuthHelper.getAccount(context);
        // Does nothing when no account exists.
        if (account != null) {
            final String authority = context.getString(R.string.sync_authority);
            ContentResolver.setSyncAutomatically(account, authority, sync);
        }
    }

    public static Bundle getAccountData(Context context) {
        final AccountManager am = AccountManager.get(context);
        final Account[] accounts = am.getAccountsByType(AccountAuth.accountType);
        if (accounts.length > 0) {
            final Account account = accounts[0];

            final AccountManagerFuture<Bundle> authTokenFuture =
                am.getAuthToken(account, AccountAuth.accountType, null, false, null, null);
            Bundle result = null;
            try {
                result = authTokenFuture.getResult();
            } catch (AccountsException e) {
                logr.w("Failed to get account info", e);
                return null;
            } catch (IOException e) {
                logr.w("Failed to get account info", e);
                return null;
            }
            return AccountAuthHelper.createUserData(am, account,
                result.getString(AccountManager.KEY_AUTHTOKEN));
        }

        return null;
    }

    public static void removeAccount(Context context) {
        final AccountManager am = AccountManager.get(context);
        final Account[] accounts = am.getAccountsByType(AccountAuth.accountType);

        for (Account a : accounts) {
            // Removal is asynchronous and has no callback, so accounts may still be listed right
            // after this returns.
            am.removeAccount(a, null, null);
        }
    }

    public static Bundle createUserData(AccountManager am, Account account,
                                        String authToken) {
        // Password and user data come from AccountManager, and the auth type is always
        // AccountAuth.authType.
        return AccountAuthHelper.createUserData(account.name, account.type, authToken,
            am.getPassword(account), AccountAuth.authType,
            am.getUserData(account, AccountManager.KEY_USERDATA));
    }

    public static Bundle createUserData(String authAccount, String accountType,
                                        String authToken, String password, String authType, String userData) {
        final Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, authAccount);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
        result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
        result.putString(AccountManager.KEY_PASSWORD, password);
        result.putString(AccountAuthConst.AUTH_TYPE, authType);
        result.putString(AccountManager.KEY_USERDATA, userData);
        return result;
    }
}
