/*
 * Decides whether a user must sign in, where a current user id of 0 counts as not signed in, and
 * routes either to this screen or to the home or gesture-unlock screen. The activity itself only
 * hides its title bar and hosts a LoginRegisterFragment.
 */
package com.welsara.modules.user.ui.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.baixiaobang.home.HomeActivity;
import com.welsara.baixiaobang.lockpattern.GesturePwdUnlockActivity;
import com.welsara.base.ui.ActivityFragmentHelper;
import com.welsara.base.ui.BaseFragment;
import com.welsara.base.ui.BaseSherlockFragmentActivity;
import com.welsara.common.ConfigPreferences;

public class LoginActivity2 extends BaseSherlockFragmentActivity implements ActivityFragmentHelper.ActivityFragmentInitialization {

    public static void redirectTo(Context context) {
        Intent intent = new Intent(context, LoginActivity2.class);
        context.startActivity(intent);
    }

    public static boolean isNeedLogin() {
        return BaseApplication.getInstance().getCurrentUserId() == 0;
    }

    /**
     * NEW_TASK with CLEAR_TASK wipes the existing task, so back from the login screen cannot reach
     * earlier screens. CLEAR_TASK only takes effect together with NEW_TASK.
     */
    public static void gotoLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity2.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns true only when it sent the user to login. Otherwise it opens gesture unlock if a
     * gesture password is on, or home if not, and returns false.
     */
    public static boolean checkLoginFlow(Context context) {
        if (LoginActivity2.isNeedLogin()) {
            LoginActivity2.gotoLogin(context);
            return true;
        } else {
            Class<?> cls = !ConfigPreferences.getInstance(context).isTurnOnGesturePassword() ?
                    HomeActivity.class : GesturePwdUnlockActivity.class;
            context.startActivity(new Intent(context, cls));
        }
        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTitlebar();
    }

    @Override
    public BaseFragment initializeFragment() {
        return LoginRegisterFragment.newInstance();
    }
}
