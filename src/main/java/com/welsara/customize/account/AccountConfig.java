/*
 * Installs the app's sign-in screen class and sign-in action into the shared static fields of
 * AccountAuth, then has AccountAuth load its resource configuration.
 */
package com.welsara.customize.account;

import android.content.Context;

import com.welsara.base.accounts.AccountAuth;
import com.welsara.modules.user.service.LoginAction;
import com.welsara.modules.user.ui.account.LoginActivity2;

public class AccountConfig {

    public static void configAccount(Context context) {
        AccountAuth.signInActivityClass = LoginActivity2.class;
        AccountAuth.signInAction = new LoginAction();

        AccountAuth.loadResourceConfig(context);
    }

}
