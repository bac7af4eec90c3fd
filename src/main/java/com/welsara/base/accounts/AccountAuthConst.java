/*
 * Intent and bundle keys shared by the account sign-in and token helpers.
 */
package com.welsara.base.accounts;

public interface AccountAuthConst {
    public static final String ACCOUNT_NAME = "account_name";
    public static final String ACCOUNT_TYPE = "account_type";
    public static final String AUTH_TYPE = "auth_type";
}
