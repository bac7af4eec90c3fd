/*
 * A sign-in hook that AccountAuth calls to get a token from a stored password.
 */
package com.welsara.base.accounts;

import android.content.Context;

public interface AccountAuthAction {
    public String userSignIn(Context context, String username, String password, String authTokenType)
        throws Exception;
}
