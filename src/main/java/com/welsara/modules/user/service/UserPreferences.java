/*
 * Keeps the signed-in user's id, token, username, new-user flag, client id tracking and past
 * accounts in the private SharedPreferences file named user. One lazily created instance bound to
 * the application context serves all callers, and each setter commits at once. getUser and
 * loadUser build login info from the stored id. clearUser removes the session entries and leaves
 * the username, history and client id data in place.
 */
package com.welsara.modules.user.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.logging.Logr;
import com.welsara.modules.user.data.model.UserLoginInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * 用户信息SharedPreferences存储
 */
public class UserPreferences {

    private Logr logr = new Logr(getClass());

    private static final String HISTORY_ACCOUNTS = "history_accounts";

    private static final String ID = "id";
    private static final String TOKEN = "token";
    private static final String USERNAME = "username";
    private static final String NEW_USER = "new_user";
    private static final String CLIENT_ID_CHANGED = "client_id_changed";
    private static final String PRE_CLIENT_ID = "pre_client_id";

    private static UserPreferences instance;

    public static UserPreferences getInstance() {
        // The instance is created on first use and kept for the life of the process.
        if (instance == null) {
            instance = new UserPreferences(BaseApplication.getInstance());
        }
        return instance;
    }

    private SharedPreferences mPrefs;

    private UserPreferences(Context context) {
        mPrefs = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public int getId() {
        // 0 means no stored user, and loadUser relies on that to skip the username.
        return mPrefs.getInt("id", 0);
    }

    public void setId(int id) {
        logr.v("setId " + id);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putInt(ID, id);
        editor.commit();
    }

    public String getUsername() {
        return mPrefs.getString("username", "");
    }

    public void setUsername(String username) {
        logr.v("setUsername " + username);

        mPrefs.edit().putString(USERNAME, username).commit();
    }

    public String getToken() {
        return mPrefs.getString("token", "");
    }

    public void setToken(String token) {
        // Only the call is logged, not the token value, unlike the other setters.
        logr.v("setToken");

        mPrefs.edit().putString(TOKEN, token).commit();
    }

    public void setNewUser(boolean isNewUser) {
        logr.v("setNewUser " + isNewUser);
        mPrefs.edit().putBoolean(NEW_USER, isNewUser).commit();
    }

    public boolean isNewUser() {
        // Defaults to true, so a user counts as new until false is written.
        return mPrefs.getBoolean(NEW_USER, true);
    }

    public String getPreClientId() {
        // Returns null, not an empty string, when no previous client id was saved.
        return mPrefs.getString(PRE_CLIENT_ID, null);
    }

    public void setPreClientId(String clientId) {
        mPrefs.edit().putString(PRE_CLIENT_ID, clientId).commit();
    }

    public boolean getClientIdChanged() {
        return mPrefs.getBoolean(CLIENT_ID_CHANGED, false);
    }

    public void setClientIdChanged(boolean changed) {
        mPrefs.edit().putBoolean(CLIENT_ID_CHANGED, changed).commit();
    }

    public Set<String> getHistoryAccounts() {
        // Callers must not change the set that SharedPreferences returns. Copy it before editing
        // and pass the copy to setHistoryAccounts.
        return mPrefs.getStringSet(HISTORY_ACCOUNTS, new HashSet<String>());
    }

    public void setHistoryAccounts(Set<String> accounts) {
        logr.v("setHistoryAccounts " + accounts);
        mPrefs.edit().putStringSet(HISTORY_ACCOUNTS, accounts).commit();
    }

    public UserLoginInfo getUser() {
        UserLoginInfo user = new UserLoginInfo();
        loadUser(user);
        return user;
    }

    public void loadUser(UserLoginInfo out) {
        out.setId(getId());
        // The user id mirrors the stored id; when it is 0 or negative the username is left unset.
        out.setUserId(out.getId());
        // 登出或未登录时不加载用户名
        if (out.getUserId() <= 0) {
            return;
        }
        out.setUsername(getUsername());
    }

    public boolean clearUser() {
        // Removes only the token, the id and the new-user flag, and returns whether the commit
        // succeeded.
        return delete("token", "id", NEW_USER);
    }

    private boolean delete(String... keys) {
        SharedPreferences.Editor editor = mPrefs.edit();
        for (String k : keys) {
            editor.remove(k);
        }
        return editor.commit();
    }

}
