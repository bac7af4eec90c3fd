package com.welsara.modules.user.service;

import android.accounts.AccountAuthenticatorActivity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.InputFilter;
import android.text.Spanned;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.baixiaobang.lockpattern.GesturePwdConfig;
import com.welsara.baixiaobang.setting.SettingActivity;
import com.welsara.base.accounts.AccountAuth;
import com.welsara.base.accounts.AccountAuthAction;
import com.welsara.base.accounts.AccountAuthHelper;
import com.welsara.modules.remind.service.Reminder;
import com.welsara.modules.task.ui.TaskToDoRemind;
import com.welsara.modules.user.data.model.LoginResult;
import com.welsara.modules.user.datasync.instant.UserLoginRequest;
import com.welsara.modules.user.ui.account.LoginActivity2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Signs a user in through UserLoginRequest and stores the result with the account helpers. It also
 * tears down the user's local state on logout and supplies validators for password length and a
 * weighted-length name input filter. Logout clears alarms, notifications, the cached user,
 * preferences and settings, and only then opens the login screen.
 */
public class LoginAction implements AccountAuthAction {

    public static void applyLoginResult(Context context, LoginResult result, String pwd) {
        Intent data = AccountAuthHelper.wrapAuthResult(result.getUser().getUsername(),
                AccountAuth.accountType, result.getDetail(), pwd, AccountAuth.authType,
                String.valueOf(result.getUser().getId()));
        // Authenticator activities get the activity variant of applyAuthResult, and any other
        // context uses the context variant.
        if(context instanceof AccountAuthenticatorActivity) {
            AccountAuthHelper.applyAuthResult((AccountAuthenticatorActivity) context, data);
        } else {
            AccountAuthHelper.applyAuthResult(context, data);
        }
    }

    public static void logout(Context context){

        ///清除待办任务闹钟
        TaskToDoRemind.cancelToDoTasksAlarm(context);
        ///清除提醒闹钟
        Reminder.uninitialize(context);
        ///清除通知栏
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, not only reminder ones.
        notificationManager.cancelAll();

        // reset current user cache
        BaseApplication.getInstance().setCurrentUser(null);

        // reset configuration
        UserPreferences.getInstance().clearUser();
        SettingActivity.deleteAll();

        LoginActivity2.gotoLogin(context);

        // Reset after opening login so the gesture password guide is shown again for the next
        // user.
        GesturePwdConfig.SKIP_GUIDE_SCREEN = false;
    }

    public static boolean passwordFormat(String str){
        // Matches 6 to 15 characters of any kind except line terminators, so "abc12" (5) fails and
        // "abc123" passes. A null str throws NullPointerException in matcher.
        Pattern pattern = Pattern.compile("^.{6,15}$");
        Matcher match = pattern.matcher(str);
        return match.matches();
    }

    @Override
    public String userSignIn(Context context, String name, String pwd, String extension) throws Exception {
        UserLoginRequest request = new UserLoginRequest();
        // If process throws, the exception propagates and nothing is applied to the account.
        LoginResult result = request.process(name, pwd);

        applyLoginResult(context, result, pwd);

        // Returns the same detail string that was passed to wrapAuthResult.
        return result.getDetail();
    }

    // counts ASCII characters as 1 and others as 2 towards maxLen
    public static InputFilter getNameInputFilter(final int maxLen) {
        return new InputFilter(){
            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                // First pass weighs the existing text, skipping characters in the replaced range
                // dstart to dend. Because dindex is incremented before the check, the character at
                // dindex - 1 is the one being tested. The scan stops once count exceeds maxLen.
                int dindex = 0;
                int count = 0;

                while (count <= maxLen && dindex < dest.length()) {
                    char c = dest.charAt(dindex++);
                    if (dindex > dstart && dindex <= dend) {
                        continue;
                    }
                    if (c < 128) {
                        count = count + 1;
                    } else {
                        count = count + 2;
                    }
                }

                if (count > maxLen) {
                    // Reached only when the kept text alone is over the limit. It returns dest up
                    // to but not including the character that pushed the count over.
                    return dest.subSequence(0, dindex - 1);
                }

                // Second pass adds the source characters, read from index 0, until the total
                // passes maxLen.
                int sindex = 0;
                while (count <= maxLen && sindex < source.length()) {
                    char c = source.charAt(sindex++);
                    if (c < 128) {
                        count = count + 1;
                    } else {
                        count = count + 2;
                    }
                }

                // The last character read is the one that overflowed, so it is dropped. With
                // maxLen 4 and dest "ab" (2), typing "中文" reaches 6 at sindex 2, and sindex falls
                // to 1, so only "中" is kept.
                if (count > maxLen) {
                    sindex--;
                }

                return source.subSequence(0, sindex);
            }

        };
    }
}
