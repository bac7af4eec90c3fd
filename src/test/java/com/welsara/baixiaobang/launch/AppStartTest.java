package com.welsara.baixiaobang.launch;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welsara.baixiaobang.BaseApplication;
import com.welsara.baixiaobang.home.HomeActivity;
import com.welsara.baixiaobang.home.HomeFragment;
import com.welsara.baixiaobang.lockpattern.GesturePwdUnlockActivity;
import com.welsara.baixiaobang.setting.MyTabFragment;
import com.welsara.modules.customer.ui.CustomerHomeFragment;
import com.welsara.modules.msgcenter.ui.MessageCenterHomeFragment;
import com.welsara.modules.user.ui.account.LoginActivity2;
import com.welsara.testing.TestAccounts;
import com.welsara.testing.TestServer;
import com.cyrofen.baoyi.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The app starts with BaseApplication, shows the guide on first launch, then the login screen;
 * once logged in, the launcher reaches HomeActivity and its four tabs. Run alone (README's "start
 * the app"), it prints each screen reached and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @BeforeClass
    public static void server() {
        TestServer.get();
    }

    @Test
    public void startReachesLoginThenHomeWithFourTabs() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // the upgrade steps of a first install run in the background before the guide opens
        TestAccounts.await(welcome::isFinishing);
        Intent guideIntent = shadowOf(welcome).getNextStartedActivity();
        assertEquals(GuideActivity2.class.getName(), guideIntent.getComponent().getClassName());
        GuideActivity2 guide = Robolectric.buildActivity(GuideActivity2.class, guideIntent).setup().get();
        show(guide);
        // the last dot turns to the last page, whose button opens the login screen
        ViewGroup dots = (ViewGroup) guide.findViewById(R.id.layout_pager_dot);
        dots.getChildAt(5).performClick();
        guide.findViewById(R.id.btn_login).performClick();
        assertEquals(LoginActivity2.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        // second launch: the guide was seen, so the login check runs and opens the login screen
        WelcomeActivity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        TestAccounts.await(again::isFinishing);
        Intent login = nextStarted(LoginActivity2.class);
        show(Robolectric.buildActivity(LoginActivity2.class, login).setup().get());

        // logged in: the launcher opens the gesture unlock screen (the lock is on by default), which
        // goes on to home since a new user has no pattern and skips the gesture guide
        TestAccounts.loggedIn();
        WelcomeActivity third = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        TestAccounts.await(third::isFinishing);
        Intent unlock = nextStarted(GesturePwdUnlockActivity.class);
        GesturePwdUnlockActivity unlockActivity = Robolectric.buildActivity(GesturePwdUnlockActivity.class, unlock).setup().get();
        Intent home = shadowOf(unlockActivity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        int[] tabs = {R.id.home_tab_work, R.id.home_tab_message, R.id.home_tab_customer, R.id.home_tab_my};
        Class<?>[] fragments = {HomeFragment.class, MessageCenterHomeFragment.class,
                CustomerHomeFragment.class, MyTabFragment.class};
        System.out.println("screen HomeActivity, its tabs:");
        for (int i = 0; i < tabs.length; i++) {
            activity.findViewById(tabs[i]).performClick();
            ShadowLooper.idleMainLooper();
            Fragment tab = activity.getSupportFragmentManager().findFragmentByTag("home_tab_" + i);
            assertTrue(fragments[i].isInstance(tab));
            assertTrue(tab.isVisible());
            assertTrue(tab.getView().isShown());
            System.out.println("  tab " + i + " " + fragments[i].getSimpleName() + ": " + texts(tab.getView()));
        }
    }

    private static Intent nextStarted(Class<? extends Activity> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (intent != null && !cls.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue("not started: " + cls.getSimpleName(), intent != null);
        return intent;
    }

    /** Prints the screen and the texts it shows (what a user of the app would see there). */
    private static void show(Activity activity) {
        ShadowLooper.idleMainLooper();
        System.out.println("screen " + activity.getClass().getSimpleName() + ": "
                + texts(activity.getWindow().getDecorView()));
    }

    private static String texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        String s = String.join(" | ", out);
        return s.length() > 200 ? s.substring(0, 200) + " ..." : s;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
