/*
 * Exposes an AccountAuth to the Android account system; each bind builds a new authenticator and
 * returns its binder.
 */
package com.welsara.base.accounts;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AccountAuthService extends Service {
    public AccountAuthService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        final AccountAuth authenticator = new AccountAuth(this);
        return authenticator.getIBinder();
    }
}
