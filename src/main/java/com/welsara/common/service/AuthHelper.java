/*
 * Gives static access to the signed-in user's state. Token, username and new-user flags come from
 * UserPreferences. checkAuthentication relies on BaseApplication's current user. getUser and
 * reloadUser rebuild that user from stored preferences, then enrich it in the background with
 * profile fields and extension values such as team and storage expiry and storage capacity.
 */
package com.welsara.common.service;

import android.text.TextUtils;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.base.control.GenericTask;
import com.welsara.common.exception.AuthRequiredException;
import com.welsara.modules.user.data.model.UserLoginInfo;
import com.welsara.modules.user.data.model.UserSimpleInfo;
import com.welsara.modules.user.service.UserExtensionHelper;
import com.welsara.modules.user.service.UserExtensionProviderHelper;
import com.welsara.modules.user.service.UserPreferences;
import com.welsara.modules.user.service.UserProviderHelper;
import com.welsara.support.faceinfo.FaceInfo;

public class AuthHelper {

    /**
     * Callers use this as a guard: it throws AuthRequiredException when no current user is set.
     */
    public static void checkAuthentication() {
        if (BaseApplication.getInstance().getCurrentUser() == null)
            throw new AuthRequiredException();
    }

    public static String getUserToken() {
        return UserPreferences.getInstance().getToken();
    }

    public static boolean hasToken() {
        // True only when the stored token is neither null nor empty.
        return !TextUtils.isEmpty(UserPreferences.getInstance().getToken());
    }

    public static String getUsername() {
        return UserPreferences.getInstance().getUsername();
    }

    public static boolean isNewUser() {
        return UserPreferences.getInstance().isNewUser();
    }

    /**
     * Returns the user object immediately. Profile and extension fields are filled into that same
     * object later by a background task, so callers can see them change after this returns. A
     * stored id of zero or less yields null and starts no task.
     */
    public static UserLoginInfo getUser() {
        final UserLoginInfo user = new UserLoginInfo();
        UserPreferences.getInstance().loadUser(user);
        if (user.getUserId() > 0) {
            new GenericTask<Integer, Void>() {
                @Override
                protected Void doTask(Integer... params) throws Exception {
                    UserSimpleInfo simpleInfo = UserProviderHelper.getUserSimpleInfo(params[0]);
                    if (simpleInfo != null)
                        FaceInfo.copy(simpleInfo, user);
                    reloadUserExtensionsInBackground(user);
                    return null;
                }
            }.execute(user.getUserId());
        }
        return user.getUserId() <= 0 ? null : user;
    }

    public static void reloadUser() {
        // The application gets the new object before the background refresh finishes, so that
        // refresh updates the current user in place.
        BaseApplication.getInstance().setCurrentUser(getUser());
    }

    /**
     * Each of the three extension values is applied only when it is non-empty, so missing values
     * keep whatever the user already holds. Float.valueOf throws NumberFormatException if the
     * capacity string is not numeric.
     */
    public static void reloadUserExtensionsInBackground(UserLoginInfo user) {
        String teamExpString = UserExtensionProviderHelper.getExtensionValue("team_exp_time");
        if (!TextUtils.isEmpty(teamExpString))
            user.setTeamExpiredTime(UserExtensionHelper.parseExptime(teamExpString));
        String storeExpString = UserExtensionProviderHelper.getExtensionValue("store_exp_time");
        if (!TextUtils.isEmpty(storeExpString))
            user.setStorageExpiredTime(UserExtensionHelper.parseExptime(storeExpString));
        String storeCapacityString = UserExtensionProviderHelper.getExtensionValue("store_capacity");
        if (!TextUtils.isEmpty(storeCapacityString))
            user.setStorageTotalCapacity(Float.valueOf(storeCapacityString));
    }
}
