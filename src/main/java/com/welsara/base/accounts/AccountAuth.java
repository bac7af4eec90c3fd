/*
 * Implements the Android account authenticator for this app's account type. addAccount hands
 * AccountManager an intent for signInActivityClass. getAuthToken first tries the cached token,
 * then a fresh sign-in with the stored password through signInAction, and otherwise falls back to
 * that same sign-in intent. The static signInActivityClass and signInAction must be assigned
 * before the system calls these methods, while accountType is reloaded from resources whenever an
 * instance is created.
 */
package com.welsara.base.accounts;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.NetworkErrorException;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.welsara.base.R;

public class AccountAuth extends AbstractAccountAuthenticator {

    public static String accountType;
    /**
     * AccountAuthHelper's AccountManager-based createUserData uses this as the auth type.
     */
    public static String authType = "defaultAuthType";
    public static AccountAuthAction signInAction;
    private AccountAuthLogr logr = new AccountAuthLogr(getClass());
    private Context mContext;
    public static Class<? extends Activity> signInActivityClass;

    public static void loadResourceConfig(Context context) {
        accountType = context.getString(R.string.account_auth_account_type);
    }

    public AccountAuth(Context context) {
        super(context);

        mContext = context;

        loadResourceConfig(mContext);
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType,
                             String authTokenType, String[] requiredFeatures, Bundle options)
        throws NetworkErrorException {
        logr.d("addAccount");
        final Intent intent = new Intent(mContext, signInActivityClass);

        intent.putExtra(AccountAuthConst.ACCOUNT_TYPE, accountType);
        intent.putExtra(AccountAuthConst.AUTH_TYPE, authTokenType);
        // The response lets the sign-in activity report its result back to the waiting
        // AccountManager caller.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);

        final Bundle bundle = new Bundle();
        // A bundle holding KEY_INTENT tells AccountManager to start that activity rather than
        // treat the call as a finished result.
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account,
                               String authTokenType, Bundle options) throws NetworkErrorException {
        logr.d("getAuthToken");

        final AccountManager am = AccountManager.get(mContext);

        // Returns only the cached token, without calling the sign-in action, and gives null or
        // empty when none is stored.
        String authToken = am.peekAuthToken(account, authTokenType);
        logr.d("peekAuthToken returned", authToken);

        // Lets give another try to authenticate the user
        if (TextUtils.isEmpty(authToken)) {
            final String password = am.getPassword(account);
            // Without a stored password no sign-in is tried, and the code falls through to the
            // sign-in intent.
            if (password != null) {
                try {
                    logr.d("re-authenticating with the existing password");
                    authToken = signInAction.userSignIn(mContext, account.name, password, authTokenType);
                } catch (Exception e) {
                    // Any sign-in failure, including a signInAction that was never assigned,
                    // reaches AccountManager as NetworkErrorException.
                    throw new NetworkErrorException("Failed to re-authenticating by stored password", e);
                }
            }
        }

        if (!TextUtils.isEmpty(authToken)) {
            return AccountAuthHelper.createUserData(am, account, authToken);
        }

        // With no token, the caller gets the sign-in activity intent built by addAccount, carrying
        // this account's type.
        return addAccount(response, account.type, authTokenType, null, options);
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account,
                              String[] features) throws NetworkErrorException {
        final Bundle result = new Bundle();
        // Always reports that the account lacks the requested features.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account,
                                     Bundle options) throws NetworkErrorException {
        return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return authTokenType;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account,
                                    String authTokenType, Bundle options) throws NetworkErrorException {
        return null;
    }
}
